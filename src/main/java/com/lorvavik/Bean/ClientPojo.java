/*
 * Gson maps name and logo from the keys of the same name, and setters allow both to be set
 * directly; each stays null when absent.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 招聘需求方：名称和logo
 */
public class ClientPojo implements Serializable {

    @SerializedName("name")
    @Expose()
    private String name;

    @SerializedName("logo")
    @Expose()
    private String logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
