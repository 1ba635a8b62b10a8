/*
 * Blocks repeat taps by disabling a view for one second.
 */
package com.lorvavik.utils;

import android.view.View;

/**
 * 防止重复点击
 */
public class ButtonUtil {
    private static final long DISABLE_TIME = 1000;

    /**
     * 让控件暂时不可点击，一秒后恢复
     */
    public static void disabledView(final View view) {
        view.setEnabled(false);
        // The runnable goes to the view's message queue, so re-enabling happens on the UI thread
        // after 1000 ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DISABLE_TIME);
    }
}
