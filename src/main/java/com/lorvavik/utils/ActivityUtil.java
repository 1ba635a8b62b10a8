/*
 * Holds a shared static list of activities so they can all be finished together and the list
 * emptied.
 */
package com.lorvavik.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开页面的集合，退出登录或会话过期时一起关闭
 */
public class ActivityUtil {
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * 关闭集合中的所有页面
     */
    public static void exitClient(Context context) {
        // Loops over a copy so the list may change while activities finish without breaking the
        // loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
