/*
 * Holds one education entry as plain strings, filled from a server JSON element and carried as a
 * Serializable Intent extra; years and degree stay raw text, never parsed or validated.
 */
package com.lorvavik.domain;

import java.io.Serializable;

/**
 * 简历中的一条教育背景（列表页解析服务器数据后填入，经 Intent 传给修改页）
 */
public class StuResultItem implements Serializable {
    /**
     * 教育背景id
     */
    private String id;
    /**
     * 学校 graduation_school
     */
    private String scName;
    /**
     * 专业 major
     */
    private String scMaj;
    /**
     * 学历 degree
     */
    private String scDep;
    /**
     * 入学时间 start_year
     */
    private String sDate;
    /**
     * 毕业时间 graduation_year
     */
    private String eDate;
    /**
     * 其他 others
     */
    private String other;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScName() {
        return scName;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public String getScMaj() {
        return scMaj;
    }

    public void setScMaj(String scMaj) {
        this.scMaj = scMaj;
    }

    public String getScDep() {
        return scDep;
    }

    public void setScDep(String scDep) {
        this.scDep = scDep;
    }

    public String getsDate() {
        return sDate;
    }

    /**
     * Takes start_year exactly as the server sent it; when the key is missing, optString on the
     * list page supplies an empty string rather than null.
     */
    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public void seteDate(String eDate) {
        this.eDate = eDate;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
