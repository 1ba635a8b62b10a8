/*
 * Describes one job posting as a Gson-mapped, serializable bean. Identifier and status strings sit
 * beside nested demand, interview and description objects and a string array of special items.
 * Every getter and setter returns or stores the reference unchanged, and toString renders all
 * fields, printing the array through Arrays.toString.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @Description: job
 */
public class RecruitPojo implements Serializable {

    @Expose
    @SerializedName("objectId")
    private String objectId;

    @Expose
    @SerializedName("ouId")
    private String ouId;

    @Expose
    @SerializedName("demand")
    private DemondPojo demand;

    @Expose
    @SerializedName("interview")
    private InterViewPojo interview;

    /**
     * getSpecial returns this same array reference and setSpecial stores the caller's array as is,
     * so editing an element through either reference changes this object too.
     */
    @Expose
    @SerializedName("special")
    private String[] special;

    @Expose
    @SerializedName("description")
    private DescPojo description;

    @Expose
    @SerializedName("topStatus")
    private String topStatus;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * The bounty is held as a string, so any arithmetic on it needs parsing first.
     */
    @Expose
    @SerializedName("bounty")
    private String bounty;

    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;

    /**
     * Both timestamps stay as the raw JSON strings, and nothing here parses or validates them, so
     * any ordering or date logic must convert them first.
     */
    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    public String getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(String topStatus) {
        this.topStatus = topStatus;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements, e.g. [a, b], where plain concatenation would print
        // only the array type and hash, and a null array prints null. Unlike the other strings,
        // bounty is printed without quotes.
        return "RecruitPojo{" +
                "objectId='" + objectId + '\'' +
                ", ouId='" + ouId + '\'' +
                ", demand=" + demand +
                ", interview=" + interview +
                ", special=" + Arrays.toString(special) +
                ", description=" + description +
                ", topStatus='" + topStatus + '\'' +
                ", status='" + status + '\'' +
                ", bounty=" + bounty +
                ", updatedAt='" + updatedAt + '\'' +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getOuId() {
        return ouId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public InterViewPojo getInterview() {
        return interview;
    }

    public void setInterview(InterViewPojo interview) {
        this.interview = interview;
    }

    public String[] getSpecial() {
        return special;
    }

    public void setSpecial(String[] special) {
        this.special = special;
    }

    public DescPojo getDescription() {
        return description;
    }

    public void setDescription(DescPojo description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBounty() {
        return bounty;
    }

    public void setBounty(String bounty) {
        this.bounty = bounty;
    }

    public DemondPojo getDemand() {
        return demand;
    }

    public void setDemand(DemondPojo demand) {
        this.demand = demand;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
