package com.lorvavik.utils;

/**
 * 时间文本整理
 */
public class PingYinUtil {

    /**
     * 服务器时间 yyyy-MM-ddTHH:mm 转成 yyyy-MM-dd HH:mm
     */
    public static String getNewTime(String time) {
        return time.replace("T", " ");
    }
}
