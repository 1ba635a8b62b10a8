/*
 * Maps one city entry from JSON into three strings: the area id, the display name and the phonetic
 * spelling, each with a getter and a setter.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 城市：区域编号、名称和拼音
 */
public class JobCity implements Serializable {

    /**
     * The id is kept as a String, so two cities must be compared with equals, not ==.
     */
    @SerializedName("areaId")
    @Expose()
    private String areaId;

    @SerializedName("areaName")
    @Expose()
    private String areaName;

    /**
     * The JSON key is spelled "pinyi" and must stay so, or this field is left null after parsing.
     */
    @SerializedName("pinyi")
    @Expose()
    private String pinyi;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPinyi() {
        return pinyi;
    }

    public void setPinyi(String pinyi) {
        this.pinyi = pinyi;
    }
}
