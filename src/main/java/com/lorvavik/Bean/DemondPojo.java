/*
 * A recruitment demand that Gson fills from JSON and that setters can fill or change, since every
 * field has both a getter and a setter. Location is split into province, city, district,
 * districtStr and detail, and pay into payforType, salary and salaryUnit, all as strings with no
 * validation here.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 招聘需求：职位、工作类型、地址、学历经验、薪资和期限
 */
public class DemondPojo implements Serializable {

    @SerializedName("positionName")
    @Expose()
    private String positionName;

    /**
     * type is a JSON array of strings; if the server sent a single string instead, Gson would fail
     * with a syntax error rather than wrap it.
     */
    @SerializedName("type")
    @Expose()
    private String[] type;

    @SerializedName("province")
    @Expose()
    private String province;

    @SerializedName("city")
    @Expose()
    private String city;

    @SerializedName("district")
    @Expose()
    private String district;

    /**
     * district and districtStr are kept apart, both as strings; this class does not derive one
     * from the other.
     */
    @SerializedName("districtStr")
    @Expose()
    private String districtStr;

    @SerializedName("detail")
    @Expose()
    private String detail;

    @SerializedName("education")
    @Expose()
    private String education;

    @SerializedName("experience")
    @Expose()
    private String experience;

    /**
     * salary and salaryUnit are separate strings, so a display has to join them, and nothing here
     * checks that salary is numeric.
     */
    @SerializedName("payforType")
    @Expose()
    private String payforType;

    @SerializedName("salary")
    @Expose()
    private String salary;

    @SerializedName("salaryUnit")
    @Expose()
    private String salaryUnit;

    /**
     * deadline, startTime and endTime are stored as given; no ordering between them is enforced.
     */
    @SerializedName("deadline")
    @Expose()
    private String deadline;

    @SerializedName("startTime")
    @Expose()
    private String startTime;

    @SerializedName("endTime")
    @Expose()
    private String endTime;

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * The getter returns the array itself, not a copy, so changing its elements changes this
     * object.
     */
    public String[] getType() {
        return type;
    }

    /**
     * setType stores the caller's array directly, so later edits to that array show up here too.
     */
    public void setType(String[] type) {
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictStr() {
        return districtStr;
    }

    public void setDistrictStr(String districtStr) {
        this.districtStr = districtStr;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getPayforType() {
        return payforType;
    }

    public void setPayforType(String payforType) {
        this.payforType = payforType;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalaryUnit() {
        return salaryUnit;
    }

    public void setSalaryUnit(String salaryUnit) {
        this.salaryUnit = salaryUnit;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
