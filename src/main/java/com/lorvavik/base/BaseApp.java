/*
 * Runs once per process before any activity starts: it sets up the xUtils HTTP library and the
 * Universal Image Loader with the app's configuration. It also hands out one lazily created
 * AppManager that keeps a stack of activities.
 */
package com.lorvavik.base;

import android.app.Activity;
import android.app.Application;

import com.lorvavik.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.x;

import java.util.Stack;

/**
 * 应用入口：初始化网络框架和图片加载，并管理打开的页面
 */
public class BaseApp extends Application {
    private static AppManager appManager;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderUtil.getImageConfig(this));
    }

    public static AppManager getAppManager() {
        if (appManager == null) {
            // Created on first request and shared afterwards.
            appManager = new AppManager();
        }
        return appManager;
    }

    /**
     * 页面栈
     */
    public static class AppManager {
        private final Stack<Activity> activityStack = new Stack<>();

        public void addActivity(Activity activity) {
            activityStack.add(activity);
        }

        /**
         * 关闭页面并移出页面栈
         */
        public void finishActivity(Activity activity) {
            if (activity == null) {
                return;
            }
            activityStack.remove(activity);
            // The stack entry is removed first, and finish is skipped when the activity is already
            // finishing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
