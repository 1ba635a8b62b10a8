/*
 * Describes one training material parsed by Gson: a title, a description, a type and two file
 * names, all read-only. type is a raw string, so matching it against DOC, PPT, PDF or VIDEO with
 * equals is exact and case-sensitive.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 培训资料：标题、简介、类型（DOC/PPT/PDF/VIDEO）、文件服务器上的文件名和原文件名
 */
public class TrainPojo {
    /**
     * 标题
     */
    @SerializedName("title")
    @Expose()
    private String title;
    /**
     * 简介
     */
    @SerializedName("desc")
    @Expose()
    private String desc;
    /**
     * 类型：DOC、PPT、PDF、VIDEO
     */
    @SerializedName("type")
    @Expose()
    private String type;
    /**
     * 文件服务器上的文件名
     */
    @SerializedName("fileName")
    @Expose()
    private String fileName;
    /**
     * 原文件名，下载到本地时使用
     */
    @SerializedName("srcName")
    @Expose()
    private String srcName;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSrcName() {
        return srcName;
    }
}
