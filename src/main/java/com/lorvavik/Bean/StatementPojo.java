/*
 * Stores one work statement as a Gson-mapped, serializable bean of six strings: a job flag,
 * current status, company name, contract start and end, and a remark. Getters and setters pass
 * values through unchanged, and toString prints them for logging.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description: 工作陈述实体类
 */
public class StatementPojo implements Serializable {

    /**
     * jobFlag and currStatus are strings, so any flag or status meaning has to be compared as
     * text. toString prints these two without quotes, while the other four are quoted.
     */
    @Expose
    @SerializedName("jobFlag")
    private String jobFlag;

    @Expose
    @SerializedName("currStatus")
    private String currStatus;

    @Expose
    @SerializedName("companyName")
    private String companyName;

    /**
     * Contract start and end stay as raw strings, and nothing here parses them or checks that the
     * end comes after the start.
     */
    @Expose
    @SerializedName("contractStart")
    private String contractStart;

    @Expose
    @SerializedName("contractEnd")
    private String contractEnd;

    @Expose
    @SerializedName("remark")
    private String remark;

    @Override
    public String toString() {
        return "StatementPojo{" +
                "jobFlag=" + jobFlag +
                ", currStatus=" + currStatus +
                ", companyName='" + companyName + '\'' +
                ", contractStart='" + contractStart + '\'' +
                ", contractEnd='" + contractEnd + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    public String getJobFlag() {
        return jobFlag;
    }

    public void setJobFlag(String jobFlag) {
        this.jobFlag = jobFlag;
    }

    public String getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContractStart() {
        return contractStart;
    }

    public void setContractStart(String contractStart) {
        this.contractStart = contractStart;
    }

    public String getContractEnd() {
        return contractEnd;
    }

    public void setContractEnd(String contractEnd) {
        this.contractEnd = contractEnd;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
