/*
 * Shows one existing education entry, passed in through the intent, for editing or deleting.
 * actionStart packs the entry as a Serializable extra, and onCreate copies its fields into the
 * five inputs and keeps its id. The text watcher registered in initView then decides, on each
 * change, whether the save button is armed. Save sends a PUT and delete sends a DELETE, both to a
 * URL ending in that id; either one closes the screen when the server returns code "0".
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.domain.StuResultItem;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_resume_stued extends BaseActivity implements TextWatcher {
    //简历 - 基本信息中的 学生简历module
    private LinearLayout back_line;
    private TextView stu_de;//学历
    private EditText stu_school;// 学校
    private EditText stu_p;// 专业
    private TextView stu_intd;// 入学时间
    private TextView stu_outd;  //毕业时间
    private Button stuinfo_de;  // 删除
    private TextView tv_job_save;// 保存
    /**
     * Server id of the entry being edited. It is set in onCreate from the passed item and appended
     * to both the update and delete URLs.
     */
    private String id;
    private static StuResultItem item;  //实体类对象

    /**
     * Shared handler; the save case here is active only until afterTextChanged replaces
     * tv_job_save's listener.
     */
    View.OnClickListener ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_line:      // 返回上一个界面
                    finish();
                    break;
                case R.id.tv_job_save: //保存
                    showToastShort("所填信息不能为空");
                    break;
                // Deletes at once, with no confirmation step.
                case R.id.stuinfoed_de:        //撤销（删除）
                    deleteListener();
                    break;
                case R.id.stuinfoed_dep:
                    // Unlike the add screen, the options come from WheelUtil.getDegree itself
                    // rather than from a list fetched from the server; the chosen value lands in
                    // stu_de and triggers the watcher.
                    WheelUtil.getDegree((WheelViews) findViewById(R.id.wheelviews), stu_de, Activity_resume_stued.this).show(v);
                    break;
                case R.id.stuinfoed_indate:
                    // Opens the date dialog with no keyboard hiding first; the chosen date goes to
                    // stu_intd and runs afterTextChanged.
                    DialogUtil.showDateDialog(stu_intd, Activity_resume_stued.this);
                    break;
                case R.id.stuinfoed_outdate:
                    DialogUtil.showDateDialog(stu_outd, Activity_resume_stued.this);
                    break;
            }
        }
    };

    /**
     * 跳转方法
     * @param context
     * @param item 学习实体对象
     */
    public static void actionStart(Context context, StuResultItem item) {
        Intent intent = new Intent(context, Activity_resume_stued.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_basestu_ed);
        ActivityUtil.activityList.add(this);    //添加Activity 方法
        // Views and watchers must exist before the setText calls below; each setText runs
        // afterTextChanged, so an entry whose five fields are all non-empty leaves save armed
        // without any user edit.
        initView();
        final Intent i = getIntent();
        // This placeholder is overwritten by the extra; when the extra is absent the field becomes
        // null, and the inputs keep their layout text.
        item = new StuResultItem();
        if (i != null) {
            item = (StuResultItem) i.getSerializableExtra("item");
            if (item != null) {
                // A null field is shown as empty, which keeps the save button gray until the user
                // fills it.
                if (item.getScName() != null) {
                    stu_school.setText(item.getScName());
                } else {
                    stu_school.setText("");
                }
                if (item.getScMaj() != null) {
                    stu_p.setText(item.getScMaj());
                } else {
                    stu_p.setText("");
                }

                if (item.geteDate() != null) {
                    stu_outd.setText(item.geteDate());
                } else {
                    stu_outd.setText("");
                }
                if (item.getScDep() != null) {
                    stu_de.setText(item.getScDep());
                } else {
                    stu_de.setText("");
                }
                if (item.getsDate() != null) {
                    stu_intd.setText(item.getsDate());
                } else {
                    stu_intd.setText("");
                }
                // id keeps its previous value when the entry carries none.
                if (item.getId() != null) {
                    id = item.getId();
                }
            }
        }
    }

    /**
     * 控件的初始化
     */
    private void initView() {
        back_line = (LinearLayout) findViewById(R.id.back_line);
        stu_school = (EditText) findViewById(R.id.stuinfoed_school);
        stu_p = (EditText) findViewById(R.id.stuinfoed_per);
        stu_outd = (TextView) findViewById(R.id.stuinfoed_outdate);
        stu_intd = (TextView) findViewById(R.id.stuinfoed_indate);
        stu_de = (TextView) findViewById(R.id.stuinfoed_dep);

        stu_de.setOnClickListener(ClickListener);
        stuinfo_de = (Button) findViewById(R.id.stuinfoed_de);
        tv_job_save = (TextView) findViewById(R.id.tv_job_save);

        stuinfo_de.setOnClickListener(ClickListener);
        stu_intd.setOnClickListener(ClickListener);
        stu_outd.setOnClickListener(ClickListener);
        back_line.setOnClickListener(ClickListener);
        tv_job_save.setOnClickListener(ClickListener);

        //文本变化监听
        stu_school.addTextChangedListener(this);
        stu_p.addTextChangedListener(this);
        stu_outd.addTextChangedListener(this);
        stu_intd.addTextChangedListener(this);
        stu_de.addTextChangedListener(this);
    }//控件初始化完成

    /*
    删除该条教育经历
     */
    private void deleteListener() {
        String pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        String url = "https://www.app-host.example/mobile/profile/" + pk_user + "/education/" + id;
        RequestParams rp = new RequestParams(url);
        rp.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().request(HttpMethod.DELETE, rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusobj = jsonObject.getJSONObject("status");
                    String code = statusobj.optString("code");
                    // The server's message is shown only for codes other than "0" and "110".
                    String message = statusobj.optString("message");
                    // Code "0" closes the screen; "110" opens the token dialog; any other code
                    // toasts the server message.
                    if (code.equals("0")) {
                        finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_stued.this);
                    } else {
                        showToastShort(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures in transport or in the callback itself land here and show a generic
                // network-error toast.
                Toast.makeText(Activity_resume_stued.this, "网络异常!", Toast.LENGTH_SHORT).show();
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
        // Re-reads all five fields after any change. When all are non-empty, it turns the save
        // text white and installs a listener that checks the dates first.
        if (!TextUtils.isEmpty(stu_school.getText().toString()) && !TextUtils.isEmpty(stu_p.getText().toString())
                && !TextUtils.isEmpty(stu_outd.getText().toString())
                && !TextUtils.isEmpty(stu_intd.getText().toString()) && !TextUtils.isEmpty(stu_de.getText().toString())) {
            tv_job_save.setTextColor(Color.WHITE);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String timein = stu_intd.getText().toString().trim();
                    String timeout = stu_outd.getText().toString().trim();
                    // dealData runs only when compareDate accepts intake before graduation;
                    // otherwise a toast asks the user to pick the dates again.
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
        // This is the exact complement of the check above, so each call either arms save or resets
        // it to the gray empty-fields toast.
        if (TextUtils.isEmpty(stu_school.getText().toString()) || TextUtils.isEmpty(stu_p.getText().toString())
                || TextUtils.isEmpty(stu_outd.getText().toString()) || TextUtils.isEmpty(stu_intd.getText().toString())
                || TextUtils.isEmpty(stu_de.getText().toString())) {
            tv_job_save.setTextColor(Color.GRAY);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("所填信息不能为空");
                }
            });
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 修改简历的学生数据信息
     */
    private void dealData() {
        String pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        String school = stu_school.getText().toString();     // 学校
        String major = stu_p.getText().toString();   // 专业
        String degree = stu_de.getText().toString();    //学历
        String graduation_year = stu_outd.getText().toString();   // 毕业日期
        String start_year = stu_intd.getText().toString();  // 入学日期
        String url = "https://www.app-host.example/mobile/profile/" + pk_user + "/education/" + id;
        RequestParams rp = new RequestParams(url);
        rp.addParameter("graduation_school", school);
        rp.addParameter("major", major);
        rp.addParameter("degree", degree);
        rp.addParameter("graduation_year", graduation_year);
        rp.addParameter("start_year", start_year);
        rp.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        // The PUT goes out through the same xUtils client as the DELETE; the parameters above
        // carry the entry's fields.
        x.http().request(HttpMethod.PUT, rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusobj = jsonObject.getJSONObject("status");
                    String code = statusobj.optString("code");
                    // Code "0" shows a success toast before closing; "110" opens the token dialog;
                    // other codes leave the screen open with no message.
                    if (code.equals("0")) {
                        showToastShort("修改成功");
                        finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_stued.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(Activity_resume_stued.this, "网络异常!", Toast.LENGTH_SHORT).show();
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
