/*
 * Shows a fixed web page inside a WebView in a window without a title bar, and closes itself when
 * the back row is tapped. onCreate sets the window feature, inflates the layout, then wires the
 * views in initView so they exist before lookup.
 */
package com.lorvavik.activity;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;

/**
 * @Description: 关于timecoined
 */
public class AboutLorvavikActivity extends BaseActivity {
    //时间币介绍页面地址
    private static final String mUrl = "https://www.jobapp.example/mobile/coin.html";
    private WebView money_webview;

    private LinearLayout ll_back_about;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content has been added.
        setContentView(R.layout.activity_about_lorvavik);
        initView();
    }

    private void initView() {

        money_webview = (WebView) findViewById(R.id.lorvavik_webview);
        ll_back_about = (LinearLayout) findViewById(R.id.ll_back_about);
        money_webview.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript
        // Without a WebViewClient, link clicks would be handed to an outside browser, whereas a
        // default client keeps navigation inside this view.
        money_webview.setWebViewClient(new WebViewClient());
        //此句用于enable web contents debugging
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The KITKAT check guards a call that exists only from that API level. Content
            // debugging is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        //加载页面
        money_webview.loadUrl(mUrl);

        //返回上一页
        ll_back_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutLorvavikActivity.this.finish();
            }
        });
    }
}
