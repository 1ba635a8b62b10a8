/*
 * Maps three string keys from JSON, "__type", "className" and "objectId", into fields of the same
 * names. The first two can only be set, while objectId can also be read.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 员工记录所属的招聘（ownerRecruit）
 */
public class OwnerRecruitPojo implements Serializable {
    /**
     * __type
     */
    @SerializedName("__type")
    @Expose()
    private String __type;
    /**
     * className
     */
    @SerializedName("className")
    @Expose()
    private String className;
    /**
     * objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;

    /**
     * The setter keeps the key's double underscore, so it is named set__type.
     */
    public void set__type(String __type) {
        this.__type = __type;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
