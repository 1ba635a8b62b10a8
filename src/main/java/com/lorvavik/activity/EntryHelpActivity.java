/*
 * Shows a help web page chosen by the ouId and type extras in a full-screen WebView, with a back
 * row that closes the activity.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;

public class EntryHelpActivity extends BaseActivity {

    private WebView money_webview;
    private LinearLayout ll_back_about;
    private String mUrl;
    private String ouId, type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_lorvavik);
        Intent intent = getIntent();
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
            type = intent.getStringExtra("type");
            // Both extras are URL-encoded before they go into the query; without an Intent, mUrl
            // stays null.
            mUrl = "https://www.service.example/help/entry-help.html?ouId=" + Uri.encode(ouId) + "&type=" + Uri.encode(type);
        }
        initView();
    }


    private void initView() {
        money_webview = (WebView) findViewById(R.id.lorvavik_webview);
        ll_back_about = (LinearLayout) findViewById(R.id.ll_back_about);
        WebSettings settings = money_webview.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);

        //如果设置了该WebViewClient类，则在webview中点击一个链接时，系统就不会再去启动浏览器应用去加载该链接的页面了。
        money_webview.setWebViewClient(new WebViewClient());

        // Remote debugging of page contents is turned on only for debuggable builds, and only from
        // API 19, where this static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { // 4.4以上版本的可调试包开启
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The plain WebViewClient is set before loading, so links open inside this view instead of
        // an external browser.
        money_webview.loadUrl(mUrl);

        ll_back_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
