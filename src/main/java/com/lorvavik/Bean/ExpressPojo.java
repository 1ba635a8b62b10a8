package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Tracking of one parcel: company name, tracking number and the steps so far.
 */
public class ExpressPojo implements Serializable {
    @SerializedName("name")
    @Expose()
    private String name;

    @SerializedName("number")
    @Expose()
    private String number;

    @SerializedName("list")
    @Expose()
    private ExpressInfoPojo[] list;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public ExpressInfoPojo[] getList() {
        return list;
    }
}
