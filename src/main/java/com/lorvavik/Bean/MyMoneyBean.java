/*
 * Maps one time-coin bill entry from JSON, keeping its id, timestamps and the rule it was booked
 * under. Unlike most beans here, it does not implement Serializable, so it cannot go into an
 * Intent as a Serializable extra.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 时币账单的一条记录：所按的规则和时间
 */
public class MyMoneyBean {
    /**
     * objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;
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
     * 时币规则
     */
    @SerializedName("rule")
    @Expose()
    private RuleBean rule;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Returns the raw string from the JSON; any date formatting is left to the caller.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns the nested rule, or null when the JSON had no "rule" key.
     */
    public RuleBean getRule() {
        return rule;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }
}
