/*
 * Shows the signed-in user's resume in four blocks, each filled by its own asynchronous xUtils GET
 * that onResume starts. Every request sends the stored session as a "token" header, and every
 * response is read the same way: status.code "0" fills the block's views, "110" opens the MyDialog
 * token dialog, and any other code leaves the block as it was. The four requests do not depend on
 * each other and write to separate views, so they may finish in any order. The edit labels open
 * the editing pages, and coming back runs onResume again, so saved changes are fetched afresh.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.BasicPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.domain.JobResultItem;
import com.lorvavik.domain.StuResultItem;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的简历：基本信息、当前信息、工作经历和教育背景的总览，每一块都可以进入对应的编辑页面
 */
public class Activity_resume_detail extends BaseActivity implements View.OnClickListener {
    private TextView tv_detail_name, tv_detail_sex, tv_detail_birth, tv_detail_phone, tv_detail_email;
    private TextView tv_detail_years, tv_detail_city, tv_detail_degree, tv_detail_self;
    private TextView tv_edit_basic, tv_edit_current, tv_edit_job, tv_edit_stu;
    private TextView tv_no_job, tv_no_stu;
    private ListView lv_detail_job, lv_detail_stu;
    /**
     * Both are reread from SharedPreferences on every onResume; pk_user goes into each request
     * path and token into each request header.
     */
    private String pk_user;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_detail);
        ActivityUtil.activityList.add(this);
        // The views are looked up once here, before any onResume; the response callbacks write
        // into these fields and rely on them being assigned.
        initView();
        mTitleManager.setTitle("我的简历")
                .setLeftIcon(R.mipmap.left_arrow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都重新加载，编辑页保存的内容回来即可看到
        pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        token = SharedPreferencesUtils.getString(this, "pk_session", "");
        // With no stored user id no request is sent at all, and the blocks keep whatever they
        // showed before.
        if (pk_user.equals("")) {
            showToastShort("用户id异常" + pk_user);
        } else {
            // Four requests go out back to back without waiting; none reads another's result.
            getBasic();
            getCurrent();
            getWork();
            getEducation();
        }
    }

    private void initView() {
        tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
        tv_detail_sex = (TextView) findViewById(R.id.tv_detail_sex);
        tv_detail_birth = (TextView) findViewById(R.id.tv_detail_birth);
        tv_detail_phone = (TextView) findViewById(R.id.tv_detail_phone);
        tv_detail_email = (TextView) findViewById(R.id.tv_detail_email);
        tv_detail_years = (TextView) findViewById(R.id.tv_detail_years);
        tv_detail_city = (TextView) findViewById(R.id.tv_detail_city);
        tv_detail_degree = (TextView) findViewById(R.id.tv_detail_degree);
        tv_detail_self = (TextView) findViewById(R.id.tv_detail_self);
        tv_edit_basic = (TextView) findViewById(R.id.tv_edit_basic);
        tv_edit_current = (TextView) findViewById(R.id.tv_edit_current);
        tv_edit_job = (TextView) findViewById(R.id.tv_edit_job);
        tv_edit_stu = (TextView) findViewById(R.id.tv_edit_stu);
        tv_no_job = (TextView) findViewById(R.id.tv_no_job);
        tv_no_stu = (TextView) findViewById(R.id.tv_no_stu);
        lv_detail_job = (ListView) findViewById(R.id.lv_detail_job);
        lv_detail_stu = (ListView) findViewById(R.id.lv_detail_stu);

        // Only the four edit labels are clickable, and onClick tells them apart by view id.
        tv_edit_basic.setOnClickListener(this);
        tv_edit_current.setOnClickListener(this);
        tv_edit_job.setOnClickListener(this);
        tv_edit_stu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_basic:
                // The basic, job and education editors leave this page on the back stack, so
                // returning here triggers onResume and a full reload.
                startActivity(new Intent(this, Activity_resume_bsinfo.class));
                break;
            case R.id.tv_edit_current:
                // 当前信息页返回时会重新打开简历页，所以这里先关闭本页
                startActivity(new Intent(this, Activity_resume_cuinfo.class));
                finish();
                break;
            case R.id.tv_edit_job:
                // The job and education list pages are opened through their own actionStart
                // helpers rather than a bare Intent.
                Activity_resume_list_job.actionStart(this);
                break;
            case R.id.tv_edit_stu:
                Activity_resume_list_stu.actionStart(this);
                break;
        }
    }

    /**
     * 基本信息
     */
    private void getBasic() {
        // The user id becomes a path segment, e.g. pk_user "42" requests a path ending in
        // /profile/42/basic.
        RequestParams params = new RequestParams("https://www.app-server.example/mobile/profile/" + pk_user + "/basic");
        params.addHeader("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getJSONObject throws when "status" is absent, which lands in the catch and
                    // leaves the block unchanged; optString turns a missing code into "", which
                    // matches neither branch.
                    String code = json.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        // Gson, via JsonUtil, maps the whole data object onto BasicPojo; of its
                        // fields only name, gender, dob, mobile and email are displayed.
                        BasicPojo pojo = JsonUtil.fromJson(data.toString(), new TypeToken<BasicPojo>() {
                        }.getType());
                        tv_detail_name.setText(pojo.getName());
                        tv_detail_sex.setText(pojo.getGender());
                        tv_detail_birth.setText(pojo.getDob());
                        tv_detail_phone.setText(pojo.getMobile());
                        tv_detail_email.setText(pojo.getEmail());
                    } else if (code.equals("110")) {
                        // Code "110" is handled alike in all four requests: the token dialog is
                        // shown and nothing in the block changes.
                        MyDialog.getTokenDialog(Activity_resume_detail.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Of the four requests, only this one shows a toast on failure; the others leave
                // their views as they were.
                Toast.makeText(Activity_resume_detail.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 当前信息
     */
    private void getCurrent() {
        RequestParams params = new RequestParams("https://app.example/mobile/profile/" + pk_user + "/current");
        params.addHeader("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        // optString yields "" for an absent key, so a missing field blanks its
                        // view instead of throwing.
                        tv_detail_years.setText(data.optString("years_of_experience"));
                        tv_detail_city.setText(data.optString("current_city"));
                        tv_detail_degree.setText(data.optString("highest_qualification"));
                        tv_detail_self.setText(data.optString("self_description"));
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_detail.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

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

    /**
     * 工作经历
     */
    private void getWork() {
        RequestParams params = new RequestParams("https://www.jobapp.example/mobile/profile/" + pk_user + "/work");
        params.addHeader("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        // Here data is an array of entries, unlike the basic and current responses
                        // where it is an object; an object in its place throws JSONException and
                        // the list stays as before.
                        JSONArray data = json.getJSONArray("data");
                        List<JobResultItem> jobs = new ArrayList<>();
                        // Each element is mapped key by key, e.g.
                        // {"id":"7","company":"X","position":"Y"} gives id 7, compname X and
                        // jobdep Y, with empty dates and summary.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject each = data.getJSONObject(i);
                            JobResultItem item = new JobResultItem();
                            item.setId(each.optString("id"));
                            item.setCompname(each.optString("company"));
                            item.setJobdep(each.optString("position"));
                            item.setJobindate(each.optString("start_year_month"));
                            item.setJoboutdate(each.optString("end_year_month"));
                            item.setContext(each.optString("work_summary"));
                            jobs.add(item);
                        }
                        // A new adapter is set on every load, fed with the parsed list after it
                        // passes through ListUtil.getJobList.
                        lv_detail_job.setAdapter(new ResumJobsAdapter(Activity_resume_detail.this, ListUtil.getJobList(jobs)));
                        // The hint depends on the parsed count: zero entries shows tv_no_job, and
                        // one or more hides it. The ListView's own visibility is never changed
                        // here.
                        tv_no_job.setVisibility(jobs.size() > 0 ? View.GONE : View.VISIBLE);
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_detail.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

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

    /**
     * 教育背景
     */
    private void getEducation() {
        RequestParams params = new RequestParams("https://www.app-host.example/mobile/profile/" + pk_user + "/education");
        params.addHeader("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray data = json.getJSONArray("data");
                        List<StuResultItem> stus = new ArrayList<>();
                        // The mapping works as for the work list but with the education keys; each
                        // item keeps its server id so the editor can refer to it.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject each = data.getJSONObject(i);
                            StuResultItem item = new StuResultItem();
                            item.setScName(each.optString("graduation_school"));
                            item.setScMaj(each.optString("major"));
                            item.setsDate(each.optString("start_year"));
                            item.seteDate(each.optString("graduation_year"));
                            item.setOther(each.optString("others"));
                            item.setScDep(each.optString("degree"));
                            item.setId(each.optString("id"));
                            stus.add(item);
                        }
                        lv_detail_stu.setAdapter(new ResumStusAdapter(Activity_resume_detail.this, ListUtil.getStuList(stus)));
                        // As with jobs, the empty hint follows the raw parsed count, not the list
                        // handed to the adapter.
                        tv_no_stu.setVisibility(stus.size() > 0 ? View.GONE : View.VISIBLE);
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_detail.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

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
}
