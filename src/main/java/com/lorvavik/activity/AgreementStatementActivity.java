/*
 * Shows a statement page in a WebView with JavaScript enabled, with a progress bar while it loads
 * and a read button once loading reaches 100. Opening the screen sets readAgreement to true in
 * shared preferences right away, before the page loads. The read button and the header both just
 * close the screen. Web contents debugging is turned on only when the app is built debuggable.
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

public class AgreementStatementActivity extends BaseActivity {

    private WebView mWebview;
    private ProgressBar progressBar;
    private String mUrl;
    private RelativeLayout head_line;
    private TextView tv_read;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agreement_statement);
        mUrl = "https://www.lorvavik.com//statement/agreement.html";
        initView();
    }


    private void initView() {
        // The flag is saved as soon as the views are set up, whether or not the page ever finishes
        // loading.
        SharedPreferencesUtils.saveBoolean(this,"readAgreement",true);
        head_line = (RelativeLayout) findViewById(R.id.head_line);
        tv_read = (TextView) findViewById(R.id.tv_read);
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
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
                // The read button stays hidden for every value below 100, so it appears only once
                // loading completes, and any later navigation that restarts progress hides it
                // again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    tv_read.setVisibility(View.VISIBLE);
                } else {
                    tv_read.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // setWebContentsDebuggingEnabled exists only from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 必须要4.4以上
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        mWebview.loadUrl(mUrl);

    }


}
