/*
 * Holds the Universal-Image-Loader setup: a global configuration, lazy initialization of the
 * shared loader, and three display option sets that differ only in their placeholder images. The
 * library's singleton needs a configuration before it can display anything, and getLoader supplies
 * one from getImageConfig on first use. Every option set caches both in memory and on disk and
 * decodes to RGB_565.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorvavik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载配置（Universal-Image-Loader）
 */
public class ImageLoaderUtil {

    /**
     * 全局配置
     */
    public static ImageLoaderConfiguration getImageConfig(Context context) {
        // The application context keeps the configuration free of any activity reference. Three
        // threads load at once, denyCacheImageMultipleSizesInMemory keeps one decoded size per
        // image in memory, and getOptions becomes the default for display calls that pass no
        // options.
        return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(getOptions())
                .build();
    }

    /**
     * 已初始化的加载器
     */
    public static ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Initialization happens only once; later calls return the loader as it is, so a different
        // configuration has no effect after the first call.
        if (!loader.isInited()) {
            loader.init(getImageConfig(context));
        }
        return loader;
    }

    /**
     * 普通图片（头像、证件照）
     */
    public static DisplayImageOptions getOptions() {
        // RGB_565 uses two bytes per pixel and has no alpha, so transparent areas are not kept.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading1)
                .showImageForEmptyUri(R.mipmap.moren_picture)
                .showImageOnFail(R.mipmap.loading_failed1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 列表中的商品、岗位图片
     */
    public static DisplayImageOptions getRecOptions() {
        // One placeholder serves for loading, an empty URI and failure, so a list item never shows
        // a separate error image.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.moren_picture)
                .showImageForEmptyUri(R.mipmap.moren_picture)
                .showImageOnFail(R.mipmap.moren_picture)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 轮播广告图
     */
    public static DisplayImageOptions getAdOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_no_ad)
                .showImageForEmptyUri(R.drawable.home_no_ad)
                .showImageOnFail(R.drawable.home_no_ad)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
