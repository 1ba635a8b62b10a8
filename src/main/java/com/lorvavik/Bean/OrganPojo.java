/*
 * Maps a unit's objectId and name from JSON into two strings, each with a getter and a setter.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 员工记录所在的门店（organUnit）
 */
public class OrganPojo implements Serializable {
    /**
     * objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;
    /**
     * name
     */
    @SerializedName("name")
    @Expose()
    private String name;

    /**
     * Returns null when the JSON had no "objectId" key.
     */
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
