/*
 * Holds one work-history entry as plain strings, filled field by field from a server JSON element
 * and handed between pages as a Serializable Intent extra; no field is parsed or checked.
 */
package com.lorvavik.domain;

import java.io.Serializable;

/**
 * 简历中的一条工作经历（列表页解析服务器数据后填入，经 Intent 传给修改页）
 */
public class JobResultItem implements Serializable {
    /**
     * 工作经历id
     */
    private String id;
    /**
     * 公司名称 company
     */
    private String compname;
    /**
     * 职位 position
     */
    private String jobdep;
    /**
     * 入职年月 start_year_month
     */
    private String jobindate;
    /**
     * 离职年月 end_year_month
     */
    private String joboutdate;
    /**
     * 工作内容 work_summary
     */
    private String context;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getJobdep() {
        return jobdep;
    }

    public void setJobdep(String jobdep) {
        this.jobdep = jobdep;
    }

    public String getJobindate() {
        return jobindate;
    }

    /**
     * Keeps start_year_month as sent, with no date parsing; an absent key arrives as an empty
     * string because the list page reads it with optString.
     */
    public void setJobindate(String jobindate) {
        this.jobindate = jobindate;
    }

    public String getJoboutdate() {
        return joboutdate;
    }

    public void setJoboutdate(String joboutdate) {
        this.joboutdate = joboutdate;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
