/*
 * Gson fills the four fields from the keys bankcard, bank, province and city. There are only
 * getters, so the result of a card lookup cannot be changed, and being Serializable it can be
 * passed on whole.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 根据银行卡号查询到的银行及开户省市
 */
public class BankInfoPojo implements Serializable {
    @SerializedName("bankcard")
    @Expose()
    private String bankcard;
    @SerializedName("bank")
    @Expose()
    private String bank;
    @SerializedName("province")
    @Expose()
    private String province;
    @SerializedName("city")
    @Expose()
    private String city;

    public String getBankcard() {
        return bankcard;
    }

    public String getBank() {
        return bank;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
