/*
 * Collects a written reason why the user cannot provide a highest-education certificate and
 * submits it. onCreate reads the staff id, school and graduation date from the intent, then
 * initView builds the declaration sentence. It also registers this activity as both the click
 * listener and the reason box's text watcher. Submitting needs a non-blank reason, which is sent
 * as a PUT body parameter to a path ending in the staff id, along with the session token header.
 * The button stays disabled while the request is in flight, and a success code stores a flag in
 * shared preferences before the screen closes.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：无学历说明
 */

public class NoEducationActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    /**返回*/
    private LinearLayout ll_back;
    /**文件说明*/
    private TextView tv_declare;
    /**无学历原因*/
    private EditText et_reson;
    /**提交*/
    private Button confirm_btn;
    /**入参*/
    private String staffId;
    /**
     * The school and date are used only in the declaration text. The date must have at least 7
     * characters for the substring in initView.
     */
    private String graduation_school;
    private String graduation_year;
    private WeakReference<NoEducationActivity> weak;
    /**
     * 最多字数
     */
    private int num = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_education);
        ActivityUtil.activityList.add(this);
        weak=new WeakReference<>(this);
        Intent intent = getIntent();
        if (intent != null){
            staffId = intent.getStringExtra("staffId");
            graduation_school = intent.getStringExtra("graduation_school");
            graduation_year = intent.getStringExtra("graduation_year");
        }
        // This always passes here, because the reference was just made from this.
        if (weak.get() != null) {
            initView(weak.get());
        }
    }

    private void initView(NoEducationActivity activity) {
        ll_back= (LinearLayout) activity.findViewById(R.id.ll_back);
        tv_declare= (TextView) activity.findViewById(R.id.tv_declare);
        et_reson= (EditText) activity.findViewById(R.id.et_reson);
        confirm_btn= (Button) activity.findViewById(R.id.confirm_btn);

        // graduation_year arrives as "YYYY-MM-DD" (the education screens' date dialog). Its year and month
        // are kept, the dash becomes "年" and "月" is appended, giving "YYYY年MM月".
        tv_declare.setText("本人于"+graduation_year.substring(0, 7).replace("-","年")+"月毕业于"+graduation_school+"，" +
                "因下列原因无法提供最高学历证明，由此产生的问题与示例公司无关。");
        // Registering this activity as the watcher lets onTextChanged check the length after every
        // edit.
        et_reson.addTextChangedListener(this);
        ll_back.setOnClickListener(activity);
        confirm_btn.setOnClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                weak.get().finish();
                break;
            case R.id.confirm_btn://确定提交
                // A whitespace-only reason is rejected, but the raw untrimmed text is what
                // dealCommit sends.
                if (et_reson.getText().toString().trim().isEmpty()){
                    Toast.makeText(weak.get(), "请输入原因!", Toast.LENGTH_SHORT).show();
                }else{
                    dealCommit();
                }
                break;
        }
    }

    private void dealCommit() {
        // Disabling the button blocks a second submit while the request is pending; onFinished
        // turns it back on.
        confirm_btn.setEnabled(false);
        String url = "https://api.example/mobile/user/explanationForCertifi/"+staffId;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("explanation", et_reson.getText().toString());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String status_code = status.optString("code");
                    if (status_code.equals("0")) {//提交成功
                        // The "noEducation" flag is saved before the screen is closed through the
                        // base class's finishActivity with null and 6.
                        SharedPreferencesUtils.saveBoolean(weak.get(), "noEducation", true);
                        NoEducationActivity.this.finishActivity(null,6);
                        Toast.makeText(weak.get(), "提交成功!", Toast.LENGTH_SHORT).show();
                    }else if(status_code.equals("110")){
                        //token过期
                        MyDialog.getTokenDialog(weak.get());
                    }else{
                        // Every code other than "0" and "110" gets the same duplicate-submission
                        // toast, whatever the server's reason.
                        Toast.makeText(weak.get(), "不能重复提交!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error only shows a toast, and the screen stays open. Once onFinished
                // re-enables the button, the user can submit again.
                Toast.makeText(weak.get(), "提交失败，请稍后重试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the button is always
                // re-enabled. Cancels show nothing else.
                confirm_btn.setEnabled(true);
            }
        });



    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The toast appears only when the length equals 200 exactly, for example on typing the
        // 200th character. This method neither trims nor blocks further input.
        if (et_reson.getText().toString().length() == num) {
            Toast.makeText(weak.get(), "字数不能超过200字", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
