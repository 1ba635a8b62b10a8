/*
 * Collects a sign-up for one recruitment and posts it. Work types come from the "workType" extra:
 * known keys are kept, unknown ones dropped and duplicates removed, and the user picks one from a
 * list (or it is chosen automatically when only one exists). Shift times are picked in
 * AttendanceActivity. The ids it returns are stored in shiftIds, then getShiftInfos turns them
 * into readable lines using the shop's schedule template. signUp sends user, shop, work type and
 * shift ids, and on success returns RESULT_OK and closes. Requests carry the "pk_session" value
 * from preferences as the token header.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.adapter.TimeAdapter;
import com.lorvavik.adapter.WorkTypeAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 报名：选择工作类型（来自招聘的 workType）和给班时间（AttendanceActivity 的 "signup" 模式），
 * 提交报名后回到职位详情，详情页在 onResume 中重新查询报名状态。
 * Extras: ouId, objectId (招聘编号), workType (String[]).
 */
public class SignUpActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to recognise the reply from AttendanceActivity.
     */
    private static final int REQUEST_TIME = 10;

    private LinearLayout image_line;
    private TextView tv_work_type;
    private ListView lv_work_type;
    private RelativeLayout rl_sign_time;
    private TextView tv_time_count;
    private ListView lv_sign_time;
    private Button btn_sign_up;
    private SweetAlertDialog mDialog;

    private String ouId;
    private String objectId;
    private List<String> workTypes;
    /**
     * Dictionary key of the chosen work type. It is null until one is chosen, and the submit
     * button refuses to send while it is null.
     */
    private String PTType;
    /**
     * 选中的给班班次编号，交给 AttendanceActivity 作为已选项，也随报名提交
     */
    private ArrayList<String> shiftIds;
    /**
     * Readable lines built by getShiftInfos for the ids in shiftIds, shown in lv_sign_time.
     */
    private List<String> shiftInfos;
    private WeakReference<SignUpActivity> weak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weak = new WeakReference<>(this);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_sign_up);
        shiftIds = new ArrayList<>();
        shiftInfos = new ArrayList<>();
        workTypes = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
            objectId = intent.getStringExtra("objectId");
            String[] types = intent.getStringArrayExtra("workType");
            // 字典里有名称的工作类型直接列出；"PARTTIME" 是兼职大类，列出学生兼职和社会兼职两种
            if (types != null) {
                // The dictionary is checked first, so "PARTTIME" is expanded only when it has no
                // name of its own. For example, ["PARTTIME", "STUDENT_PARTTIME"] with the latter
                // named yields STUDENT_PARTTIME, SOCIAL_PARTTIME, and the second entry is dropped
                // as a duplicate. Types that are neither named nor "PARTTIME" are skipped.
                for (String type : types) {
                    if (Global.getDic().get(type) != null) {
                        addWorkType(type);
                    } else if ("PARTTIME".equals(type)) {
                        addWorkType("STUDENT_PARTTIME");
                        addWorkType("SOCIAL_PARTTIME");
                    }
                }
            }
        }
        mDialog = MyDialog.getLoadDialog(weak.get(), "正在提交");
        initView();
        initListener();
    }

    /**
     * Keeps workTypes free of duplicates while preserving first-seen order.
     */
    private void addWorkType(String type) {
        if (!workTypes.contains(type)) {
            workTypes.add(type);
        }
    }

    private void initView() {
        image_line = (LinearLayout) findViewById(R.id.image_line);
        tv_work_type = (TextView) findViewById(R.id.tv_work_type);
        lv_work_type = (ListView) findViewById(R.id.lv_work_type);
        rl_sign_time = (RelativeLayout) findViewById(R.id.rl_sign_time);
        tv_time_count = (TextView) findViewById(R.id.tv_time_count);
        lv_sign_time = (ListView) findViewById(R.id.lv_sign_time);
        btn_sign_up = (Button) findViewById(R.id.btn_sign_up);

        // Positions in this adapter are the ones onItemClick maps back through
        // workTypes.get(position).
        lv_work_type.setAdapter(new WorkTypeAdapter(workTypes, weak.get()));
        // 只有一种工作类型时直接选中
        if (workTypes.size() == 1) {
            chooseWorkType(workTypes.get(0));
        }
        // Starts with the empty shiftInfos; getShiftInfos later fills it and installs a new
        // adapter.
        lv_sign_time.setAdapter(new TimeAdapter(shiftInfos, weak.get()));
    }

    private void initListener() {
        image_line.setOnClickListener(this);
        rl_sign_time.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);
        lv_work_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseWorkType(workTypes.get(position));
            }
        });
    }

    private void chooseWorkType(String type) {
        PTType = type;
        // The label shows the dictionary name, while PTType keeps the key that is submitted.
        tv_work_type.setText(Global.getDic().get(type));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                finish();
                break;
            case R.id.rl_sign_time:
                Intent intent = new Intent(weak.get(), AttendanceActivity.class);
                intent.putExtra("ouId", ouId);
                intent.putExtra("type", "signup");
                // The current selection is passed along so AttendanceActivity opens with these
                // shifts already chosen.
                intent.putExtra("paStrs", shiftIds);
                startActivityForResult(intent, REQUEST_TIME);
                break;
            case R.id.btn_sign_up:
                // Only the work type is required; with no shifts chosen, preferSchedule is sent as
                // "[]".
                if (PTType == null) {
                    Toast.makeText(weak.get(), "请选择工作类型", Toast.LENGTH_SHORT).show();
                } else {
                    signUp();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AttendanceActivity 以结果码 11 返回选中的班次编号 "infos"
        if (requestCode == REQUEST_TIME && resultCode == 11 && data != null) {
            String[] infos = data.getStringArrayExtra("infos");
            // Returned ids replace the previous selection rather than adding to it, and a missing
            // array leaves the selection empty.
            shiftIds.clear();
            if (infos != null) {
                for (String info : infos) {
                    shiftIds.add(info);
                }
            }
            // For example, three ids give "已选3个班次".
            tv_time_count.setText("已选" + shiftIds.size() + "个班次");
            getShiftInfos();
        }
    }

    /**
     * 从门店的排班模板查出所选班次的星期和时间，显示在列表中
     */
    private void getShiftInfos() {
        String url = "https://www.shift-planner.example/mobile/scheduleTemplate/getTemplate?ouId=" + ouId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    // Code "0" rebuilds the list and code "110" opens the token dialog. Any other
                    // code leaves the list as it was.
                    if ("0".equals(code)) {
                        JSONArray shifts = json.getJSONObject("data").getJSONArray("shifts");
                        Map<String, String> weekdays = getWeekdays();
                        shiftInfos.clear();
                        for (int i = 0; i < shifts.length(); i++) {
                            JSONObject shift = shifts.getJSONObject(i);
                            // Only template shifts whose id was selected are kept, in template
                            // order rather than selection order.
                            if (shiftIds.contains(shift.optString("id"))) {
                                String weekday = weekdays.get(shift.optString("weekday"));
                                // For example, weekday "4_Friday", startTime "22:00", endTime
                                // "06:00" and isNext "true" give "周五 22:00-次日06:00". An unknown
                                // weekday key drops the day prefix.
                                String end = "true".equals(shift.optString("isNext")) ? "次日" + shift.optString("endTime") : shift.optString("endTime");
                                shiftInfos.add((weekday == null ? "" : weekday + " ") + shift.optString("startTime") + "-" + end);
                            }
                        }
                        lv_sign_time.setAdapter(new TimeAdapter(shiftInfos, weak.get()));
                    } else if ("110".equals(code)) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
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
     * Builds a new map on each call, turning template weekday keys such as "0_Monday" into short
     * Chinese day names.
     */
    private static Map<String, String> getWeekdays() {
        Map<String, String> map = new HashMap<>();
        map.put("0_Monday", "周一");
        map.put("1_Tuesday", "周二");
        map.put("2_Wednesday", "周三");
        map.put("3_Thursday", "周四");
        map.put("4_Friday", "周五");
        map.put("5_Saturday", "周六");
        map.put("6_Sunday", "周日");
        return map;
    }

    /**
     * 提交报名：用户、门店、工作类型和给班班次（JSON 数组字符串）
     */
    private void signUp() {
        // Stays disabled until onFinished, so a second tap cannot send a duplicate sign-up while
        // this one is in flight.
        btn_sign_up.setEnabled(false);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // The recruitment id from the "objectId" extra is the last path segment.
        String url = "https://app.example/mobile/application/signUp/" + objectId;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uId", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        params.addBodyParameter("ouId", ouId);
        params.addBodyParameter("PTType", PTType);
        JSONArray schedule = new JSONArray();
        for (String id : shiftIds) {
            schedule.put(id);
        }
        // Shift ids go as one JSON array string; for example, ids 12 and 15 become ["12","15"].
        params.addBodyParameter("preferSchedule", schedule.toString());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), "报名成功", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the caller the sign-up went through before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else if ("110".equals(code)) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this once the request ends, after success, error or cancellation,
                // so the button and loading dialog are restored in each case.
                btn_sign_up.setEnabled(true);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
