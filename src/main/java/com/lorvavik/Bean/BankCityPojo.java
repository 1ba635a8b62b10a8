/*
 * A bank and city pair that Gson fills from the keys bank and city; with no setters, a missing key
 * simply leaves its field null.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 门店要求的开户银行及开户城市（bankSetting 的 bank_range 中的一项）
 */
public class BankCityPojo implements Serializable {
    @SerializedName("bank")
    @Expose()
    private String bank;
    @SerializedName("city")
    @Expose()
    private String city;

    public String getBank() {
        return bank;
    }

    public String getCity() {
        return city;
    }
}
