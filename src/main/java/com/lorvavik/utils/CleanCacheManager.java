/*
 * Empties the app's external cache folder through DataCleanManager, which acts only while external
 * storage is mounted.
 */
package com.lorvavik.utils;

import android.content.Context;

/**
 * 页面退出时清理拍照、选图留下的外部缓存
 */
public class CleanCacheManager {

    /**
     * 清除外部缓存 /mnt/sdcard/Android/data/<包名>/cache
     */
    public static void cleanExternalCache(Context context) {
        DataCleanManager.cleanExternalCache(context);
    }
}
