/*
 * Reads a superior's name, avatar and job title from JSON. The class has no setters or constructor
 * arguments, so Gson fills the private fields through reflection.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上级（店长）信息
 */
public class LeaderUserBean implements Serializable {

    @SerializedName("name")
    @Expose()
    private String name;

    /**
     * Holds whatever string the JSON sends for the picture; nothing here checks it.
     */
    @SerializedName("avatar")
    @Expose()
    private String avatar;

    @SerializedName("workTitle")
    @Expose()
    private String workTitle;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWorkTitle() {
        return workTitle;
    }
}
