/*
 * Holds a benefit's content parsed by Gson: a code, a remaining count and an image, all strings
 * with setters. WelfarePojo nests it under "content", and implementing Serializable lets that
 * outer bean be written with it.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 福利内容：兑换码、剩余数量、图片
 */
public class WelfareContent implements Serializable {
    /**
     * 兑换码
     */
    @SerializedName("code")
    @Expose()
    private String code;
    /**
     * 剩余数量
     */
    @SerializedName("count")
    @Expose()
    private String count;
    /**
     * 图片
     */
    @SerializedName("image")
    @Expose()
    private String image;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCount() {
        return count;
    }

    /**
     * The count is a string and becomes a number only after parsing, e.g. Integer.parseInt("3")
     * gives 3.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
