/*
 * Maps a request's start, end, length and reason from JSON, all as strings, with a getter and a
 * setter for each.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 请假/加班申请内容：起止时间、时长和原因
 */
public class OffConBean implements Serializable {

    @SerializedName("startTime")
    @Expose()
    private String startTime;

    /**
     * The field is named leaveTime but is bound to the JSON key "endTime". getLeaveTime therefore
     * returns the end time, and the JSON must use "endTime".
     */
    @SerializedName("endTime")
    @Expose()
    private String leaveTime;

    /**
     * The length is text, so any arithmetic on it needs parsing first.
     */
    @SerializedName("length")
    @Expose()
    private String length;

    @SerializedName("reason")
    @Expose()
    private String reason;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
