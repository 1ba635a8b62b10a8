/*
 * Gson parses one step from the keys status and time; both are strings that cannot be changed
 * after parsing, and time is not turned into a date here.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tracking step: what happened and when.
 */
public class ExpressInfoPojo implements Serializable {
    @SerializedName("status")
    @Expose()
    private String status;

    @SerializedName("time")
    @Expose()
    private String time;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
