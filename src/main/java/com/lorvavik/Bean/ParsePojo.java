/*
 * Maps one stage from JSON: the interview time and place, the result, and nested review and offer
 * objects. The result has a setter only, while the other four can be both read and set.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 报名的一个处理阶段（phases 中的一项）：面试安排、回评和录用信息
 */
public class ParsePojo implements Serializable {
    /**
     * schedule 面试时间
     */
    @SerializedName("schedule")
    @Expose()
    private String schedule;
    /**
     * interviewAddress 面试地点
     */
    @SerializedName("interviewAddress")
    @Expose()
    private String interviewAddress;
    /**
     * result 成功、失败
     */
    @SerializedName("result")
    @Expose()
    private String result;
    /**
     * review 回评
     */
    @SerializedName("review")
    @Expose()
    private ReviewPojo review;
    /**
     * offer 录用
     */
    @SerializedName("offer")
    @Expose()
    private OfferPojo offer;

    /**
     * The schedule is kept as the raw string from the JSON and is not parsed into a date here.
     */
    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getInterviewAddress() {
        return interviewAddress;
    }

    public void setInterviewAddress(String interviewAddress) {
        this.interviewAddress = interviewAddress;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * review and offer are nested objects that are null whenever the stage's JSON lacks them, so
     * callers must check them before use.
     */
    public ReviewPojo getReview() {
        return review;
    }

    public void setReview(ReviewPojo review) {
        this.review = review;
    }

    public OfferPojo getOffer() {
        return offer;
    }

    public void setOffer(OfferPojo offer) {
        this.offer = offer;
    }
}
