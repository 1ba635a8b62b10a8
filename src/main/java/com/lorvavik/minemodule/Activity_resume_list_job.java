/*
 * Shows the user's work-experience entries and a button to add one. initData runs on every
 * onResume, so the list is fetched again each time the screen comes back to the foreground, for
 * example after the add screen closes. It sends a GET to the per-user work URL with the session
 * token header, maps each object in data to a JobResultItem, passes the list through
 * ListUtil.getJobList and binds a new ResumJobAdapter. Status code 110 opens the token dialog
 * instead.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.domain.JobResultItem;
import com.lorvavik.utils.ActivityUtil;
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

/*
    工作经历列表页
 */
public class Activity_resume_list_job extends BaseActivity {
    private ListView jobListView;
    private Button joblist_btn_more;
    /**
     * User key read from SharedPreferences on each load; it is used only to build the list URL.
     */
    private String pk_user;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_resume_list_job.class);
        context.startActivity(intent);
    }

    /**
     * Only joblist_btn_more is handled; it opens the add-entry screen, and the new entry shows up
     * once onResume reloads the list.
     */
    View.OnClickListener clickListener = (view) -> {
        switch (view.getId()) {
            case R.id.joblist_btn_more:
                //添加一条工作经历！！
                openActivity(Activity_resume_job.class, false);
                break;
            default:
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_list_job);
        ActivityUtil.activityList.add(this);
        initView();
        // The left icon's tap arrives in onTitleClickLeft, which takes the back-key path.
        mTitleManager.setTitle("工作经历").setLeftIcon(R.mipmap.left_arrow);
    }

    /**
     * 点击系统键调用
     */
    @Override
    public void onBackPressed() {
        // Closes the activity explicitly, then lets the default back handling run as well.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than in onCreate, keeps the list current after any screen opened
        // from it finishes.
        initData();
    }

    /**
     * 左侧点击调用
     */
    @Override
    public void onTitleClickLeft(View view) {
        // The left title icon reuses the back-key behaviour, then passes the click on to
        // BaseActivity.
        onBackPressed();
        super.onTitleClickLeft(view);
    }

    private void initData() {
        // Read again on every load, with an empty-string default.
        pk_user = SharedPreferencesUtils.getString(Activity_resume_list_job.this, "pk_user", "");
        String urls = "https://www.jobapp.example/mobile/profile/" + pk_user
                + "/work";
        RequestParams params = new RequestParams(urls);
        String token = SharedPreferencesUtils.getString(Activity_resume_list_job.this, "pk_session", "");
        params.addHeader("token", token);
        // 使用get方式提交数据获取所有的工作经历
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String substring = jsonObject.getJSONObject("status").optString("code");
                    // On code 0 the entries come in the data array; any other code except 110
                    // leaves the current list unchanged.
                    if (substring.equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<JobResultItem> jobs = new ArrayList<>();
                        // 填充数据
                        for (int i = 0; i < data.length(); i++) {
                            // Each element must be a JSON object or the cast throws; for a missing
                            // key, optString returns an empty string instead of failing.
                            JSONObject asJsonObject = (JSONObject) data.get(i);
                            JobResultItem adapter_item = new JobResultItem();
                            adapter_item.setId(asJsonObject.optString("id"));
                            adapter_item.setCompname(
                                    asJsonObject.optString("company"));
                            adapter_item.setJobdep(
                                    asJsonObject.optString("position"));
                            adapter_item.setJobindate(asJsonObject.optString(
                                    "start_year_month"));
                            adapter_item
                                    .setJoboutdate(asJsonObject
                                            .optString("end_year_month"));
                            adapter_item.setContext(asJsonObject
                                    .optString("work_summary"));
                            jobs.add(adapter_item);
                        }
                        // The parsed list goes through ListUtil.getJobList before display, and a
                        // fresh adapter is set on every load, so the view shows the latest fetch.
                        List<JobResultItem> jobList = ListUtil.getJobList(jobs);
                        ResumJobAdapter adapter = new ResumJobAdapter(
                                Activity_resume_list_job.this, jobList);
                        jobListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else if(substring.equals("110")){
                        MyDialog.getTokenDialog(Activity_resume_list_job.this);
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; the list keeps whatever adapter it had before.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure only shows a toast; the previous list stays.
                Toast.makeText(Activity_resume_list_job.this, "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 获取控件对象
    private void initView() {
        // Looks up the list and the add button; only the button gets a click listener here, and
        // the list is filled later by initData.
        jobListView = (ListView) findViewById(R.id.joblist_ls_more);
        joblist_btn_more = (Button) findViewById(R.id.joblist_btn_more);
        // 添加监听
        joblist_btn_more.setOnClickListener(clickListener);
    }

}
