/*
 * Carries two string values, supplier and personal, which Gson maps to JSON keys of the same
 * names, and toString prints both. Both fields start as null and stay null when a key is absent
 * from the parsed JSON. The setters store any value without checks.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BountyPojo implements Serializable {
    /**
     * supplier
     */
    @SerializedName("supplier")
    @Expose()
    private String supplier;
    /**
     * personal
     */
    @SerializedName("personal")
    @Expose()
    private String personal;

    @Override
    public String toString() {
        return "BountyPojo{" +
                "supplier='" + supplier + '\'' +
                ", personal='" + personal + '\'' +
                '}';
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getPersonal() {
        return personal;
    }

    public void setPersonal(String personal) {
        this.personal = personal;
    }
}
