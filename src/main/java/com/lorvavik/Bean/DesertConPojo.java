/*
 * Gson maps leaveTime, reason and type from keys of the same name. type has a setter but no
 * getter, while leaveTime and reason can be both read and written.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 离职申请内容：离职日期、原因和类型
 */
public class DesertConPojo implements Serializable {

    @SerializedName("leaveTime")
    @Expose()
    private String leaveTime;

    @SerializedName("reason")
    @Expose()
    private String reason;

    @SerializedName("type")
    @Expose()
    private String type;

    /**
     * leaveTime is a raw string; no date parsing happens here.
     */
    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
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
}
