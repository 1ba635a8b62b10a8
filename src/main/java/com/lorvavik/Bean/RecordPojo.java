/*
 * Represents one sign-up record parsed by Gson, pairing the "rId" and "uId" keys with timestamps,
 * the chosen workdays, a preferSchedule list and a nested handling object. Setters let the record
 * also be built or changed in code. Timestamps stay as the raw strings from JSON, so any ordering
 * or formatting needs parsing first.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 报名记录（我的报名列表中的一条）
 */
public class RecordPojo implements Serializable {
    /**
     * objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;
    /**
     * rId 招聘id
     */
    @SerializedName("rId")
    @Expose()
    private String rId;
    /**
     * uId 用户id
     */
    @SerializedName("uId")
    @Expose()
    private String uId;
    /**
     * createdAt
     */
    @SerializedName("createdAt")
    @Expose()
    private String createdAt;
    /**
     * updatedAt
     */
    @SerializedName("updatedAt")
    @Expose()
    private String updatedAt;
    /**
     * workdays
     */
    @SerializedName("workdays")
    @Expose()
    private String workdays;
    /**
     * preferSchedule
     */
    @SerializedName("preferSchedule")
    @Expose()
    private List<String> preferSchedule;
    /**
     * handling
     */
    @SerializedName("handling")
    @Expose()
    private HandingPojo handling;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWorkdays(String workdays) {
        this.workdays = workdays;
    }

    /**
     * Stores the caller's list itself; a null argument or a missing "preferSchedule" key leaves
     * the field null rather than an empty list.
     */
    public void setPreferSchedule(List<String> preferSchedule) {
        this.preferSchedule = preferSchedule;
    }

    public HandingPojo getHandling() {
        return handling;
    }

    /**
     * The record is Serializable, so a handling object placed here must be serializable too, or
     * writing the record throws NotSerializableException.
     */
    public void setHandling(HandingPojo handling) {
        this.handling = handling;
    }
}
