/*
 * Shows a statement page in a WebView and stores a preference flag marking it as read once the
 * screen is set up. A progress bar tracks loading, and the read button appears only at full
 * progress. Either that button or the header row closes the screen.
 */
package com.lorvavik.activity;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.SharedPreferencesUtils;

public class StatementActivity extends BaseActivity{

    private String mUrl;
    private WebView mWebview;
    private RelativeLayout head_line;
    private TextView tv_read;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; calling this
        // later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_statement);
        mUrl =  "https://www.salary-app.example//statement/statement.html";
        initView();
    }

    private void initView() {
        // The flag is saved as soon as the screen is built, before the page has loaded or been
        // read.
        SharedPreferencesUtils.saveBoolean(StatementActivity.this,"readStarement",true);
        head_line = (RelativeLayout) findViewById(R.id.head_line);
        tv_read = (TextView)findViewById(R.id.tv_read);
        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mWebview = (WebView) findViewById(R.id.statement_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebview.setWebViewClient(new WebViewClient());
        //加载进度
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is swapped for the read button. Any lower value hides the button
                // again, so a new load keeps it hidden until that load finishes.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    tv_read.setVisibility(View.VISIBLE);
                } else{
                    tv_read.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // setWebContentsDebuggingEnabled exists from API 19; debugging is turned on only when the
        // app's debuggable flag is set.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        mWebview.loadUrl(mUrl);
    }
}
