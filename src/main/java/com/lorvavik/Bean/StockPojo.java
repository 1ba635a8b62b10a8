/*
 * Holds the stock of one good and specification as parsed by Gson: the two ids, an int count and
 * the isEnough flag.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stock of one specification of a good, and whether it covers the count ordered.
 */
public class StockPojo implements Serializable {
    @SerializedName("commId")
    @Expose()
    private String commId;

    @SerializedName("specId")
    @Expose()
    private String specId;

    @SerializedName("stock")
    @Expose()
    private int stock;

    /**
     * A boxed Boolean, so an absent or null key leaves null. Unboxing that into a boolean throws
     * NullPointerException, so test for null or use Boolean.TRUE.equals(getEnough()).
     */
    @SerializedName("isEnough")
    @Expose()
    private Boolean isEnough;

    public String getCommId() {
        return commId;
    }

    public String getSpecId() {
        return specId;
    }

    public int getStock() {
        return stock;
    }

    public Boolean getEnough() {
        return isEnough;
    }
}
