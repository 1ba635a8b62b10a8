/*
 * Shows a form where a staff member states whether they currently have a job and submits it to the
 * server with a PUT request. onCreate reads the staff id and an optional existing StatementPojo
 * from the Intent, looks up the views, attaches click listeners and then fills the form from the
 * pojo. Clicks on the two top rows switch jobFlag and enable one group of inputs while disabling
 * the other. Clicks on the three status rows set currStatus. The submit button runs dealStatement,
 * which validates the group that matches jobFlag. If validation passes, commitStatement sends
 * every field and reacts to the status code in the JSON reply.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.StatementPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 人员信息-->人员声明
 */
public class PersonStatementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity and is the source of the Context for dialogs, toasts and view lookups
     * throughout the class, so it must be assigned before initView runs.
     */
    private WeakReference<PersonStatementActivity> weak;
    private EditText et_company;
    private EditText et_other_reason;
    private TextView tv_job_starttime;
    private TextView tv_job_endtime;
    private LinearLayout llBackStatement;
    private RelativeLayout rl_have_job;
    private RelativeLayout rl_no_job;
    private RelativeLayout rl_free_job;
    private RelativeLayout rl_lose_job;
    private RelativeLayout rl_other_job;
    private LinearLayout ll_have_job;
    private LinearLayout ll_no_job;
    private ImageButton ib_have_job;
    private ImageButton ib_no_job;
    private ImageButton ib_free_job;
    private ImageButton ib_lose_job;
    private ImageButton ib_other_job;

    private String jobFlag;     //jobFlag,1有工作,2没有 工作状态: 当jobFlag传2时，status必须传(1自由职业，2失业，3其他)
    /**
     * Holds "1", "2" or "3" after a status row is tapped. It is null when nothing is chosen, and
     * the have-job row resets it to null. It is sent as the "status" body parameter whatever
     * jobFlag is.
     */
    private String currStatus;
    private Button submitBtn;
    private String staffId;
    /**
     * Holds the earlier statement passed in the Intent under "statement". When it is null the form
     * starts empty.
     */
    private StatementPojo statementPojo;
    /**
     * Loading dialog that commitStatement shows and onFinished dismisses. Both calls check
     * isShowing, so repeated submits never show it twice.
     */
    private SweetAlertDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_statement);
        ActivityUtil.activityList.add(PersonStatementActivity.this);
        weak = new WeakReference<>(PersonStatementActivity.this);
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
            statementPojo = (StatementPojo) intent.getSerializableExtra("statement");
            // This default is only set when an Intent exists. initData replaces it with the pojo's
            // flag whenever a statement was passed in.
            jobFlag = "1";
        }
        // The order matters: initView fills the fields that the next two calls use. initData must
        // come after initListener, because setOnClickListener makes a view clickable again and
        // would undo the setClickable(false) calls in initData.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        if (statementPojo != null) {
            // Any flag other than "1", including null, takes the no-job branch below, so the form
            // then behaves as if "2" were selected.
            jobFlag = statementPojo.getJobFlag();
            currStatus = statementPojo.getCurrStatus();
            if ("1".equals(statementPojo.getJobFlag())) {
                ib_have_job.setBackgroundResource(R.drawable.checked);
                ib_no_job.setBackgroundResource(R.drawable.ovalp);
                rl_free_job.setClickable(false);
                rl_lose_job.setClickable(false);
                rl_other_job.setClickable(false);
                et_other_reason.setEnabled(false);
                et_company.setEnabled(true);
                tv_job_starttime.setClickable(true);
                tv_job_endtime.setClickable(true);
            } else {
                ib_have_job.setBackgroundResource(R.drawable.ovalp);
                ib_no_job.setBackgroundResource(R.drawable.checked);
                rl_free_job.setClickable(true);
                rl_lose_job.setClickable(true);
                rl_other_job.setClickable(true);
                et_other_reason.setEnabled(true);
                et_company.setEnabled(false);
                tv_job_starttime.setClickable(false);
                tv_job_endtime.setClickable(false);
            }

            // A status outside "1".."3" leaves all three status icons in their layout default, and
            // currStatus keeps that value until a row is tapped.
            if ("1".equals((statementPojo).getCurrStatus())) {
                ib_free_job.setBackgroundResource(R.drawable.checked);
            } else if ("2".equals((statementPojo).getCurrStatus())) {
                ib_lose_job.setBackgroundResource(R.drawable.checked);
            } else if ("3".equals((statementPojo).getCurrStatus())) {
                ib_other_job.setBackgroundResource(R.drawable.checked);
            }

            et_company.setText((statementPojo).getCompanyName());
            tv_job_starttime.setText((statementPojo).getContractStart());
            tv_job_endtime.setText((statementPojo).getContractEnd());
            et_other_reason.setText((statementPojo).getRemark());
        } else {
            // With no pojo, jobFlag stays "1", so the status rows are locked to match the have-job
            // mode. The icons and the enabled state of the text inputs are left as the layout
            // defines them.
            rl_free_job.setClickable(false);
            rl_lose_job.setClickable(false);
            rl_other_job.setClickable(false);
        }

    }

    /**
     * All lookups run against the activity itself, whether through findViewById directly or
     * through weak.get(), so they return the same views.
     */
    private void initView() {
        llBackStatement = (LinearLayout) findViewById(R.id.ll_back_statement);
        rl_have_job = (RelativeLayout) weak.get().findViewById(R.id.rl_have_job);
        rl_no_job = (RelativeLayout) weak.get().findViewById(R.id.rl_no_job);
        ll_have_job = (LinearLayout) weak.get().findViewById(R.id.ll_have_job);
        ll_no_job = (LinearLayout) weak.get().findViewById(R.id.ll_no_job);
        ib_have_job = (ImageButton) weak.get().findViewById(R.id.ib_have_job);
        ib_no_job = (ImageButton) weak.get().findViewById(R.id.ib_no_job);
        et_company = (EditText) weak.get().findViewById(R.id.et_company);
        tv_job_starttime = (TextView) weak.get().findViewById(R.id.tv_job_starttime);
        tv_job_endtime = (TextView) weak.get().findViewById(R.id.tv_job_endtime);
        rl_free_job = (RelativeLayout) weak.get().findViewById(R.id.rl_free_job);
        rl_lose_job = (RelativeLayout) weak.get().findViewById(R.id.rl_lose_job);
        rl_other_job = (RelativeLayout) weak.get().findViewById(R.id.rl_other_job);
        ib_free_job = (ImageButton) weak.get().findViewById(R.id.ib_free_job);
        ib_lose_job = (ImageButton) weak.get().findViewById(R.id.ib_lose_job);
        ib_other_job = (ImageButton) weak.get().findViewById(R.id.ib_other_job);
        et_other_reason = (EditText) weak.get().findViewById(R.id.et_other_reason);
        submitBtn = (Button) weak.get().findViewById(R.id.submit_btn);
    }

    private void initListener() {
        // weak.get() and this are the same activity here, so every listed view reports to the
        // single onClick below.
        llBackStatement.setOnClickListener(weak.get());
        rl_have_job.setOnClickListener(this);
        rl_no_job.setOnClickListener(this);
        tv_job_starttime.setOnClickListener(this);
        tv_job_endtime.setOnClickListener(this);
        rl_free_job.setOnClickListener(this);
        rl_lose_job.setOnClickListener(this);
        rl_other_job.setOnClickListener(this);
        submitBtn.setOnClickListener(weak.get());
    }


    /**
     * Dispatches on the view id. Unlisted ids fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_have_job:
                jobFlag = "1";
                // Clearing the status and the remark keeps no-job data from being sent with a
                // have-job statement. The status rows are also made unclickable, so currStatus
                // cannot change again until the no-job row is chosen.
                currStatus = null;
                ib_have_job.setBackgroundResource(R.drawable.checked);
                ib_no_job.setBackgroundResource(R.drawable.ovalp);
                ib_free_job.setBackgroundResource(R.drawable.ovalp);
                ib_lose_job.setBackgroundResource(R.drawable.ovalp);
                ib_other_job.setBackgroundResource(R.drawable.ovalp);

                et_other_reason.setText("");
                rl_free_job.setClickable(false);
                rl_lose_job.setClickable(false);
                rl_other_job.setClickable(false);
                et_other_reason.setEnabled(false);
                et_company.setEnabled(true);
                tv_job_starttime.setClickable(true);
                tv_job_endtime.setClickable(true);
                break;
            case R.id.rl_no_job:
                jobFlag = "2";
                ib_have_job.setBackgroundResource(R.drawable.ovalp);
                ib_no_job.setBackgroundResource(R.drawable.checked);

                // Company and contract dates are cleared for the same reason. currStatus is not
                // reset here, so a status set earlier, for example from the pojo, is still
                // selected but its icon is not refreshed.
                et_company.setText("");
                tv_job_starttime.setText("");
                tv_job_endtime.setText("");
                rl_free_job.setClickable(true);
                rl_lose_job.setClickable(true);
                rl_other_job.setClickable(true);
                et_other_reason.setEnabled(true);
                et_company.setEnabled(false);
                tv_job_starttime.setClickable(false);
                tv_job_endtime.setClickable(false);
                break;
            case R.id.ll_back_statement:
                weak.get().finish();
                break;
            case R.id.tv_job_starttime:
                // Passes the shared wheelviews widget and the target TextView to WheelUtil, and
                // shows the picker anchored to the tapped view. The end-time case below differs
                // only in its target.
                WheelUtil.getDataWheel((WheelViews) weak.get().findViewById(R.id.wheelviews), tv_job_starttime, weak.get()).show(v);
                break;
            case R.id.tv_job_endtime:
                WheelUtil.getDataWheel((WheelViews) weak.get().findViewById(R.id.wheelviews), tv_job_endtime, weak.get()).show(v);
                break;
            // The three status cases each set currStatus and check exactly one of the three icons.
            // They can only fire while the rows are clickable, which means in no-job mode.
            case R.id.rl_free_job:
                currStatus = "1";
                ib_free_job.setBackgroundResource(R.drawable.checked);
                ib_lose_job.setBackgroundResource(R.drawable.ovalp);
                ib_other_job.setBackgroundResource(R.drawable.ovalp);
                break;
            case R.id.rl_lose_job:
                currStatus = "2";
                ib_free_job.setBackgroundResource(R.drawable.ovalp);
                ib_lose_job.setBackgroundResource(R.drawable.checked);
                ib_other_job.setBackgroundResource(R.drawable.ovalp);
                break;
            case R.id.rl_other_job:
                currStatus = "3";
                ib_free_job.setBackgroundResource(R.drawable.ovalp);
                ib_lose_job.setBackgroundResource(R.drawable.ovalp);
                ib_other_job.setBackgroundResource(R.drawable.checked);
                break;
            case R.id.submit_btn:
                dealStatement();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. For jobFlag "1" that means
     * company, start time, end time, then DateUtil.compareDate on the two trimmed strings, and
     * only a true result submits. For "2" only a chosen status is required. Any other jobFlag
     * value makes a tap on submit do nothing.
     */
    private void dealStatement() {
        if ("1".equals(jobFlag)) {
            if (et_company.getText().toString().trim().isEmpty()) {
                Toast.makeText(weak.get(), "请填写公司全称", Toast.LENGTH_SHORT).show();
            } else if (tv_job_starttime.getText().toString().trim().isEmpty()) {
                Toast.makeText(weak.get(), "请选择入职时间", Toast.LENGTH_SHORT).show();
            } else if (tv_job_endtime.getText().toString().trim().isEmpty()) {
                Toast.makeText(weak.get(), "请选择离职时间", Toast.LENGTH_SHORT).show();
            } else if (!DateUtil.compareDate(tv_job_starttime.getText().toString().trim(), tv_job_endtime.getText().toString().trim())) {
                Toast.makeText(weak.get(), "离职时间应在入职时间之后，请重新选择", Toast.LENGTH_SHORT).show();
            } else {
                commitStatement();
            }
        } else if ("2".equals(jobFlag)) {
            // The null test must come first, because isEmpty on a null currStatus would throw.
            if (currStatus ==  null || currStatus.isEmpty()) {
                Toast.makeText(weak.get(), "请选择当前状态", Toast.LENGTH_SHORT).show();
            } else {
                commitStatement();
            }
        }
    }

    private void commitStatement() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // staffId is appended raw to the path, so the request targets whatever value the Intent
        // carried.
        final String url = "https://www.api.example/mobile/staff/commitStatement/" + staffId;

        RequestParams params = new RequestParams(url);
        // All six fields are always sent. In have-job mode the remark and status are usually empty
        // or null. In no-job mode the company and dates are empty strings, because the no-job
        // click cleared them.
        params.addBodyParameter("jobFlag", jobFlag);
        params.addBodyParameter("status", currStatus);
        params.addBodyParameter("companyName", et_company.getText().toString().trim());
        params.addBodyParameter("contractStart", tv_job_starttime.getText().toString().trim());
        params.addBodyParameter("contractEnd", tv_job_endtime.getText().toString().trim());
        params.addBodyParameter("remark", et_other_reason.getText().toString().trim());
        // The session token comes from SharedPreferences under "pk_session". If it was never
        // stored, an empty string is sent, and the server's answer to that is handled like any
        // other code below.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

        // xUtils runs the PUT request and calls back with the raw response body. Either onSuccess
        // or onError is followed by onFinished.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // getJSONObject throws when "status" is absent or not an object; that lands in
                    // the catch and shows a failure toast. optString returns "" rather than null, so the
                    // code comparisons cannot throw.
                    JSONObject statusObj = jsonObj.getJSONObject("status");
                    String code = statusObj.optString("code");
                    // Code "0" is treated as success and "110" as an expired token; any other code
                    // shows a failure toast.
                    if ("0".equals(code)) {
                        jsonObj.optString("data");
                        // Leaving through the BaseActivity helper ends the screen only after a
                        // successful submit.
                        finishActivity(null, 1);
                    } else if (code.equals("110")) {
                        // token expired
                        MyDialog.getTokenDialog((Context) weak.get());
                    } else {
                        Toast.makeText(weak.get(), "提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(weak.get(), "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // This covers transport failures and any other errors the library reports. No
                // retry is done, and the form keeps its contents for another attempt.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                // The screen is left through finishActivity only when the server answers with
                // code "0"; otherwise it stays open so the entered data is kept.

            }
        });
    }
}
