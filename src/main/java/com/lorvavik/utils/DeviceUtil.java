/*
 * Returns the root path of the device's external storage as a plain string.
 */
package com.lorvavik.utils;

import android.os.Environment;

/**
 * 设备相关的工具
 */
public class DeviceUtil {

    /**
     * SD 卡根目录的路径，拍照的图片存在这里
     */
    public static String doGetSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
