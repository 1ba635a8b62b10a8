/*
 * Holds the payment parameters that Gson reads from a JSON reply. There are getters but no
 * setters, so every value comes from deserialization and callers can only read it.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed fields the server returns for a WeChat Pay request.
 */
public class WxpayInfoPojo implements Serializable {
    @SerializedName("appid")
    @Expose()
    private String appid;

    @SerializedName("partnerid")
    @Expose()
    private String partnerid;

    @SerializedName("prepayid")
    @Expose()
    private String prepayid;

    @SerializedName("package")
    @Expose()
    private String packages;

    @SerializedName("noncestr")
    @Expose()
    private String noncestr;

    @SerializedName("timestamp")
    @Expose()
    private String timestamp;

    @SerializedName("sign")
    @Expose()
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
