/*
 * Links a user to a store as staff. Gson fills the record from JSON and setters can change it,
 * with the user, the organisation and the recruitment nested as OwnerPojo, OrganPojo and
 * OwnerRecruitPojo. Since the class is Serializable, those three types must be Serializable too,
 * or writing a record that holds them throws NotSerializableException.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 入职记录：用户在某门店的员工信息
 */
public class EntrySouPojo implements Serializable {

    /**
     * objectId and staffId are separate strings; this class does not tie one to the other.
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;

    @SerializedName("staffId")
    @Expose()
    private String staffId;

    @SerializedName("name")
    @Expose()
    private String name;

    @SerializedName("ownerUser")
    @Expose()
    private OwnerPojo ownerUser;

    @SerializedName("organUnit")
    @Expose()
    private OrganPojo organUnit;

    @SerializedName("ownerRecruit")
    @Expose()
    private OwnerRecruitPojo ownerRecruitPojo;

    @SerializedName("status")
    @Expose()
    private String status;

    /**
     * enterTime and leaveTime are raw strings; leaveTime stays null when the JSON leaves it out.
     */
    @SerializedName("enterTime")
    @Expose()
    private String enterTime;

    @SerializedName("leaveTime")
    @Expose()
    private String leaveTime;

    @SerializedName("payType")
    @Expose()
    private String payType;

    @SerializedName("workType")
    @Expose()
    private String workType;

    /**
     * salary, payType and workType are all strings, so no amount is checked or converted here.
     */
    @SerializedName("salary")
    @Expose()
    private String salary;

    @SerializedName("position")
    @Expose()
    private String position;

    /**
     * offline is a primitive boolean, so a missing key reads as false through isOffline.
     */
    @SerializedName("offline")
    @Expose()
    private boolean offline;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OwnerPojo getOwnerUser() {
        return ownerUser;
    }

    public void setOwnerUser(OwnerPojo ownerUser) {
        this.ownerUser = ownerUser;
    }

    public OrganPojo getOrganUnit() {
        return organUnit;
    }

    public void setOrganUnit(OrganPojo organUnit) {
        this.organUnit = organUnit;
    }

    public OwnerRecruitPojo getOwnerRecruitPojo() {
        return ownerRecruitPojo;
    }

    public void setOwnerRecruitPojo(OwnerRecruitPojo ownerRecruitPojo) {
        this.ownerRecruitPojo = ownerRecruitPojo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
