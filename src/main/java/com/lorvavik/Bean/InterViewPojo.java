/*
 * Carries the interview method as one int read from the JSON key "type".
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 面试方式，type 为 2 时报名即发送简历
 */
public class InterViewPojo implements Serializable {

    /**
     * This is an int, so a missing "type" key reads as 0 and never matches the value 2.
     */
    @SerializedName("type")
    @Expose()
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
