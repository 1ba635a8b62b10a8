/*
 * Resume basics that Gson parses and that cannot be changed afterwards; each field comes from the
 * JSON key of the same name and stays null when that key is missing.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 简历基本信息（mobile/profile/{uid}/basic）
 */
public class BasicPojo implements Serializable {
    /**
     * name
     */
    @SerializedName("name")
    @Expose()
    private String name;
    /**
     * gender
     */
    @SerializedName("gender")
    @Expose()
    private String gender;
    /**
     * dob 出生日期
     */
    @SerializedName("dob")
    @Expose()
    private String dob;
    /**
     * mobile
     */
    @SerializedName("mobile")
    @Expose()
    private String mobile;
    /**
     * email
     */
    @SerializedName("email")
    @Expose()
    private String email;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    /**
     * dob is kept as the raw string from the JSON, so any age or date display has to parse it in
     * the caller.
     */
    public String getDob() {
        return dob;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
