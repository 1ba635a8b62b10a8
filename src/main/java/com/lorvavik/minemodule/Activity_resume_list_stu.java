/*
 * Lists the user's education entries with a button to add one. onResume calls initData, which
 * sends a GET to the per-user education URL with the session token header. Each object in data
 * becomes a StuResultItem, the list passes through ListUtil.getStuList, and a new ResumStuAdapter
 * is bound to the ListView. Code 110 opens the token dialog, JSON errors are only logged, and
 * network errors show a toast.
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
import com.lorvavik.domain.StuResultItem;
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
    教育背景列表页
 */
public class Activity_resume_list_stu extends BaseActivity {
    @Override
    public void onBackPressed() {
        // Closes the activity explicitly, then lets the default back handling run as well.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onTitleClickLeft(View view) {
        // The left title icon reuses the back-key behaviour, then passes the click on to
        // BaseActivity.
        onBackPressed();
        super.onTitleClickLeft(view);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_resume_list_stu.class);
        context.startActivity(intent);
    }

    /**
     * Button that opens the add-education screen.
     */
    private Button stulist_btn_more;
    /**
     * Filled by initData with a fresh adapter on each successful load.
     */
    private ListView stuListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_list_stu);
        ActivityUtil.activityList.add(this);
        initView();
        // The left icon's tap arrives in onTitleClickLeft.
        mTitleManager.setTitle("教育背景列表").setLeftIcon(R.mipmap.left_arrow);
    }

    /**
     * Only stulist_btn_more is handled; the added entry appears when onResume reloads the list.
     */
    View.OnClickListener clickListener = (view) -> {
            // 点加号的时候添加一条教育背景
            switch (view.getId()) {
                case R.id.stulist_btn_more:
                    openActivity(Activity_resume_stu.class, false);
                    break;
                default:
                    break;
            }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after the add screen closes.
        initData();
    }

    private void initData()
    {
        // The user key is read from SharedPreferences each time, with an empty-string default, and
        // placed between the profile path and /education.
        String url = "https://www.jobapp.example/mobile/profile/"
                + SharedPreferencesUtils.getString(Activity_resume_list_stu.this, "pk_user", "")
                + "/education";
        RequestParams params = new RequestParams(url);
        // The session value goes in the token header, as for the other profile requests.
        String token = SharedPreferencesUtils.getString(Activity_resume_list_stu.this, "pk_session", "");
        params.addHeader("token", token);
        // 使用get方式提交数据获取所有的教育经历
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getJSONObject("status").optString("code");
                    // On code 0 the entries come in the data array; any other code except 110
                    // leaves the list unchanged.
                    if ("0".equals(status))
                    {
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<StuResultItem> stus = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Each element must be a JSON object or the cast throws; for a missing
                            // key, optString returns an empty string.
                            JSONObject asJsonObject = (JSONObject) data.get(i);
                            StuResultItem item = new StuResultItem();
                            // Maps graduation_school, major, start_year, graduation_year, others,
                            // degree and id onto the item's setters in that order.
                            item.setScName(
                                    asJsonObject.optString("graduation_school"));
                            item.setScMaj(
                                    asJsonObject.optString("major"));
                            item.setsDate(
                                    asJsonObject
                                            .optString("start_year"));
                            item.seteDate(asJsonObject
                                    .optString("graduation_year"));
                            item.setOther(
                                    asJsonObject
                                            .optString("others"));
                            item.setScDep(
                                    asJsonObject
                                            .optString("degree"));
                            item.setId(asJsonObject.optString("id"));
                            stus.add(item);

                        }
                        // The parsed list goes through ListUtil.getStuList before a new adapter is
                        // bound.
                        List<StuResultItem> stuList = ListUtil.getStuList(stus);
                        ResumStuAdapter adapter = new ResumStuAdapter(
                                Activity_resume_list_stu.this, stuList);
                        stuListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else if(status.equals("110")){
                        MyDialog.getTokenDialog(Activity_resume_list_stu.this);
                    }

                } catch (JSONException e1) {
                    // Parse errors are only logged; the previous list stays on screen.
                    e1.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure only shows a toast.
                Toast.makeText(Activity_resume_list_stu.this, "网络异常!", Toast.LENGTH_SHORT).show();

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
        // The listener is set on the button before the list view is looked up; the list is filled
        // later by initData.
        stulist_btn_more = (Button) findViewById(R.id.stulist_btn_more);
        // 添加监听
        stulist_btn_more.setOnClickListener(clickListener);
        stuListView = (ListView) findViewById(R.id.stulist_ls_more);
    }


}
