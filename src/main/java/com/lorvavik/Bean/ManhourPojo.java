/*
 * Holds the hours and minutes logged on one date, read from JSON as five ints with getters only.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 某天登记的工时
 */
public class ManhourPojo implements Serializable {

    /**
     * These are ints, so a key missing from the JSON leaves 0; a record with no date reads as year
     * 0, month 0, day 0 rather than null.
     */
    @SerializedName("year")
    @Expose()
    private int year;

    @SerializedName("month")
    @Expose()
    private int month;

    @SerializedName("day")
    @Expose()
    private int day;

    @SerializedName("hours")
    @Expose()
    private int hours;

    /**
     * Hours and minutes are stored separately, and nothing here turns minutes above 59 into hours.
     */
    @SerializedName("minutes")
    @Expose()
    private int minutes;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
