/*
 * Carries a referred person's name and mobile under the JSON keys "name" and "mobile", filled by
 * Gson parsing or through its setters, and Serializable so it can be handed on whole.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 被推荐人：姓名和手机号
 */
public class ReferralPojo implements Serializable {

    @SerializedName("name")
    @Expose()
    private String name;

    @SerializedName("mobile")
    @Expose()
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Stored as given; no format check is made here.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
