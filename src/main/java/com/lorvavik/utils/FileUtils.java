/*
 * Builds a new random .jpg path in the app's external cache directory, or in its internal cache
 * when that is unavailable; it only builds the path and creates no file.
 */
package com.lorvavik.utils;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * 缓存文件路径
 */
public class FileUtils {

    /**
     * 在应用缓存目录下取一个新的图片文件路径（每次调用都不同），用来存压缩后的图片
     */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "compress_" + UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
    }
}
