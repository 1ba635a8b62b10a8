/*
 * Describes an owner record with an id, a username, an avatar, a boxed status flag, and two
 * further strings under the keys __type and className. @SerializedName pins each key, which
 * matters most for __type, whose Java accessors are get__type and set__type. status is a Boolean,
 * so it is null rather than false when the key is absent.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OwnerPojo implements Serializable {
    /**
     * objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;
    /**
     * username
     */
    @SerializedName("username")
    @Expose()
    private String username;
    /**
     * avatar
     */
    @SerializedName("avatar")
    @Expose()
    private String avatar;
    /**
     * status
     */
    @SerializedName("status")
    @Expose()
    private Boolean status;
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

    @Override
    public String toString() {
        return "OwnerPojo{" +
                "objectId='" + objectId + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status=" + status +
                ", __type='" + __type + '\'' +
                ", className='" + className + '\'' +
                '}';
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the boxed status as is. A caller that uses it in an if must guard against null to
     * avoid a NullPointerException on unboxing.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * The accessor names repeat the field's double underscore; the JSON key comes from the
     * annotation, not from these names.
     */
    public String get__type() {
        return __type;
    }

    public void set__type(String __type) {
        this.__type = __type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
