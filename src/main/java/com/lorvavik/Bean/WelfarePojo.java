/*
 * Models one benefit parsed by Gson, with its name, coin price, type, validity fields, rules,
 * description and a nested WelfareContent under the key "content". Every scalar is a string, so
 * the coin price and the dates need parsing before arithmetic or comparison. The Java field
 * welfareContent differs from its JSON key, and @SerializedName keeps the two linked. Because the
 * class is Serializable, WelfareContent must be serializable too, and it is.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 福利：名称、所需时币、类型（IMAGE为图片券，其他为兑换码）、有效期（短期时有起止日期）、规则、简介和内容
 */
public class WelfarePojo implements Serializable {
    /**
     * objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;
    /**
     * 所属企业
     */
    @SerializedName("ouId")
    @Expose()
    private String ouId;
    /**
     * 类型：IMAGE 或兑换码
     */
    @SerializedName("type")
    @Expose()
    private String type;
    /**
     * 名称
     */
    @SerializedName("name")
    @Expose()
    private String name;
    /**
     * 所需时币
     */
    @SerializedName("coin")
    @Expose()
    private String coin;
    /**
     * 有效期类型：“短期”时有起止日期，其他为永久有效
     */
    @SerializedName("duration")
    @Expose()
    private String duration;
    /**
     * startTime
     */
    @SerializedName("startTime")
    @Expose()
    private String startTime;
    /**
     * 有效期开始
     */
    @SerializedName("beginTime")
    @Expose()
    private String beginTime;
    /**
     * 有效期结束
     */
    @SerializedName("endTime")
    @Expose()
    private String endTime;
    /**
     * 使用规则
     */
    @SerializedName("rules")
    @Expose()
    private String rules;
    /**
     * 简介
     */
    @SerializedName("desc")
    @Expose()
    private String desc;
    /**
     * 福利内容
     */
    @SerializedName("content")
    @Expose()
    private WelfareContent welfareContent;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A string price, so comparing it as text goes wrong for numbers of different length, e.g.
     * "50".compareTo("100") is positive; parse both sides first.
     */
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    /**
     * Returned as sent, so an equals test needs the exact string, and extra spaces or other case
     * make it a different value.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * startTime and beginTime are separate keys; setting one leaves the other unchanged.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public WelfareContent getWelfareContent() {
        return welfareContent;
    }

    /**
     * Stores the caller's object itself; a missing "content" key leaves null, so reading the code,
     * count or image through it needs a null check first.
     */
    public void setWelfareContent(WelfareContent welfareContent) {
        this.welfareContent = welfareContent;
    }
}
