/*
 * Gson maps each field to its JSON key. Every field except the default flag has a setter, so an
 * invoice can be edited in place after parsing.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Invoice details. type 1 is a company invoice, 2 a personal one; a personal one carries only the title.
 */
public class BillPojo implements Serializable {
    /**
     * type is a primitive int, so a missing key leaves 0, which is neither 1 nor 2; code that
     * branches on company versus personal should expect that value.
     */
    @SerializedName("type")
    @Expose()
    private int type;

    @SerializedName("title")
    @Expose()
    private String title;

    @SerializedName("taxNo")
    @Expose()
    private String taxNo;

    @SerializedName("address")
    @Expose()
    private String address;

    @SerializedName("phone")
    @Expose()
    private String phone;

    @SerializedName("bank")
    @Expose()
    private String bank;

    @SerializedName("account")
    @Expose()
    private String account;

    @SerializedName("default")
    @Expose()
    private boolean isDefault;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
