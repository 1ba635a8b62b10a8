/*
 * Shows a trainee certificate application as HTML in a WebView and submits its fields with a PUT
 * request. onCreate reads every field from the launching Intent, then initView binds the views,
 * initData shows a return-reason dialog when status is 1, renders the passed HTML and builds the
 * submit URL from staffId, and initListener wires the back and submit buttons. Submitting sends
 * the stored fields as body parameters with the session token header and keeps the loading dialog
 * up until the request ends. The response's status code picks the outcome: "0" and any other
 * failure code both show a dialog whose confirm closes the screen, while "110" goes to the token
 * dialog.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CertificateTraineePreviewActivity extends BaseActivity {

    private Button btn_submit;
    private LinearLayout ll_back;
    private SweetAlertDialog loadDialog;
    /**
     * Holds this activity; every dialog, toast and preference read below goes through weak.get().
     */
    private WeakReference<CertificateTraineePreviewActivity> weak;

    private String out_url;
    /**
     * Read with a default of 0 when the extra is absent; only the value 1 triggers the
     * return-reason dialog.
     */
    private int status;
    private String staffId;
    private String remark;
    private String endDate;
    private String school;
    private String major;
    private String grade;
    private String degree;
    private String email;
    private String address;
    private String receiver;
    private String contact;
    /**
     * Starts as the HTML passed in by the caller; a successful submit overwrites it with the
     * response's data, which is not shown again.
     */
    private String data;
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_certificate_preview);

        weak = new WeakReference<>(CertificateTraineePreviewActivity.this);
        // Created once here and reused by every submit.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");

        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
            status = intent.getIntExtra("status", 0);
            remark = intent.getStringExtra("remark");
            endDate = intent.getStringExtra("endDate");
            school = intent.getStringExtra("school");
            major = intent.getStringExtra("major");
            grade = intent.getStringExtra("grade");
            degree = intent.getStringExtra("degree");
            email = intent.getStringExtra("email");
            address = intent.getStringExtra("address");
            receiver = intent.getStringExtra("receiver");
            contact = intent.getStringExtra("contact");
            data = intent.getStringExtra("data");
        }

        // Order matters: initData and initListener use the views that initView looks up.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        webview = (WebView) findViewById(R.id.webview);
    }

    private void initData() {
        // 原因
        if (remark == null || remark.isEmpty()) {
            // A fallback text means the reason dialog never opens with an empty body.
            remark = "未知原因，请联系工作人员！";
        }
        // 展示
        if (1 == status) {
            // Shown as soon as the screen opens, before the user can submit again.
            MyDialog.getConfirmDialog(weak.get(), "退回原因", remark).show();
        }
        // Webview展示
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        webview.setWebChromeClient(new WebChromeClient());

        // 实习生申请证明发送请求地址
        out_url = "https://www.service.example/mobile/certificate/commitTraineeCertificate/" + staffId;
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTraineeCertificate();
            }
        });
    }

    //正式提交实习证明申请
    private void commitTraineeCertificate() {
        // 显示加载框
        if (null != loadDialog && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        RequestParams rParams = new RequestParams(out_url);
        // Only the form fields from the Intent are sent; remark, status and data stay on the
        // device.
        rParams.addBodyParameter("endDate", endDate);
        rParams.addBodyParameter("school", school);
        rParams.addBodyParameter("major", major);
        rParams.addBodyParameter("grade", grade);
        rParams.addBodyParameter("degree", degree);
        rParams.addBodyParameter("email", email);
        rParams.addBodyParameter("address", address);
        rParams.addBodyParameter("receiver", receiver);
        rParams.addBodyParameter("contact", contact);
        // 添加Token字段标识
        rParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, rParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject throws if "status" is absent. The catch below logs and tells the user, and
                    // onFinished still hides the loading dialog.
                    JSONObject statusJSON = jsonObject.getJSONObject("status");
                    // optString returns "" when code is missing, so that case matches neither "0"
                    // nor "110" and falls into the final else.
                    String code = statusJSON.optString("code");
                    String message = statusJSON.optString("message");
                    if ("0".equals(code)) {
                        // Stored in the field only; nothing in this class reads it afterwards.
                        data = jsonObject.optString("data");
                        MyDialog.getConfirmDialog(weak.get(), "提交成功，请等待工作人员审核")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                }).show();
                    } else if (code.equals("110")) {
                        // Unlike the other branches this one does not finish the activity, so the
                        // form stays open.
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        // Any other code shows the server's message, and confirming closes the
                        // screen just as on success.
                        MyDialog.getConfirmDialog(weak.get(), message)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing failed after the server answered, so the submission may already be
                    // stored; the toast asks the user to check before retrying.
                    Toast.makeText(weak.get(), "提交结果未知，请稍后查看或重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast; the screen stays open so the user can tap submit again.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // 隐藏进度条
                if (null != loadDialog && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

}
