/*
 * Bundles one RecommendPojo with the job title, client and store strings that go with it, as a
 * Gson-mapped bean whose toString embeds the nested record's own toString output.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description: 推荐记录实体类
 */
public class RecommendRecordPojo implements Serializable {

    /**
     * This field is parsed from a nested JSON object under key recommend. A missing key leaves it
     * null, and toString then prints recommend=null instead of throwing.
     */
    @Expose
    @SerializedName("recommend")
    private RecommendPojo recommend;

    @Expose
    @SerializedName("workTitle")
    private String workTitle;

    @Expose
    @SerializedName("client")
    private String client;

    @Expose
    @SerializedName("store")
    private String store;

    @Override
    public String toString() {
        return "RecommendRecordPojo{" +
                "recommend=" + recommend +
                ", workTitle='" + workTitle + '\'' +
                ", client='" + client + '\'' +
                ", store='" + store + '\'' +
                '}';
    }

    public RecommendPojo getRecommend() {
        return recommend;
    }

    public void setRecommend(RecommendPojo recommend) {
        this.recommend = recommend;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
