/*
 * Lets the user edit or delete one work-experience entry. actionStart passes a JobResultItem as an
 * intent extra. onCreate fills the five inputs from it and keeps its id, which deleteData and
 * dealData both append to the per-user work URL. Every text change goes through afterTextChanged,
 * which swaps the save button's click listener between one that checks the date order and then
 * sends a PUT through dealData, and one that only shows the empty-field toast. The status.code in
 * the server's JSON reply decides what happens: 0 closes the screen and 110 opens the token
 * dialog.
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
import com.lorvavik.domain.JobResultItem;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
          修改工作经历
 */
public class Activity_resume_jobed extends BaseActivity implements TextWatcher {
    /**
     * Tapping it finishes the activity and discards any edits.
     */
    private LinearLayout back_line;

    /**
     * Company name input, sent as company; like the other four inputs, it must be non-empty before
     * afterTextChanged arms the real save action.
     */
    private EditText jname;
    // 输入服务模块
    private EditText jpro;
    /**
     * Start date display, filled from the date wheel rather than typed; sent as start_year_month
     * and checked against joutdate before saving.
     */
    private TextView jindate;
    /**
     * End date display, filled the same way and sent as end_year_month.
     */
    private TextView joutdate;
    /**
     * Summary input sent as work_summary; onTextChanged warns once its length reaches 200.
     */
    private EditText jcontent;
    /**
     * Starts deleteData directly, with no confirmation step.
     */
    private Button jdele;
    /**
     * Static, so it is held at class level rather than per instance, and each onCreate overwrites
     * it.
     */
    private static JobResultItem item;// 工作经历对象
    /**
     * Server id of the entry; it forms the last segment of both the PUT and the DELETE URL.
     */
    private String id;// 每条工作经历的id
    /**
     * Its click listener is replaced on every text change by afterTextChanged, and dealData
     * disables it while the PUT is pending.
     */
    private TextView tv_job_save;
    /**
     * Stores the entry under the key "item", the same key onCreate reads back with
     * getSerializableExtra.
     */
    public static void actionStart(Context context, JobResultItem item) {
        Intent intent = new Intent(context, Activity_resume_jobed.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    /**
     * One handler for the five views wired in initView, chosen by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_line://返回
                    finish();
                    break;
                // This toast appears only while this first listener is still attached, because
                // afterTextChanged installs its own listener and the setText calls in onCreate
                // already trigger it.
                case R.id.tv_job_save:// 保存
                    showToastShort("所填信息不能为空");
                    break;
                // Hides the soft keyboard, then opens the date wheel from the shared wheelviews
                // view, passing jindate as the field it is tied to.
                case R.id.jobinfoed_indate:// 入职时间
                    KeyBordUtil.hideKeyBord(Activity_resume_jobed.this, v);
                    WheelViews provinceWheel = (WheelViews) findViewById(R.id.wheelviews);
                    WheelUtil.getDataWheel(provinceWheel, jindate, Activity_resume_jobed.this).show(v);
                    break;
                // Same as the start-date case; only the TextView given to WheelUtil differs, so
                // both pickers reuse one wheelviews view.
                case R.id.jobinfoed_outdate:// 离职时间
                    KeyBordUtil.hideKeyBord(Activity_resume_jobed.this, v);
                    WheelViews provinceWheel1 = (WheelViews) findViewById(R.id.wheelviews);
                    WheelUtil.getDataWheel(provinceWheel1, joutdate, Activity_resume_jobed.this).show(v);
                    break;
                // The screen closes only if the server answers code 0.
                case R.id.jobinfoed_delet:// 删除按钮
                    deleteData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_jobinfo_ed);
        ActivityUtil.activityList.add(this);
        // initView must run before the setText calls below, because it attaches the TextWatcher;
        // filling the fields then fires afterTextChanged and installs the right save listener for
        // the prefilled data.
        initView();
        Intent intent = getIntent();
        // Replaced when an intent is present; the fields are then filled from the passed entry,
        // and id is kept for both request URLs.
        item = new JobResultItem();
        if (intent != null) {
            item = (JobResultItem) intent.getSerializableExtra("item");
            jname.setText(item.getCompname());
            jpro.setText(item.getJobdep());
            jindate.setText(item.getJobindate());
            joutdate.setText(item.getJoboutdate());
            jcontent.setText(item.getContext());
            id = item.getId();
        }

    }

    @Override
    public void onTitleClickRight(View view) {
        super.onTitleClickRight(view);
    }

    /**
     * 获取年份列表
     *
     * @return
     */
    private ArrayList<String> initListMoth() {
        ArrayList<String> listMonth = new ArrayList<>();

        // 获取日历对象
        Calendar calendar = Calendar.getInstance();
        // 获取当前年份
        int year = calendar.get(Calendar.YEAR);
        // For a current year Y the list runs from Y+20 down to Y-99, which is 120 strings, because
        // the loop stops before reaching beginYear.
        int beginYear = year - 100;
        for (int i = year + 20; i > beginYear; i--) {
            listMonth.add(i + "");
        }
        return listMonth;
    }

    /**
     * 获取所有月份列表
     *
     * @return
     */
    private ArrayList<String> initListYear() {
        ArrayList<String> listYear = new ArrayList<>();

        // i is incremented before it is added, so the list holds "1" through "12", not "0" through
        // "11"; the loop ends once i reaches 12.
        for (int i = 0; i < 12; ) {
            i++;
            listYear.add(i + "");
        }
        return listYear;
    }

    /**
     * Looks up the views, sends clicks on back, save, delete and both date views to clickListener,
     * and registers this activity as the TextWatcher of all five inputs.
     */
    private void initView() {
        back_line=(LinearLayout)findViewById(R.id.back_line);
        tv_job_save=(TextView)findViewById(R.id.tv_job_save);
        // 输入公司名称入口
        jname = (EditText) findViewById(R.id.jobinfoed_company);
        // 输入服务模块
        jpro = (EditText) findViewById(R.id.jobinfoed_work);
        // 入职时间监听
        jindate = (TextView) findViewById(R.id.jobinfoed_indate);
        // 离职时间监听
        joutdate = (TextView) findViewById(R.id.jobinfoed_outdate);
        // 工作经历EditText
        jcontent = (EditText) findViewById(R.id.jobinfoed_add_content);
        jdele = (Button) findViewById(R.id.jobinfoed_delet);

        back_line.setOnClickListener(clickListener);
        tv_job_save.setOnClickListener(clickListener);
        jdele.setOnClickListener(clickListener);
        jindate.setOnClickListener(clickListener);
        joutdate.setOnClickListener(clickListener);

        // The two date TextViews are watched as well, so a value set by the wheel counts as an
        // edit, just like typing.
        jname.addTextChangedListener(this);
        jpro.addTextChangedListener(this);
        jindate.addTextChangedListener(this);
        joutdate.addTextChangedListener(this);
        jcontent.addTextChangedListener(this);
    }

    /**
     * Sends a DELETE for this entry, with the user key in the URL and the session value in the
     * token header; both are read from SharedPreferences with an empty-string default.
     */
    private void deleteData() {
        String tokens = SharedPreferencesUtils.getString(
                Activity_resume_jobed.this, "pk_user", "");
        String token = SharedPreferencesUtils.getString(
                Activity_resume_jobed.this, "pk_session", "");
        String urls = "https://www.jobapp.example/mobile/profile/" + tokens
                + "/work/" + id;
        RequestParams params = new RequestParams(urls);
        params.addHeader("token", token);
        // 使用http模块中的DELETE方式向服务器提交数据
        x.http().request(HttpMethod.DELETE, params,
                new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(
                            String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String substring = jsonObject.getJSONObject(
                                    "status").optString("code");
                            // On code 0 the deletion is done and the activity closes; 110 opens
                            // the token dialog; any other code leaves the screen as it is, with no
                            // message.
                            if (substring.equals("0")) {
                                finish();

                            } else if (substring.equals("110")) {
                                MyDialog.getTokenDialog(Activity_resume_jobed.this);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing status object is only logged, so the
                            // user sees nothing.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(
                            Throwable ex,
                            boolean isOnCallback) {
                        // Any transport failure shows a generic network-error toast and leaves the
                        // entry on screen.
                        Toast.makeText(Activity_resume_jobed.this, "网络异常!", Toast.LENGTH_SHORT)
                                .show();

                    }

                    @Override
                    public void onCancelled(
                            CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    @Override
    public void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after) {

    }

    @Override
    public void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count) {
        // This runs for a change in any of the five watched fields but always measures jcontent,
        // so while the summary is 200 or more characters, every edit anywhere repeats the warning;
        // the text is not cut.
        if (jcontent.getText().toString().length() >= 200) {
            Toast.makeText(Activity_resume_jobed.this, "字数不能超过200字", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(
            Editable s) {
        // When all five fields are non-empty, the save button turns white and gets a listener that
        // saves only if DateUtil.compareDate accepts the start and end dates in that order; the
        // dates are trimmed for the check, but dealData sends the untrimmed text.
        if (!TextUtils.isEmpty(jname.getText().toString())
                && !TextUtils.isEmpty(jpro.getText().toString())
                && !TextUtils.isEmpty(jindate.getText().toString())
                && !TextUtils.isEmpty(joutdate.getText().toString())
                && !TextUtils.isEmpty(jcontent.getText().toString())
                ) {
            tv_job_save.setTextColor(Color.WHITE);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(
                        View v) {
                    boolean rel = DateUtil.compareDate(
                            jindate.getText().toString().trim(),
                            joutdate.getText().toString().trim());
                    if (rel) {
                        dealData();
                    } else {
                        showToastShort("离职时间应在入职时间之后，请重新选择");
                    }
                }
            });
        }
        // This is the exact negation of the first condition, so each change runs exactly one
        // branch: any empty field greys the button and rebinds it to the empty-field toast. A new
        // listener replaces the old one on every change.
        if (TextUtils.isEmpty(jname.getText().toString())
                || TextUtils.isEmpty(jpro.getText().toString())
                || TextUtils.isEmpty(jindate.getText().toString())
                || TextUtils.isEmpty(joutdate.getText().toString())
                || TextUtils.isEmpty(jcontent.getText().toString())
                ) {
            tv_job_save.setTextColor(Color.GRAY);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(
                        View v) {
                    showToastShort("所填信息不能为空");
                }
            });
        }
    }

    /**
     * 提交数据到服务器
     */
    private void dealData() {
        // Disabled while the PUT is pending, so repeated taps cannot send duplicate updates;
        // onFinished enables it again.
        tv_job_save.setEnabled(false);
        String tokens = SharedPreferencesUtils.getString(
                Activity_resume_jobed.this, "pk_user", "");
        String compName = jname.getText().toString();
        String dep = jpro.getText().toString();
        String inDate = jindate.getText().toString();
        String outDate = joutdate.getText().toString();
        String other = jcontent.getText().toString();

        // Same resource URL as deleteData; the form values go as the parameters company, position,
        // start_year_month, end_year_month and work_summary.
        String urls = "https://www.jobapp.example/mobile/profile/" + tokens
                + "/work/" + id;
        RequestParams params = new RequestParams(urls);
        params.addParameter("company",
                compName);
        params.addParameter("position",
                dep);
        params.addParameter("start_year_month",
                inDate);
        params.addParameter("end_year_month",
                outDate);
        params.addParameter("work_summary",
                other);
        String token = SharedPreferencesUtils.getString(
                Activity_resume_jobed.this, "pk_session", "");
        params.addHeader("token", token);
        // 使用http模块中的PUT方式向服务器提交数据
        x.http().request(HttpMethod.PUT, params,
                new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(
                            String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String substring = jsonObject.getJSONObject(
                                    "status").optString("code");
                            // On code 0 a success toast is shown and the screen closes; 110 opens
                            // the token dialog; other codes keep the form open.
                            if (substring.equals("0")) {
                                showToastShort("成功修改工作经历");
                                finish();

                            } else if (substring.equals("110")) {
                                MyDialog.getTokenDialog(Activity_resume_jobed.this);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(
                            Throwable ex,
                            boolean isOnCallback) {
                        Toast.makeText(Activity_resume_jobed.this, "网络异常!", Toast.LENGTH_SHORT)
                                .show();

                    }

                    @Override
                    public void onCancelled(
                            CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs once the request ends, whatever the outcome, so the save button is
                        // enabled again after success, error or cancel.
                        tv_job_save.setEnabled(true);
                    }
                });

    }
}
