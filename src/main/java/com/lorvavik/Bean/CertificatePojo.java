/*
 * A certificate request that Gson parses and that cannot be changed afterwards; content holds HTML
 * that a viewer has to render rather than show as plain text.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 证明申请记录：职位、状态（0审核中 1被退回 2已发送 3邮寄中 其他已完成）、退回原因、证明内容（HTML）
 */
public class CertificatePojo {
    /**
     * 所担任的职位
     */
    @SerializedName("position")
    @Expose()
    private String position;
    /**
     * 状态
     */
    @SerializedName("status")
    @Expose()
    private int status;
    /**
     * 退回原因
     */
    @SerializedName("remark")
    @Expose()
    private String remark;
    /**
     * 证明内容（HTML）
     */
    @SerializedName("content")
    @Expose()
    private String content;

    public String getPosition() {
        return position;
    }

    /**
     * status is an int, so a missing key gives 0, which the scheme in the class comment treats as
     * under review.
     */
    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getContent() {
        return content;
    }
}
