/*
 * Gson maps these from the keys month and description, and the pair is nested as content inside
 * ComplaintHistoryPojo.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 工资申诉内容：申诉月份和描述
 */
public class ComplaintHistoryContent implements Serializable {

    @SerializedName("month")
    @Expose()
    private String month;

    @SerializedName("description")
    @Expose()
    private String description;

    /**
     * month is a raw string; no date parsing happens here.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
