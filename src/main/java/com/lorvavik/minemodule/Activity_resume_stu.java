/*
 * Lets a user add one education entry (school, major, degree, intake date, graduation date) to
 * their resume and post it to the server. On creation it wires the five inputs to a shared click
 * listener and to this class as a text watcher, then starts an asynchronous fetch that fills the
 * degree list used by the picker. Each text change re-checks that all five fields are filled and
 * swaps the save button's listener and colour. Only when every field is filled and the dates
 * compare correctly does dealData() post the entry, and the screen closes once the server answers
 * with code "0".
 */
package com.lorvavik.minemodule;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.DictionaryPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_resume_stu extends BaseActivity implements TextWatcher {
    //简历 - 基本信息中的 学生简历module
    private LinearLayout back_line;
    private ImageView job_back_image;
    private TextView tv_job_save;
    private EditText stu_school;
    private EditText stu_p;
    private TextView stu_de;
    private TextView stu_intd, stu_outd;
    /**
     * The activity is passed to helpers, preference reads and dialogs through this reference; it
     * is set in onCreate before initView runs, because degree() calls weak.get().
     */
    private WeakReference<Activity> weak;
    /**
     * Degree labels shown by the wheel picker. initView creates it empty and degree() fills it
     * asynchronously, so a picker opened before that request succeeds gets an empty list.
     */
    private ArrayList<String> degreelist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_basestu);
        ActivityUtil.activityList.add(this);
        // Must come before initView(), which starts degree() and reads preferences through
        // weak.get().
        weak = new WeakReference<>(this);
        initView();
    }

    private void initView() {
        back_line = (LinearLayout) this.findViewById(R.id.back_line);
        job_back_image = (ImageView) this.findViewById(R.id.job_back_image);
        tv_job_save = (TextView) this.findViewById(R.id.tv_job_save);
        stu_school = (EditText) this.findViewById(R.id.stuinfo_school);
        stu_p = (EditText) this.findViewById(R.id.stuinfo_per);
        stu_de = (TextView) this.findViewById(R.id.stuinfo_dep);
        stu_outd = (TextView) this.findViewById(R.id.stuinfo_outdate);
        stu_intd = (TextView) this.findViewById(R.id.stuinfo_indate);

        back_line.setOnClickListener(ClickListener);
        job_back_image.setOnClickListener(ClickListener);
        tv_job_save.setOnClickListener(ClickListener);
        stu_de.setOnClickListener(ClickListener);
        stu_intd.setOnClickListener(ClickListener);
        stu_outd.setOnClickListener(ClickListener);

        //文本变化监听
        stu_school.addTextChangedListener(this);
        stu_p.addTextChangedListener(this);
        stu_de.addTextChangedListener(this);
        stu_outd.addTextChangedListener(this);
        stu_intd.addTextChangedListener(this);

        //获取学生的学历信息
        degreelist = new ArrayList<>();
        // The request is asynchronous, so initView returns before the list is filled.
        degree();
    }


    /**
     * Shared handler for back, save, degree and the two date fields; the save case here applies
     * only until afterTextChanged installs its own listener on tv_job_save.
     */
    View.OnClickListener ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_line:
                case R.id.job_back_image:          //返回上一级
                    finish();
                    break;
                // Until the first text change replaces this listener, pressing save always shows
                // the "fields must not be empty" toast, whatever the inputs hold.
                case R.id.tv_job_save:         //信息未填写完整
                    showToastShort("所填写信息不能为空");
                    break;
                case R.id.stuinfo_dep:          //学历
                    // The wheel is given stu_de as its target; a change to stu_de's text also runs
                    // afterTextChanged, because this class watches that view.
                    WheelUtil.getWheel((WheelViews) findViewById(R.id.wheelviews), degreelist, stu_de, weak.get()).show(v);
                    break;
                case R.id.stuinfo_indate:           //入学时间
                    // Hides the soft keyboard left open by the school or major inputs before the
                    // date dialog appears.
                    KeyBordUtil.hideKeyBord(weak.get(), v);
                    // The dialog gets the intake-date view as its target; a change to that text
                    // triggers afterTextChanged like the other fields.
                    DialogUtil.showDateDialog(stu_intd, weak.get());
                    break;
                case R.id.stuinfo_outdate:          ///毕业时间
                    KeyBordUtil.hideKeyBord(weak.get(), v);
                    DialogUtil.showDateDialog(stu_outd, weak.get());
                    break;
            }
        }
    };

    /**
     * 增加学生信息的Resume
     */
    private void dealData() {
        // Blocks repeated taps while the POST is in flight; onFinished re-enables the button after
        // success, error or cancel alike.
        tv_job_save.setEnabled(false);
        String pk_user = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        String school = stu_school.getText().toString();                //学校
        String major = stu_p.getText().toString();  //专业
        String degree = stu_de.getText().toString();    //学历
        String graduation_year = stu_outd.getText().toString();         // 毕业日期
        String start_year = stu_intd.getText().toString();        // 入学日期
        String url = "https://www.app-host.example/mobile/profile/" + pk_user + "/education";
        RequestParams rp = new RequestParams(url);
        rp.addParameter("graduation_school", school);
        rp.addParameter("major", major);
        rp.addParameter("degree", degree);
        rp.addParameter("graduation_year", graduation_year);
        rp.addParameter("start_year", start_year);
        // The session token saved under "pk_session" authenticates the request; code "110" in the
        // reply triggers the token dialog.
        rp.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusobj = jsonObject.getJSONObject("status");
                    String code = statusobj.optString("code");
                    // Code "0" closes the screen; "110" opens the token dialog; any other code
                    // leaves the screen open with no message.
                    if (code.equals("0")) {
                        finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToastShort("请求异常！");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                tv_job_save.setEnabled(true);
            }
        });
    }

    /**
     * 获取学生的学历信息
     */
    private void degree() {
        String degree = "https://www.app-host.example/mobile/dictionary/list";
        RequestParams rp = new RequestParams(degree);
        rp.addBodyParameter("uid", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        rp.addBodyParameter("type", "degree");
        rp.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(rp, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusobj = jsonObject.getJSONObject("status");
                    String code = statusobj.optString("code");
                    // Any non-"0" code leaves degreelist as it was; only "110" gives the user
                    // feedback.
                    if ("0".equals(code)) {
                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            Object obj = jsonarray.get(i);
                            // Each array element is turned back into JSON text with toString() and
                            // parsed by Gson into a DictionaryPojo.
                            DictionaryPojo p = (DictionaryPojo) JsonUtil.fromJson(obj.toString(), new TypeToken<DictionaryPojo>() {
                            }.getType());
                            // Values are appended in server order, and duplicates are kept.
                            degreelist.add(p.getValue());
                        }
                    } else {
                        if (code.equals("110")) {
                            MyDialog.getTokenDialog(weak.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are silent here, so the picker simply keeps whatever list it
            // already has.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after a change in any of the five watched fields and re-reads all five, not only
        // the one that changed. Example: school, major, degree and graduation date filled but
        // intake date empty puts this check false and the next one true, so save turns gray.
        if (!TextUtils.isEmpty(stu_school.getText().toString()) && !TextUtils.isEmpty(stu_p.getText().toString())
                && !TextUtils.isEmpty(stu_de.getText().toString()) && !TextUtils.isEmpty(stu_outd.getText().toString())
                && !TextUtils.isEmpty(stu_intd.getText().toString())) {
            tv_job_save.setTextColor(Color.WHITE);
            // Each qualifying change installs a new listener that replaces the previous one; only
            // the latest is active.
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String timein = stu_intd.getText().toString().trim();
                    String timeout = stu_outd.getText().toString().trim();
                    // The entry is sent only when DateUtil.compareDate accepts the intake date as
                    // coming before the graduation date; otherwise a toast asks the user to pick
                    // the dates again.
                    boolean compareDate = DateUtil.compareDate(timein, timeout);
                    if (compareDate) {
                        dealData();
                    } else {
                        //issue error warnning information
                        showToastShort("毕业时间应在入学时间之后，请重新选择");
                    }
                }
            });
        }

        // This is the exact complement of the check above, so every call runs exactly one of the
        // two branches.
        if (TextUtils.isEmpty(stu_school.getText().toString()) || TextUtils.isEmpty(stu_p.getText().toString())
                || TextUtils.isEmpty(stu_de.getText().toString()) || TextUtils.isEmpty(stu_outd.getText().toString())
                || TextUtils.isEmpty(stu_intd.getText().toString())) {

            tv_job_save.setTextColor(Color.GRAY);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("所填写信息不能为空");
                }
            });
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
