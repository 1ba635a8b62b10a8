// Stand-in for the FDD real-name verification library (com.fddlibrary), which is not served by Maven Central.
package com.fddlibrary;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * 实名认证网页的拍照/选图接口（挂在 WebView 上的 JavaScript 对象）。
 * 替身：没有认证服务可交付图片，dealWithImage 不做任何事。
 */
public class FddImage {
    /** 网页中拍照接口的名字 */
    public static final String FDDTAKEPHOTO = "fddtakephoto";

    private final Activity activity;
    private final WebView webView;

    public FddImage(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 处理拍照（1）或相册（2）返回的图片
     */
    public void dealWithImage(Intent data, int type) {
    }
}
