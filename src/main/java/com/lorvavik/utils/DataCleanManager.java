/*
 * Measures and clears the app's cache folders and deletes its SharedPreferences files. Every path
 * goes through two recursive helpers: getFolderSize sums file lengths, and deleteDir empties a
 * folder while keeping it. The external cache is counted or cleared only while external storage is
 * mounted.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用数据清理：缓存大小的统计与清除、本地配置的清除
 */
public class DataCleanManager {

    /**
     * 缓存总大小（内部缓存 + 外部缓存），已格式化，如 "0.0B"、"12.35KB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // A null cache folder adds 0, since getFolderSize returns 0 for null.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除内部缓存和外部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 清除外部缓存 /mnt/sdcard/Android/data/<包名>/cache
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除本应用的 SharedPreference 文件（/data/data/<包名>/shared_prefs）；已打开的配置仍在内存中，之后再写入时整份写回文件
     */
    public static void cleanSharedPreference(Context context) {
        // Builds the path from the app's data folder rather than a fixed prefix.
        deleteDir(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    private static boolean deleteDir(File dir) {
        // Returns false only for a null or missing folder.
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Empties a subfolder first, because deleting a non-empty folder fails.
                if (child.isDirectory()) {
                    deleteDir(child);
                }
                child.delete();
            }
        }
        // Returns true even when some deletions failed.
        return true;
    }

    /**
     * 文件夹大小（字节）
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }
        File[] fileList = file.listFiles();
        // listFiles returns null for a plain file, so a file passed in is counted by its own
        // length.
        if (fileList == null) {
            return file.length();
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * 格式化大小：不足 1KB 显示字节数（如 0.0B），其余保留两位小数
     */
    private static String getFormatSize(double size) {
        // Example: 1536 bytes gives 1.5 KB, printed "1.50KB"; 500 bytes stays below 1 KB and
        // prints "500.0B", since size is a double.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the decimal value as printed, so half-up
            // rounding behaves as expected, e.g. 12.345 gives "12.35".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
