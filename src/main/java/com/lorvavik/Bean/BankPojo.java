/*
 * Holds an employee's bank card. Gson maps JSON keys onto the fields, and setters let the bank,
 * holder, number and city be edited locally while the card photos stay as parsed.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 员工的银行卡信息（getAccount 的 account）
 */
public class BankPojo implements Serializable {
    @SerializedName("bankName")
    @Expose()
    private String bank;
    @SerializedName("holder")
    @Expose()
    private String bankHolder;
    @SerializedName("number")
    @Expose()
    private String bankNum;
    @SerializedName("bankCity")
    @Expose()
    private String bankCity;
    /**
     * Both image fields have getters but no setters, so they hold whatever the parsed JSON
     * supplied, or null if the key was absent.
     */
    @SerializedName("cardFrontImage")
    @Expose()
    private String cardFrontImage;
    @SerializedName("cardBackImage")
    @Expose()
    private String cardBackImage;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankHolder() {
        return bankHolder;
    }

    public void setBankHolder(String bankHolder) {
        this.bankHolder = bankHolder;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getCardFrontImage() {
        return cardFrontImage;
    }

    public String getCardBackImage() {
        return cardBackImage;
    }
}
