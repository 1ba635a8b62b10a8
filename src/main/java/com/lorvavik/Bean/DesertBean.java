/*
 * Gson fills the record from JSON, and setters can also fill it. The nested DesertConPojo carries
 * the leave date, reason and type, and both classes implement Serializable, so Java serialization
 * can write the record together with its content.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 离职审批记录，经 Intent 传给离职记录界面
 */
public class DesertBean implements Serializable {

    @SerializedName("objectId")
    @Expose()
    private String objectId;

    /**
     * Under JavaBean naming the setter for uId is setuId; Gson does not call it, since it writes
     * fields by reflection.
     */
    @SerializedName("uId")
    @Expose()
    private String uId;

    @SerializedName("ouId")
    @Expose()
    private String ouId;

    @SerializedName("status")
    @Expose()
    private String status;

    @SerializedName("appraiser")
    @Expose()
    private String appraiser;

    @SerializedName("remark")
    @Expose()
    private String remark;

    @SerializedName("createdAt")
    @Expose()
    private String createdAt;

    @SerializedName("updatedAt")
    @Expose()
    private String updatedAt;

    /**
     * content is nested, so DesertConPojo must stay Serializable; otherwise serializing a record
     * with non-null content throws NotSerializableException.
     */
    @SerializedName("content")
    @Expose()
    private DesertConPojo content;

    @SerializedName("userName")
    @Expose()
    private String userName;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    /**
     * status and remark are strings and stay null when the JSON omits them.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAppraiser(String appraiser) {
        this.appraiser = appraiser;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public DesertConPojo getContent() {
        return content;
    }

    public void setContent(DesertConPojo content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
