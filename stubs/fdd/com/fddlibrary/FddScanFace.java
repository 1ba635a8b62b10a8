// Stand-in for the FDD real-name verification library (com.fddlibrary), which is not served by Maven Central.
package com.fddlibrary;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 实名认证网页的人脸识别接口（挂在 WebView 上的 JavaScript 对象）。
 * 替身：不做人脸识别，只保存构造参数。
 */
public class FddScanFace {
    private final Activity activity;
    private final WebView webView;
    private final String appId;
    private final String serviceUrl;
    private final Class<?> backActivity;

    public FddScanFace(Activity activity, WebView webView, String appId, String serviceUrl, Class<?> backActivity) {
        this.activity = activity;
        this.webView = webView;
        this.appId = appId;
        this.serviceUrl = serviceUrl;
        this.backActivity = backActivity;
    }
}
