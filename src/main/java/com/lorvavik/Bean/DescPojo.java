/*
 * Pairs two text fields, workResponsibility and qualification, which Gson binds to JSON keys of
 * the same names, with a toString for logging. Both default to null, the setters accept any string
 * including null, and nothing checks length or content.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DescPojo implements Serializable {

    @SerializedName("workResponsibility")
    @Expose()
    private String workResponsibility;

    @SerializedName("qualification")
    @Expose()
    private String qualification;

    @Override
    public String toString() {
        return "DescPojo{" +
                "workResponsibility='" + workResponsibility + '\'' +
                ", qualification='" + qualification + '\'' +
                '}';
    }

    public String getWorkResponsibility() {
        return workResponsibility;
    }

    public void setWorkResponsibility(String workResponsibility) {
        this.workResponsibility = workResponsibility;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }
}
