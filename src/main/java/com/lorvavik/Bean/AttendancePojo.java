/*
 * Gson fills every field from the matching JSON key, including the nested LocationBean. With
 * getters only, an instance cannot be changed after parsing, and a missing key leaves its field
 * null.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 门店的一个考勤地点（店长设置）：GPS类型按百度坐标和误差范围判断，Wi-Fi类型按路由器MAC判断
 */
public class AttendancePojo {
    /**
     * 考勤方式：GPS或WIFI
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * 考勤地点名称
     */
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * 误差范围，如"200米"
     */
    @SerializedName("errorRange")
    @Expose
    private String errorRange;
    /**
     * Wi-Fi考勤点的路由器MAC
     */
    @SerializedName("mac")
    @Expose
    private String mac;
    /**
     * GPS考勤点的位置（百度坐标）
     */
    @SerializedName("location")
    @Expose
    private LocationBean location;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getErrorRange() {
        return errorRange;
    }

    public String getMac() {
        return mac;
    }

    public LocationBean getLocation() {
        return location;
    }

    /**
     * 考勤点坐标
     */
    public static class LocationBean {
        /**
         * Both coordinates are stored as text, so a caller that measures distance against
         * errorRange has to parse them to numbers first.
         */
        @SerializedName("lat")
        @Expose
        private String lat;
        @SerializedName("lon")
        @Expose
        private String lon;

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }
}
