/*
 * Represents one payslip line read by Gson: an id, a display name, an index, an adjustable flag
 * and the value, with all but the flag as strings.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 工资条明细项
 */
public class SalaryItem implements Serializable {

    @SerializedName("itemId")
    @Expose()
    private String itemId;

    @SerializedName("displayName")
    @Expose()
    private String displayName;

    /**
     * Held as a string, so ordering lines by it as text puts "10" before "2"; parse it to an int
     * to order numerically.
     */
    @SerializedName("index")
    @Expose()
    private String index;

    /**
     * A missing key leaves false, so absent data reads as not adjustable.
     */
    @SerializedName("adjustable")
    @Expose()
    private boolean adjustable;

    @SerializedName("itemValue")
    @Expose()
    private String itemValue;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setAdjustable(boolean adjustable) {
        this.adjustable = adjustable;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
