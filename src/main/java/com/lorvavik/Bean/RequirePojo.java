/*
 * Pairs one job posting with one client as a Gson-mapped, serializable bean whose accessors pass
 * the two nested objects through unchanged and whose toString nests their own output.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description: 求职者信息实体
 */
public class RequirePojo implements Serializable {

    /**
     * Either nested object stays null when its key is missing from the JSON.
     */
    @Expose
    @SerializedName("recruit")
    private RecruitPojo recruit;

    @Expose
    @SerializedName("client")
    private ClientPojo client;

    @Override
    public String toString() {
        return "RequirePojo{" +
                "recruit=" + recruit +
                ", client=" + client +
                '}';
    }

    public RecruitPojo getRecruit() {
        return recruit;
    }

    public void setRecruit(RecruitPojo recruit) {
        this.recruit = recruit;
    }

    public ClientPojo getClient() {
        return client;
    }

    public void setClient(ClientPojo client) {
        this.client = client;
    }
}
