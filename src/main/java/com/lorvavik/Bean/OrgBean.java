/*
 * Holds a company string and an organUnit string, which Gson binds to those JSON keys. Unlike its
 * sibling beans it has no toString override, so printing it yields only the class name and hash
 * code.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrgBean implements Serializable {


    /**
     * company
     */
    @SerializedName("company")
    @Expose()
    private String company;
    /**
     * organUnit
     */
    @SerializedName("organUnit")
    @Expose()
    private String organUnit;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrganUnit() {
        return organUnit;
    }

    public void setOrganUnit(String organUnit) {
        this.organUnit = organUnit;
    }
}
