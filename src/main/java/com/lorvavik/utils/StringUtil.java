/*
 * isNull counts null, blank text and exactly "null" as empty; " null" is not, because that
 * comparison is made without trimming.
 */
package com.lorvavik.utils;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * 是否为空
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * 收货人手机号：调用方显示后还要提交和校验，所以原样返回完整号码
     */
    public static String turnMobile(String mobile) {
        return mobile;
    }
}
