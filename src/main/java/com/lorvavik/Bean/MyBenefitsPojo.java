/*
 * Maps one exchange record from JSON with its status, times, the benefit and the user who made it.
 * The benefit and the user are nested objects that Gson builds from the keys "ownerBenefit" and
 * "ownerUser". Only the id, the status and the benefit have getters.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我兑换的福利：兑换记录的状态（2可使用 3已使用 其他已失效）、兑换时间、福利和兑换人
 */
public class MyBenefitsPojo implements Serializable {
    /**
     * 兑换记录的objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;
    /**
     * 状态：2可使用，3已使用，其他已失效
     */
    @SerializedName("status")
    @Expose()
    private String status;
    /**
     * 兑换时间
     */
    @SerializedName("changeTime")
    @Expose()
    private String changeTime;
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
     * 兑换的福利
     */
    @SerializedName("ownerBenefit")
    @Expose()
    private WelfarePojo welfarePojo;
    /**
     * 兑换人
     */
    @SerializedName("ownerUser")
    @Expose()
    private OwnerPojo ownerPojo;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * The status is a String, so the states listed above are the texts "2" and "3", and a null
     * status counts among the other values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns the object built from the "ownerBenefit" key, or null when the record came without
     * it.
     */
    public WelfarePojo getWelfarePojo() {
        return welfarePojo;
    }

    public void setWelfarePojo(WelfarePojo welfarePojo) {
        this.welfarePojo = welfarePojo;
    }

    /**
     * Stores the object bound to the "ownerUser" key; this class has no getter for it.
     */
    public void setOwnerPojo(OwnerPojo ownerPojo) {
        this.ownerPojo = ownerPojo;
    }
}
