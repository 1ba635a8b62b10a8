/*
 * A plain holder with no Gson annotations, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation would skip every field. Values are set one by one through
 * setters, and the class is not Serializable.
 */
package com.lorvavik.Bean;

/**
 * 考勤申诉审批记录：所申诉的考勤记录，加上审批的类型、状态和原因
 */
public class Beans {
    /**
     * The record's ids, shift times, sign-in and sign-out times and results, updatedAt and workDay
     * take values through setters; objectId, status, reason and type are the fields that also have
     * getters.
     */
    private String ouId;
    private String objectId;
    private String shiftStart;
    private String shiftEnd;
    private String signInTime;
    private String signInResult;
    private String signOutTime;
    private String signOutResult;
    private String updatedAt;
    private String workDay;
    private String status;
    private String reason;
    private String type;

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setShiftStart(String shiftStart) {
        this.shiftStart = shiftStart;
    }

    public void setShiftEnd(String shiftEnd) {
        this.shiftEnd = shiftEnd;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public void setSignInResult(String signInResult) {
        this.signInResult = signInResult;
    }

    public void setSignOutTime(String signOutTime) {
        this.signOutTime = signOutTime;
    }

    public void setSignOutResult(String signOutResult) {
        this.signOutResult = signOutResult;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    /**
     * status, reason and type describe the approval and are read back through these getters; all
     * three stay null until their setters run.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
