/*
 * Shows the page passed as the url extra in a WebView and bridges that page to the FddImage and
 * FddScanFace classes. JavaScript and DOM storage are enabled, a marker is appended to the user
 * agent, and three JavaScript interfaces are registered: FddImage under FddImage.FDDTAKEPHOTO and
 * under "uploadlocal", and FddScanFace under "scanface". Results that come back to
 * onActivityResult with request codes 1000 and 2000 are handed to a new FddImage bound to the same
 * WebView.
 */
package com.lorvavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.fddlibrary.FddImage;
import com.fddlibrary.FddScanFace;
import com.lorvavik.R;
import com.lorvavik.utils.ActivityUtil;

public class VerifyActivity extends FragmentActivity {

    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ActivityUtil.activityList.add(this);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        initView();
    }

    private void initView() {
        webView = findViewById(R.id.con_webview);
        progressBar = findViewById(R.id.progressBar1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is copied into the bar, which is hidden at 100 and shown for any lower
                // value.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
        String userAgentString = webView.getSettings().getUserAgentString();
        // The marker is appended to the existing user agent string with no separator.
        webView.getSettings().setUserAgentString(userAgentString + "fdd_authentication_android");
        FddImage fddImage = new FddImage(this, webView);
        // The same FddImage class is exposed under two names, each as a separate instance bound to
        // this WebView.
        webView.addJavascriptInterface(fddImage, FddImage.FDDTAKEPHOTO);
        webView.addJavascriptInterface(new FddImage(this, webView), "uploadlocal");
        webView.addJavascriptInterface(new FddScanFace(this, webView, "YOUR_FDD_APP_ID", "http://realnameverify.fadada.com/fddAuthenticationService", EntryBacActivity.class), "scanface");
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: request code 1000 passes 1 and 2000 passes 2 to
        // dealWithImage, and other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    new FddImage(this, webView).dealWithImage(data, 1);
                    break;
                case 2000:
                    new FddImage(this, webView).dealWithImage(data, 2);
                    break;
                default:
                    break;
            }
        }
    }
}
