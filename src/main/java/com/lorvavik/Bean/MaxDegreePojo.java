/*
 * Reads one education entry from JSON as six strings, each exposed through a getter only.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 最高学历（一条教育经历）
 */
public class MaxDegreePojo implements Serializable {
    /**
     * Field names copy the snake_case JSON keys, so the getters are named getGraduation_school,
     * getStart_year and so on.
     */
    @SerializedName("id")
    @Expose()
    private String id;
    @SerializedName("graduation_school")
    @Expose()
    private String graduation_school;
    @SerializedName("degree")
    @Expose()
    private String degree;
    @SerializedName("major")
    @Expose()
    private String major;
    /**
     * Years are strings, so comparing them is text-based: "2009" sorts before "2010" only while
     * both have four digits.
     */
    @SerializedName("start_year")
    @Expose()
    private String start_year;
    @SerializedName("graduation_year")
    @Expose()
    private String graduation_year;

    public String getId() {
        return id;
    }

    public String getGraduation_school() {
        return graduation_school;
    }

    public String getDegree() {
        return degree;
    }

    public String getMajor() {
        return major;
    }

    public String getStart_year() {
        return start_year;
    }

    public String getGraduation_year() {
        return graduation_year;
    }
}
