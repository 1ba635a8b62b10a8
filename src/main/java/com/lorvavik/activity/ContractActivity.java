/*
 * Shows one agreement to a staff member and records their acceptance. onCreate reads the ProPojo
 * and staffId extras, binds the views, then requests the agreement detail. The response decides
 * what the WebView shows: a signing page, a PDF through the bundled pdf.js viewer, or inline HTML.
 * The read toggle enables the accept button, which PUTs the acceptance and closes the screen when
 * the server answers code "0". Each request sends the token stored under "pk_session", and code
 * "110" opens the token dialog.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ProPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ContractActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebview;
    /**
     * Set from the "ProPojo" extra. initView and both requests dereference it with no null check,
     * so the extra is required before onCreate reaches initView.
     */
    private ProPojo proPojo;
    private Button accept_btn;
    private ImageView iv_read;
    private LinearLayout ll_read;
    private String content;
    /**
     * Tracks the read toggle and always matches whether accept_btn is enabled after a click on
     * ll_read.
     */
    private boolean read;
    private String staffId;
    private TextView pro_title;
    /**
     * Network callbacks and click handlers reach the activity and its context through this
     * reference instead of the outer this.
     */
    private WeakReference<ContractActivity> weak;
    /**
     * Created once in onCreate; only sendEmail shows it, and every sendEmail outcome except
     * onFinished dismisses it.
     */
    private SweetAlertDialog mDialog;
    private LinearLayout ll_agree;
    private String fileUrl;
    private LinearLayout image_Line;
    private String sign_url;
    /**
     * Both come from the detail response. eSign is checked first; form matters only when eSign is
     * false, and only the value 1 selects the PDF path.
     */
    private int form;
    private boolean eSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        // Inside onCreate the activity is strongly reachable, so weak.get() returns this and the
        // dialog gets a live context.
        mDialog = MyDialog.getLoadDialog(weak.get(),"正在加载");
        Intent intent = getIntent();
        if(intent != null){
            proPojo = (ProPojo) intent.getSerializableExtra("ProPojo");
            staffId = intent.getStringExtra("staffId");
        }
        // Views must be bound before initData, because the response handler writes to mWebview and
        // ll_agree.
        if(weak.get() != null){
            initView(weak.get());
            initData();
        }
    }

    private void initData() {
        dealData();
    }

    private void dealData() {
        // staffId is appended to the path as is; a missing extra would append the text "null".
        String url = "https://www.staffportal.example/mobile/entrySetting/agreementDetail/"+staffId;
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("agrId",proPojo.getAgrId());
        params.addQueryStringParameter("customerId",SharedPreferencesUtils.getString(weak.get(),"customer",""));
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // A body without a "status" or "data" object makes getJSONObject throw; the
                    // catch below turns that into the load-failed toast.
                    JSONObject jsonObject1 = new JSONObject(s);
                    JSONObject status = jsonObject1.getJSONObject("status");
                    String code = status.optString("code");
                    // Only codes "0" and "110" are handled; any other code leaves the WebView
                    // empty with no message.
                    if(code.equals("0")){
                        JSONObject data = jsonObject1.getJSONObject("data");
                        eSign = data.optBoolean("eSign");
                        form = data.optInt("form");
                        // Four display cases. With eSign, sign_url ending in ".pdf" goes to the
                        // pdf.js viewer and any other sign_url loads directly. Without eSign, form
                        // 1 sends fileUrl to the viewer, and any other form renders the "content"
                        // HTML.
                        if(eSign){
                            sign_url = data.optString("sign_url");
                            if(sign_url.substring(sign_url.length()-4,sign_url.length()).equals(".pdf")){
                                sign_url = data.optString("sign_url");
                                WebSettings settings = mWebview.getSettings();
                                settings.setDomStorageEnabled(true);
                                //支持javascript
                                settings.setJavaScriptEnabled(true);
                                //是否显示网页图片
                                settings.setBlockNetworkImage( false );
                                //设置js可以直接打开窗口，如window.open()，默认为false
                                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                                settings.setLoadsImagesAutomatically(true);
                                // 设置可以支持缩放
                                settings.setSupportZoom(true);
                                //启用webview本地存储
                                settings.setDomStorageEnabled(true);

                                // setMixedContentMode only exists from API 21, so older devices
                                // keep the WebView default.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    //MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
                                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                                }

                                settings.setAllowFileAccess(true);
                                settings.setAllowFileAccessFromFileURLs(true);
                                settings.setAllowUniversalAccessFromFileURLs(true);

                                settings.setUseWideViewPort(true);
                                settings.setBuiltInZoomControls(true);
                                settings.setPluginState(WebSettings.PluginState.ON);
                                mWebview.requestFocus();
                                settings.setLoadWithOverviewMode(true);
                                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                // Keeps link navigation inside this WebView and filters file:
                                // URLs, as WebViewController shows.
                                mWebview.setWebViewClient(new WebViewController());
                                System.out.println(fileUrl);
                                // The agree bar is shown for both viewer paths and the HTML path,
                                // but not for a sign_url loaded directly.
                                ll_agree.setVisibility(View.VISIBLE);
                                // PDF 通过本地 pdf.js 查看器显示
                                mWebview.loadUrl("file:///android_asset/pdf_js/web/viewer.html?file=" + Uri.encode(sign_url));
                            }else {
                                WebSettings settings = mWebview.getSettings();
                                settings.setDomStorageEnabled(true);
                                //支持javascript
                                settings.setJavaScriptEnabled(true);
                                //是否显示网页图片
                                settings.setBlockNetworkImage( false );
                                //设置js可以直接打开窗口，如window.open()，默认为false
                                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                                settings.setLoadsImagesAutomatically(true);
                                // 设置可以支持缩放
                                settings.setSupportZoom(true);
                                //启用webview本地存储
                                settings.setDomStorageEnabled(true);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    //MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
                                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                                }

                                // A remote page loaded directly needs no file access, so all three
                                // file-access switches are turned off here.
                                settings.setAllowFileAccess(false);
                                settings.setAllowFileAccessFromFileURLs(false);
                                settings.setAllowUniversalAccessFromFileURLs(false);

                                settings.setUseWideViewPort(true);
                                settings.setBuiltInZoomControls(true);
                                settings.setPluginState(WebSettings.PluginState.ON);
                                mWebview.requestFocus();
                                settings.setLoadWithOverviewMode(true);
                                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                mWebview.setWebViewClient(new WebViewController());
                                System.out.println(sign_url);
                                mWebview.loadUrl(sign_url);
                            }
                        }else {
                            if(form == 1){
                                // Read only in this branch; the eSign viewer branch uses sign_url
                                // instead.
                                fileUrl = data.optString("fileUrl");
                                WebSettings settings = mWebview.getSettings();
                                settings.setDomStorageEnabled(true);
                                //支持javascript
                                settings.setJavaScriptEnabled(true);
                                //是否显示网页图片
                                settings.setBlockNetworkImage( false );
                                //设置js可以直接打开窗口，如window.open()，默认为false
                                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                                settings.setLoadsImagesAutomatically(true);
                                // 设置可以支持缩放
                                settings.setSupportZoom(true);
                                //启用webview本地存储
                                settings.setDomStorageEnabled(true);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    //MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
                                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                                }

                                settings.setAllowFileAccess(true);
                                settings.setAllowFileAccessFromFileURLs(true);
                                settings.setAllowUniversalAccessFromFileURLs(true);

                                settings.setUseWideViewPort(true);
                                settings.setBuiltInZoomControls(true);
                                settings.setPluginState(WebSettings.PluginState.ON);
                                mWebview.requestFocus();
                                settings.setLoadWithOverviewMode(true);
                                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                mWebview.setWebViewClient(new WebViewController());
                                System.out.println(fileUrl);
                                ll_agree.setVisibility(View.VISIBLE);
                                mWebview.loadUrl("file:///android_asset/pdf_js/web/viewer.html?file=" + Uri.encode(fileUrl));
                            }else {
                                ll_agree.setVisibility(View.VISIBLE);
                                content = data.optString("content");
                                // A null base URL gives the HTML no origin, so relative links and
                                // images in content cannot resolve. No WebViewController is
                                // installed in this branch, so link taps get the WebView default
                                // handling.
                                mWebview.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);
                                mWebview.setWebChromeClient(new WebChromeClient());
                            }
                        }
                    }else if(code.equals("110")){
                        // Code "110" opens the token dialog from MyDialog and shows nothing else.
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(weak.get(),"加载失败!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A transport failure only shows a toast; there is no retry, and the WebView stays
                // empty.
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the acceptance as a PUT. The agreement id goes in the body as "contractId", the same
     * value dealData sends as "agrId". On success the activity finishes without calling setResult,
     * unlike the confirm path in sendEmail.
     */
    private void agreeContract() {
        String url = "https://www.staffportal.example/mobile/staff/agreeContract/"+staffId;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("contractId",proPojo.getAgrId());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Only "0" closes the screen. "110" opens the token dialog, and any other code
                    // shows the server's "message" text.
                    if(code.equals("0")){
                        finish();
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }else {
                        Toast.makeText(weak.get(),status.optString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Binds views from the given activity and wires clicks. An agreement that is already accepted
     * hides the read toggle, so accept_btn keeps the state the layout gives it and only shows the
     * signed label.
     */
    private void initView(ContractActivity contractActivity) {
        image_Line = (LinearLayout) contractActivity.findViewById(R.id.image_line);
        ll_agree = (LinearLayout) contractActivity.findViewById(R.id.ll_agree);
        ll_read = (LinearLayout) contractActivity.findViewById(R.id.ll_read);
        iv_read  = (ImageView) contractActivity.findViewById(R.id.iv_read);
        pro_title = (TextView) contractActivity.findViewById(R.id.pro_title);
        mWebview = (WebView) contractActivity.findViewById(R.id.con_webview);
        accept_btn = (Button) contractActivity.findViewById(R.id.accept_btn);
        // First use of proPojo; a missing extra fails here with a NullPointerException before any
        // request is made.
        pro_title.setText(proPojo.getAgrName());
        ll_read.setOnClickListener(this);
        image_Line.setOnClickListener(this);
        accept_btn.setOnClickListener(this);
        if(proPojo.isAccepted()){
            ll_read.setVisibility(View.GONE);
            accept_btn.setText("已签署");
        }
    }

    @Override
    public void onClick(View v) {
        // Three click targets: the read toggle, the back area and the accept button.
        switch (v.getId()) {
            case R.id.ll_read:
                // 切换“已阅读”状态，只有勾选后才可点击同意按钮
                if(read){
                    // Unchecking greys the button and disables it, so agreeContract can only be
                    // reached after the user checks the read box again.
                    iv_read.setBackgroundResource(R.drawable.ovalp);
                    accept_btn.setBackgroundColor(Color.GRAY);
                    accept_btn.setEnabled(false);
                    read = false;
                }else{
                    iv_read.setBackgroundResource(R.drawable.checked);
                    accept_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                    accept_btn.setEnabled(true);
                    read = true;
                }
                break;
            case R.id.image_line:
                // Closes the screen without setting a result.
                weak.get().finish();
                break;
            case R.id.accept_btn:
                // Checks the flag from the incoming ProPojo, so an agreement already accepted
                // shows a toast and sends no second request.
                if(proPojo.isAccepted()){
                    Toast.makeText(weak.get(),"你已经签署过此协议了",Toast.LENGTH_SHORT).show();
                }else{
                    agreeContract();
                }
                break;

        }
    }

    /**
     * Asks the server to email the agreement and shows the loading dialog until the response
     * arrives. On code "0" it reports the first address in data.accepted and, on confirm, returns
     * the ProPojo marked accepted.
     */
    private void sendEmail() {
        mDialog.show();
        String url = "https://www.staffportal.example/mobile/staff/sendAgreement/"+ staffId;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("agrId",proPojo.getAgrId());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if(code.equals("0")){
                        // The dialog is dismissed before "data" is parsed, so a JSONException
                        // thrown below finds it already closed.
                        if(mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray accepted = data.optJSONArray("accepted");
                        // Only the first entry is shown. An empty array makes get(0) throw
                        // JSONException, which the catch below handles.
                        String s1 = accepted.get(0).toString();
                        String content = "该合同/协议已发送至邮箱："+s1+"，请注意查收";
                        final SweetAlertDialog dialog = MyDialog.getConfirmDialog(weak.get(),"邮件发送提醒",content);
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Marks the agreement accepted locally and returns it with
                                    // result code 6 under the key "proPojo", which is lowercase,
                                    // unlike the "ProPojo" key read in onCreate.
                                    proPojo.setAccepted(true);
                                    Intent intent = new Intent();
                                    intent.putExtra("proPojo",proPojo);
                                    setResult(6,intent);
                                    finish();
                                }
                            });
                        dialog.show();
                    }else if(code.equals("110")){
                        if(mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        MyDialog.getTokenDialog(weak.get());
                    }else {
                        if(mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        Toast.makeText(weak.get(),message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Each exit path checks isShowing before dismissing, so repeated dismissal on
                    // overlapping outcomes does nothing.
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                // A cancelled request also closes the loading dialog, and no toast is shown.
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Used by the three settings-configured branches of dealData. It keeps every navigation in the
     * same WebView and drops file: URLs outside the app assets.
     */
    public class WebViewController extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.regionMatches(true, 0, "file:", 0, 5)
                    && !url.startsWith("file:///android_asset/")) {
                return true;
            }
            // Every other URL, such as an https link, is reloaded in this WebView, and returning
            // true stops the default handling.
            view.loadUrl(url);
            return true;
        }
    }
}
