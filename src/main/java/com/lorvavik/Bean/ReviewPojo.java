/*
 * Holds one review of a handling phase, with who gave it, a remark, a timestamp and a reason. The
 * values are read from JSON by Gson through the mapped keys, and setters fill or change each part
 * in code. It is Serializable, with four string fields.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 处理阶段的回评：评价人、说明、时间和原因
 */
public class ReviewPojo implements Serializable {
    /**
     * appraiser
     */
    @SerializedName("appraiser")
    @Expose()
    private String appraiser;
    /**
     * remark
     */
    @SerializedName("remark")
    @Expose()
    private String remark;
    /**
     * timestamp
     */
    @SerializedName("timestamp")
    @Expose()
    private String timestamp;
    /**
     * reason
     */
    @SerializedName("reason")
    @Expose()
    private String reason;

    public void setAppraiser(String appraiser) {
        this.appraiser = appraiser;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Stored as the raw string; no parsing or format check is done.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
