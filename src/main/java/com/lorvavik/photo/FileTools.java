/*
 * Reports whether external storage is mounted, the only state in which it can be both read and
 * written.
 */
package com.lorvavik.photo;

import android.os.Environment;

/**
 * 存储卡相关的工具
 */
public class FileTools {

    /**
     * 是否有可读写的外部存储（SD 卡）
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
