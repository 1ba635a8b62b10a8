/*
 * Describes one shift-change request: the applicant and target, the unit, schedule and shift ids,
 * the reason, the status, and the shift's date, weekday and times. It has no Gson annotations, so
 * when Gson reads or writes it, the JSON keys must equal the field names. Several fields can be
 * set but have no getter here.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * 我发出的调班请求（找人替班）
 */
public class MeRepWorkPojo implements Serializable {
    private String scId;
    private ApplicantBean applicant;
    private TargetBean target;
    private String ouId;
    private String scheduleId;
    private String shiftId;
    private String reason;
    /**
     * The status is text, so any check against it compares strings.
     */
    private String status;
    /**
     * The date and the start and end times are separate strings. Nothing here combines or
     * validates them, so an end earlier than the start is kept as given.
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

    public void setApplicant(ApplicantBean applicant) {
        this.applicant = applicant;
    }

    public TargetBean getTarget() {
        return target;
    }

    public void setTarget(TargetBean target) {
        this.target = target;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getShiftId() {
        return shiftId;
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
