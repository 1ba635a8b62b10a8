/*
 * Shows and edits the user's basic resume profile: name, gender, birth date, phone and email. On
 * creation it prefills the phone from the vphone preference, then loads the stored profile for
 * pk_user and fills the fields, locking name, gender and birth date when they already hold values.
 * A text watcher on every field switches the save button between a grey state that only warns and
 * a white state that calls dealData, depending on whether name, gender and birth date are all
 * filled. dealData validates the input and sends it with a PUT, caching the name and closing the
 * screen on success.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.BasicPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description：基本信息
 */
public class Activity_resume_bsinfo extends BaseActivity implements TextWatcher {
    private LinearLayout dack_line;
    private TextView tv_job_save;
    private EditText name,email;
    /**
     * sex and bdate are not typed into; tapping them opens a wheel or a date dialog that is given
     * the view. All five fields feed the text watcher.
     */
    private TextView sex,phone,bdate;

    private String pk_user;
    private String pk_rid;
    /**
     * Set only when the profile load returns code 0; onFinished skips filling the fields while it
     * is null.
     */
    private BasicPojo pojo;
    /**
     * Phone stored under vphone, shown before the server responds and also used as the mobile
     * fallback in dealData.
     */
    private String pk_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_resume_baseinfo);

        pk_name = SharedPreferencesUtils.getString(this, "vphone", "");

        Intent intent = getIntent();
        if (intent != null){
            // pk_rid is read from the launching intent when one is present.
            pk_rid = intent.getStringExtra("pk_rid");
        }
        initView();
        initData();
    }

    private void initView() {
        dack_line = (LinearLayout) findViewById(R.id.back_line);
        tv_job_save = (TextView) findViewById(R.id.tv_job_save);
        name = (EditText)findViewById(R.id.baseinfo_name);
        sex = (TextView)findViewById(R.id.baseinfo_sex);
        phone = (TextView)findViewById(R.id.baseinfo_phone);
        phone.setText(pk_name);
        bdate = (TextView)findViewById(R.id.baseinfo_date);
        email = (EditText)findViewById(R.id.baseinfo_email);
        tv_job_save.setOnClickListener(ClickListener);
        sex.setOnClickListener(ClickListener);
        bdate.setOnClickListener(ClickListener);
        // Every field shares this activity as its watcher, so any change, including setText from
        // the loaded profile, re-evaluates the save button.
        name.addTextChangedListener(this);
        sex.addTextChangedListener(this);
        bdate.addTextChangedListener(this);
        email.addTextChangedListener(this);
        phone.addTextChangedListener(this);

        dack_line.setOnClickListener(ClickListener);
    }

    private void initData() {
        pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        // An empty user id skips the request, so only the preset phone is shown.
        if (pk_user.equals("")){
            showToastShort("用户id异常"+pk_user);
            Log.e("用户id异常:", pk_user);
        }else {
            String url = "https://www.app-server.example/mobile/profile/"+pk_user+"/basic";
            RequestParams params = new RequestParams(url);
            params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject status = json.getJSONObject("status");
                        String code = status.optString("code");
                        String message = status.optString("message");
                        if (code.equals("0")) {
                            JSONObject data = json.getJSONObject("data");
                            pojo = (BasicPojo) JsonUtil.fromJson(data.toString(), new TypeToken<BasicPojo>(){}.getType());

                        }else if(code.equals("110")){
                            MyDialog.getTokenDialog(Activity_resume_bsinfo.this);
                        }else {
                            showToastShort(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToastShort("请求异常");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // 请求失败时没有数据可填
                    if (pojo == null) {
                        return;
                    }
                    // These setText calls fire afterTextChanged, so a profile that already has
                    // name, gender and birth date makes the save button active.
                    name.setText(pojo.getName());
                    sex.setText(pojo.getGender());
                    bdate.setText(pojo.getDob());
                    phone.setText(pojo.getMobile());
                    email.setText(pojo.getEmail());
                    // Fields that already hold a value are disabled so they cannot be changed;
                    // empty ones stay editable, and email and phone are never disabled here.
                    if (!pojo.getName().isEmpty()){
                        name.setEnabled(false);
                    }
                    if (!pojo.getGender().isEmpty()){
                        sex.setEnabled(false);
                    }
                    if (!pojo.getDob().isEmpty()){
                        bdate.setEnabled(false);
                    }
                }
            });
        }

    }


    /**
     * The first handler for the save button only warns; the first text change replaces the save
     * button's listener.
     */
    View.OnClickListener ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_line:
                    finish();
                    break;
                case R.id.tv_job_save:
                    showToastShort("所填写信息不能为空");
                    break;
                //选择时间
                case R.id.baseinfo_date:
                    DialogUtil.showDateDialog(bdate,Activity_resume_bsinfo.this);

                    break;
                case R.id.baseinfo_sex:
                    // The sex TextView is passed to the wheel helper, and the popup is shown with
                    // the tapped view.
                    WheelUtil.getSexWheel((WheelViews) findViewById(R.id.wheelviews),sex,Activity_resume_bsinfo.this).show(v);
                    break;
            }
        }
    };
    private void dealData(){
        // pk_user is read again at save time instead of reusing the value from initData.
        pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        final String nameValue = name.getText().toString();
        String sexValue = sex.getText().toString();
        String birthday = bdate.getText().toString();
        String phoneValue = phone.getText().toString();
        String emailValue = email.getText().toString();

        // Checks stop at the first failure. Email may be empty but must be well formed if given.
        // Gender and birth date are not checked here because dealData is only attached to the save
        // button when both are filled.
        if (TextUtils.isEmpty(nameValue)){
            showToastShort("姓名不能为空");
        }else if (TextUtils.isEmpty(phoneValue)){
            showToastShort("手机号不能为空");
        }else if(!RegularUtil.isMobileNO(phoneValue)){
            showToastShort("手机号码格式不正确");
        }else if(!TextUtils.isEmpty(emailValue) && !RegularUtil.isEmail(emailValue)){
            showToastShort("邮箱格式不正确");
        }
        else {
            String url = "https://www.app-server.example/mobile/profile/"+pk_user+"/basic";
            RequestParams params = new RequestParams(url);
            params.addParameter("name", nameValue);
            params.addParameter("gender", sexValue);
            params.addParameter("dob", birthday);
            params.addParameter("email", emailValue);
            if (TextUtils.isEmpty(phoneValue)) {
                params.addParameter("mobile", pk_name);
            } else {
                params.addParameter("mobile", phoneValue);
            }
            params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
            // Sent as an HTTP PUT to the same URL that initData loads from.
            x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject status = json.getJSONObject("status");
                        String code = status.optString("code");
                        String message = status.optString("message");
                        // On code 0 the name is cached under mName and the screen closes; 110
                        // opens the token dialog; any other code shows the server message.
                        if (code.equals("0")) {
                            SharedPreferencesUtils.saveString(Activity_resume_bsinfo.this, "mName", nameValue);
                            showToastShort("保存成功");
                            finish();
                        }else if(code.equals("110")){
                            MyDialog.getTokenDialog(Activity_resume_bsinfo.this);
                        }else {
                            showToastShort(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToastShort("请求异常");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The two conditions are exact opposites, so each change installs exactly one listener:
        // white with dealData when name, gender and birth date are all non-empty, grey with a
        // warning otherwise. Email and phone do not affect this state.
        if (!TextUtils.isEmpty(name.getText().toString()) &&
                !TextUtils.isEmpty(sex.getText().toString()) &&
                !TextUtils.isEmpty(bdate.getText().toString())){
            tv_job_save.setTextColor(Color.WHITE);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealData();
                }
            });
        }
        if (TextUtils.isEmpty(name.getText().toString()) ||
                TextUtils.isEmpty(sex.getText().toString()) ||
                TextUtils.isEmpty(bdate.getText().toString())){
            tv_job_save.setTextColor(Color.GRAY);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("所填写信息不能为空");
                }
            });
        }
    }
}
