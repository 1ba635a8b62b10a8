/*
 * Built field by field through setters, with the requester nested as an ApplicantBean. Being
 * Serializable, the whole request, applicant included, can be written out with Java serialization.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * 别人发给我的调班请求
 */
public class ChangeToMeBean implements Serializable {
    private String scId;
    /**
     * ApplicantBean has to stay Serializable; otherwise serializing this object throws
     * NotSerializableException whenever applicant is non-null.
     */
    private ApplicantBean applicant;
    private String ouId;
    private String scheduleId;
    private String shiftId;
    private String reason;
    private String status;
    /**
     * Date, weekday, start time and end time are independent strings; nothing here checks that the
     * weekday matches the date or that the start comes before the end.
     */
    private String shiftDate;
    private String weekday;
    private String shiftStartTime;
    private String shiftEndTime;

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public ApplicantBean getApplicant() {
        return applicant;
    }

    public void setApplicant(ApplicantBean applicant) {
        this.applicant = applicant;
    }

    /**
     * ouId, scheduleId, shiftId and reason have setters only, while scId, status and the shift
     * fields are also readable.
     */
    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public String getShiftEndTime() {
        return shiftEndTime;
    }

    public void setShiftEndTime(String shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }
}
