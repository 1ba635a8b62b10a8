/*
 * Form for adding one work-experience entry: company, position, start and end month, and a
 * summary. The activity is the TextWatcher for all five fields, and after each edit
 * afterTextChanged checks whether every field is filled. It then swaps the save button's listener:
 * a filled form gets one that checks the date order with DateUtil.compareDate and calls dealData,
 * and an incomplete form gets one that only shows a toast. dealData POSTs the entry with the
 * session token, disables the save button while the request is pending, and closes the screen on
 * success. The two date fields open a wheel popup from WheelUtil.
 */
package com.lorvavik.minemodule;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WVPopWindows;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 编辑工作经历的页面
 */
public class Activity_resume_job extends BaseActivity implements TextWatcher{

    private LinearLayout back_line;
    private ImageView job_back_image;
    /**
     * Its click listener is first clickListener, then whichever one afterTextChanged last
     * installed.
     */
    private TextView tv_job_save;

    private EditText jcontent;
    private EditText jname;
    private EditText jpro;
    private TextView jindate;
    private TextView joutdate;
    private Button jdele;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_jobinfo);
        ActivityUtil.activityList.add(this);
        initView();
    }
    /**
     * Handles the back views, the save button before any edit, and the two date pickers.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_line:
                    finish();
                    break;
                case R.id.job_back_image:
                    finish();
                    break;
                case R.id.tv_job_save:
                    // Until any field changes, the save button only reports that fields are empty;
                    // afterTextChanged replaces this listener afterwards.
                    showToastShort("所填信息不能为空");
                    break;
                case R.id.jobinfo_indate:
                    // Closes the soft keyboard before the date wheel popup is shown.
                    KeyBordUtil.hideKeyBord(Activity_resume_job.this,v);
                    WheelViews wv = (WheelViews) Activity_resume_job.this.findViewById(R.id.wheelviews);
                    // WheelUtil builds the popup over the layout's wheelviews, with jindate handed
                    // in as its target field.
                    WVPopWindows pop = WheelUtil.getDataWheel(wv,jindate, Activity_resume_job.this);
                    pop.show(v);
                    break;
                case R.id.jobinfo_outdate:
                    KeyBordUtil.hideKeyBord(Activity_resume_job.this,v);
                    WheelViews wv1 = (WheelViews) Activity_resume_job.this.findViewById(R.id.wheelviews);
                    WVPopWindows pop1 = WheelUtil.getDataWheel(wv1,joutdate, Activity_resume_job.this);
                    pop1.show(v);
                    break;
            }
        }
    };

    /**
     * 处理工作经验模块的内容提交的数据
     */
    private void dealData() {
        // Disabled while the POST is pending to block repeated submits; onFinished turns it back
        // on.
        tv_job_save.setEnabled(false);
        String pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        String company = jname.getText().toString();
        String postion = jpro.getText().toString();
        String inmonth = jindate.getText().toString();
        String outmonth = joutdate.getText().toString();
        String jobcontent = jcontent.getText().toString();

        // The entry is posted under the user's work path; pk_user is "" if nothing is stored.
        String reString = "https://app.example/mobile/profile/" + pk_user + "/work";
        RequestParams params = new RequestParams(reString);
        params.addParameter("company", company);
        params.addParameter("position", postion);
        params.addParameter("start_year_month", inmonth);
        params.addParameter("end_year_month", outmonth);
        params.addParameter("work_summary", jobcontent);
        params.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject statusobj = object.getJSONObject("status");
                    String code = statusobj.optString("code");
                    String message = statusobj.optString("message");
                    // Code "0" shows the server message and closes the form; "110" opens the token
                    // dialog; any other code shows the message and keeps the form open.
                    if (code.equals("0")) {
//                        返回上一页
                        showToastShort(message);
                        finish();
                    } else if (code.equals("110")) {
//                        用户非登录态
                        MyDialog.getTokenDialog(Activity_resume_job.this);
                    } else {
                        showToastShort(message);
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
            public void onFinished() {
                // Re-enabled after success or error alike, so a failed submit can be retried.
                tv_job_save.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * Returns years as strings, from the current year Y plus 20 down to Y minus 99: the loop stops
     * once year reaches Y-100, giving 120 entries.
     */
    private ArrayList<String> initListMoth() {
        ArrayList<String> list = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int startyear = year - 100;
        year = year+20;
        while (year > startyear) {
            list.add(""+year);
            year--;
        }
        return list;
    }
    /**
     * Returns "1" through "12"; i is incremented before each add.
     */
    private ArrayList<String> initListYear() {
        ArrayList<String> list = new ArrayList<String>();
        int i = 0;
        int month = 12;
        while (i <month) {
            i++;
            list.add(""+i);
        }
        return list;
    }

    /**
     * 初始化页面
     */
    private void initView() {
        back_line = (LinearLayout) findViewById(R.id.back_line);
        job_back_image = (ImageView) findViewById(R.id.job_back_image);
        tv_job_save = (TextView) findViewById(R.id.tv_job_save);

        jname = (EditText) findViewById(R.id.jobinfo_company);
        jpro = (EditText) findViewById(R.id.jobinfo_work);
        jindate = (TextView) findViewById(R.id.jobinfo_indate);
        joutdate = (TextView) findViewById(R.id.jobinfo_outdate);
        jcontent = (EditText) findViewById(R.id.jobinfo_add_content);
        jdele = (Button) findViewById(R.id.jobinfo_delet);
        back_line.setOnClickListener(clickListener);

        // All five fields share this watcher, so any edit re-runs the completeness check in
        // afterTextChanged.
        jcontent.addTextChangedListener(this);
        jname.addTextChangedListener(this);
        jpro.addTextChangedListener(this);
        jindate.addTextChangedListener(this);
        joutdate.addTextChangedListener(this);

        jdele.setOnClickListener(clickListener);
        job_back_image.setOnClickListener(clickListener);
        tv_job_save.setOnClickListener(clickListener);
        jindate.setOnClickListener(clickListener);
        joutdate.setOnClickListener(clickListener);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only jcontent is measured, whichever field changed; at 200 or more characters a toast
        // warns, and the text is left as typed.
        String cont1 = jcontent.getText().toString();
        if (cont1.length() >= 200){
            Toast.makeText(this,"字数不能超过200字",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All five non-empty: white text and a listener that checks the dates before submitting.
        if (!TextUtils.isEmpty(jname.getText().toString())&&
                !TextUtils.isEmpty(jcontent.getText().toString())&&
                !TextUtils.isEmpty(jpro.getText().toString())&&
                !TextUtils.isEmpty(jindate.getText().toString())&&
                !TextUtils.isEmpty(joutdate.getText().toString())){
            tv_job_save.setTextColor(Color.WHITE);
            tv_job_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The trimmed start and end texts go to compareDate; true runs dealData, false
                    // asks the user to pick an end date after the start.
                    boolean rest = DateUtil.compareDate(jindate.getText().toString().trim(), joutdate.getText().toString().trim());
                    if (rest){
                        dealData();
                    } else {
                        showToastShort("离职时间应在入职时间之后，请重新选择");
                    }
                }
            });
        }
        // This is the exact complement of the check above, so each change installs exactly one of
        // the two listeners: gray text and a toast-only click.
        if (TextUtils.isEmpty(jname.getText().toString())||
                TextUtils.isEmpty(jcontent.getText().toString())||
                TextUtils.isEmpty(jpro.getText().toString())||
                TextUtils.isEmpty(jindate.getText().toString())||
                TextUtils.isEmpty(joutdate.getText().toString())){
            tv_job_save.setTextColor(Color.GRAY);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("所填信息不能为空");
                }
            });
        }
    }
}
