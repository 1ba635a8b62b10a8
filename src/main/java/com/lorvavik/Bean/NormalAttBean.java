/*
 * Holds one attendance record as seventeen strings. They cover the unit and record ids, the
 * shift's start and end, the sign-in and sign-out times with their results, and the work day and
 * address. The rest are the status, reason and type, and separate absence, late and early states.
 * The class has no Gson annotations, and its values are filled and read through setters and
 * getters.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * 一条考勤记录（一个班次的签到、签退），经Intent传给申诉页面
 */
public class NormalAttBean implements Serializable {
    /**
     * Each field starts null and stays null until its setter is called, so a reader must allow for
     * any field being missing.
     */
    private String ouId;
    private String objectId;
    private String shiftStart;
    private String shiftEnd;
    /**
     * Times and results are kept exactly as given, and nothing here checks that the sign-out comes
     * after the sign-in.
     */
    private String signInTime;
    private String signInResult;
    private String signOutTime;
    private String signOutResult;
    private String updatedAt;
    private String workDay;
    private String address;
    private String status;
    private String reason;
    private String type;
    /**
     * The three states are separate fields, so one record can carry, say, a late state and an
     * early state at once.
     */
    private String absenceStatus;
    private String lateStatus;
    private String earlyStatus;

    public String getOuId() {
        return ouId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getShiftStart() {
        return shiftStart;
    }

    public void setShiftStart(String shiftStart) {
        this.shiftStart = shiftStart;
    }

    public String getShiftEnd() {
        return shiftEnd;
    }

    public void setShiftEnd(String shiftEnd) {
        this.shiftEnd = shiftEnd;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignInResult() {
        return signInResult;
    }

    public void setSignInResult(String signInResult) {
        this.signInResult = signInResult;
    }

    public String getSignOutTime() {
        return signOutTime;
    }

    public void setSignOutTime(String signOutTime) {
        this.signOutTime = signOutTime;
    }

    public String getSignOutResult() {
        return signOutResult;
    }

    public void setSignOutResult(String signOutResult) {
        this.signOutResult = signOutResult;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * status, type and updatedAt can be set but have no getter here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAbsenceStatus() {
        return absenceStatus;
    }

    public void setAbsenceStatus(String absenceStatus) {
        this.absenceStatus = absenceStatus;
    }

    public String getLateStatus() {
        return lateStatus;
    }

    public void setLateStatus(String lateStatus) {
        this.lateStatus = lateStatus;
    }

    public String getEarlyStatus() {
        return earlyStatus;
    }

    public void setEarlyStatus(String earlyStatus) {
        this.earlyStatus = earlyStatus;
    }
}
