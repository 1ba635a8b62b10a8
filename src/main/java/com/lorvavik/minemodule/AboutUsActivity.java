/*
 * Shows the app's version name and clickable user-agreement and privacy-policy links. It also asks
 * the server for the latest version record of this package. initView reads the version from
 * PackageManager and builds the link spans, then calls getVersion with the package name as
 * identifier. A response with code "0" fills the version fields, and code "110" shows the token
 * dialog. Only the introduction text is displayed, set in onFinished.
 */
package com.lorvavik.minemodule;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.MyClickableSpan;
import com.lorvavik.view.MyClickableSpan1;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//关于页面
public class AboutUsActivity extends BaseActivity {
    private TextView tv_introduction;
    private TextView tv_statement, tv_description, tv_version_code;

    private LinearLayout ll_back_aboutus;
    /**
     * These three fields are filled from this app's own PackageInfo in initView.
     */
    private String versionName;
    private int versionCode;
    private String packageName;
    /**
     * These fields are filled from the latestVersion response's data object; only introduction is
     * shown on screen.
     */
    private String objectId;
    private String identifier;
    private String version;
    private String downloadUrl;
    private boolean forceUpdate;
    private String introduction;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();

    }

    private void initView() {
        tv_version_code = (TextView) findViewById(R.id.tv_version_code);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_statement = (TextView) findViewById(R.id.tv_statement);
        ll_back_aboutus = (LinearLayout) findViewById(R.id.ll_back_aboutus);
        SpannableString spannableString = new SpannableString("《用户协议》");
        // The span covers the whole title string, so the entire text is clickable.
        spannableString.setSpan(new MyClickableSpan("《用户协议》", this), 0, "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_statement.append(spannableString);
        SpannableString spannableString1 = new SpannableString("《隐私政策》");
        spannableString1.setSpan(new MyClickableSpan1("《隐私政策》", this), 0, "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The separator is appended between the two spans, outside both, so it is not clickable.
        tv_statement.append("|");
        tv_statement.append(spannableString1);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tv_statement.setMovementMethod(LinkMovementMethod.getInstance());

        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = pi.versionName;
        versionCode = pi.versionCode;
        packageName = pi.packageName;

        // The version name is shown with a "V" prefix.
        tv_version_code.setText("V" + versionName);

        ll_back_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This must run after packageName is set, because packageName is sent as the identifier.
        getVersion();

    }

    private void getVersion() {
        RequestParams params = new RequestParams("https://api.example/mobile/systemSetting/latestVersion");
        params.addParameter("identifier", packageName);
        // The session token is read from shared preferences as "pk_session". It defaults to an
        // empty string when absent.
        String token = SharedPreferencesUtils.getString(AboutUsActivity.this, "pk_session", "");
        params.addHeader("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String checkCode = status.optString("code");
                    String message = status.optString("message");
                    // Any status code other than "0" or "110" is ignored without a message.
                    if (checkCode.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        objectId = data.optString("objectId");
                        identifier = data.optString("identifier");
                        version = data.optString("version");
                        downloadUrl = data.optString("downloadUrl");
                        // optBoolean and optString fall back to false and "" when a key is
                        // missing.
                        forceUpdate = data.optBoolean("forceUpdate");
                        introduction = data.optString("introduction");
                        description = data.optString("description");
                    } else if (checkCode.equals("110")) {
                        MyDialog.getTokenDialog(AboutUsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AboutUsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs whatever the outcome. If no successful response arrived, introduction
                // is still null and the TextView shows empty text.
                tv_introduction.setText(introduction);
            }
        });


    }
}
