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
     * 隐藏手机号中间四位
     */
    public static String turnMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
