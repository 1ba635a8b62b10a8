/*
 * Collects how a work certificate should be delivered, by email or by post, and asks the server
 * for a preview before opening CertificatePreviewActivity. onCreate registers the activity in
 * ActivityUtil.activityList, reads staffId and builds the request URL from it, then binds the
 * views and routes every click to the single onClick. The review button runs dealNext, which
 * requires at least one complete delivery route and well-formed email and phone values before it
 * calls onJobCertificate. That request PUTs an empty position with the session token, and on code
 * "0" forwards the returned HTML and the entered delivery fields to the preview screen while this
 * screen stays open.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CertificateWorkActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private Button btn_review;
    private TextView tv_certificate;
    // 弹窗
    private SweetAlertDialog loadDialog;
    /**
     * Holds this activity; dialogs, toasts, intents and the click listener all go through
     * weak.get().
     */
    private WeakReference<CertificateWorkActivity> weak;

    private String out_url;
    private String staffId;

    /**
     * HTML returned by the server on success, forwarded to the preview screen as the "data" extra.
     */
    private String data;
    private EditText et_email;
    private EditText et_address;
    private EditText et_receiver;
    private EditText et_contact;
    private TextView tv_remark;
    private TextView tv_apply_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_work);

        // Added to the shared activity list; this class never removes it.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(CertificateWorkActivity.this);
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
        }

        initView();
        initData();
        initListener();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_review = (Button) findViewById(R.id.btn_review);
        tv_certificate = (TextView) findViewById(R.id.tv_certificate);
        tv_apply_record = (TextView) findViewById(R.id.tv_apply_record);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        et_email = (EditText) findViewById(R.id.et_email);
        et_address = (EditText) findViewById(R.id.et_address);
        et_receiver = (EditText) findViewById(R.id.et_receiver);
        et_contact = (EditText) findViewById(R.id.et_contact);
    }

    private void initData() {
        // 在职证明发送请求地址
        out_url = "https://www.service.example/mobile/certificate/workCertificate/" + staffId;

    }

    private void initListener() {
        // weak.get() is this activity, which implements OnClickListener, so all three views share
        // the onClick below.
        ll_back.setOnClickListener(weak.get());
        btn_review.setOnClickListener(weak.get());
        tv_apply_record.setOnClickListener(weak.get());
    }

    @Override
    public void onClick(View v) {
        // There is no default case; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                weak.get().finish();
                break;
            case R.id.btn_review:
                dealNext();
                break;
            // Opens the application history with type "workCertificate", the same type the preview
            // screen receives.
            case R.id.tv_apply_record:
                Intent intent = new Intent(weak.get(), CertificateListActivity.class);
                intent.putExtra("staffId", staffId);
                intent.putExtra("type", "workCertificate");
                startActivity(intent);


        }

    }

    private void dealNext() {
        // True when email is empty and the postal route is incomplete. Example: email "", address
        // "A", receiver "B", contact "" gives true and the toast; email filled with all postal
        // fields empty gives false, so postal delivery counts only when all three fields are
        // filled.
        boolean flag = et_email.getText().toString().isEmpty() &&
                (et_address.getText().toString().isEmpty()
                        || et_receiver.getText().toString().isEmpty()
                        || et_contact.getText().toString().isEmpty());
        if (flag) {
            showToastShort("您至少要指定一种接收方式");
            return;
        }
        // Only fields that are filled are validated, email first, so at most one toast shows per
        // tap. A valid email with a partly filled postal route passes both checks.
        if (!et_email.getText().toString().isEmpty() && !RegularUtil.isEmail(et_email.getText().toString())) {
            showToastShort("请输入有效的电子邮箱");
        } else if (!et_contact.getText().toString().isEmpty() && !RegularUtil.isMobileNO(et_contact.getText().toString())) {
            showToastShort("请输入有效的邮递联系方式");
        } else {
            // Reached only when every check above has passed.
            onJobCertificate();
        }
    }

    //请求在职证明预览
    private void onJobCertificate() {
        // 显示加载框
        if (null != loadDialog && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        RequestParams rParams = new RequestParams(out_url);
        // Position is always sent as an empty string, and the same empty value is passed on to the
        // preview.
        rParams.addBodyParameter("position", "");
        // 添加Token字段标识
        rParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, rParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject throws when "status" is absent; the catch below only prints
                    // the stack trace, so the user sees no message, though onFinished still hides
                    // the dialog.
                    JSONObject statusJSON = jsonObject.getJSONObject("status");
                    String code = statusJSON.optString("code");
                    String message = statusJSON.optString("message");
                    if ("0".equals(code)) {
                        data = jsonObject.optString("data");
                        // 跳转证明预览页面
                        Intent intent = new Intent(weak.get(), CertificatePreviewActivity.class);
                        intent.putExtra("staffId", staffId);
                        intent.putExtra("type", "workCertificate");
                        intent.putExtra("data", data);
                        intent.putExtra("position", "");
                        intent.putExtra("email", et_email.getText().toString());
                        intent.putExtra("address", et_address.getText().toString());
                        intent.putExtra("receiver", et_receiver.getText().toString());
                        intent.putExtra("contact", et_contact.getText().toString());
                        // This activity is not finished, so back from the preview returns to the
                        // filled-in form.
                        startActivity(intent);
                    } else if (code.equals("110")) {
                        // The token branch shows no message dialog of its own here.
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        // Any other code shows the server's message and leaves the form open for
                        // correction.
                        MyDialog.getConfirmDialog(weak.get(), message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast; the user can tap the review button again.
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
