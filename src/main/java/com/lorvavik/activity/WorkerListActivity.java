/*
 * Lists candidate replacement workers for a shift and returns the one the user picks. onCreate
 * reads scheduleId and a ShiftsDetailBean from the Intent, binds the views and fetches candidates
 * using the current search text. Each edit of the search field and each IME search action calls
 * dealData again; on status "0" it rebuilds empPojos, clears the selection and installs a new
 * EmpAdapter. Tapping a row marks it as the only clicked one and stores it in selectEmp, and the
 * confirm control returns it with result code 5. The response callback and the row clicks both
 * write empPojos and selectEmp.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.EmpPojo;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.R;
import com.lorvavik.adapter.EmpAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @desc 替班人列表
 */

public class WorkerListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private LinearLayout image_line;
    private String ouId;
    private String scheduleId;
    private TextView tv_confrim;
    private LinearLayout confrim_line;
    /**
     * Created in onCreate before any request, so the callbacks and click handlers never see null.
     * Each EmpAdapter receives this same list, so the setClick changes made on row taps reach the
     * adapter.
     */
    private List<EmpPojo> empPojos;
    private TextView no_record_content;
    private EmpAdapter adapter;
    private WeakReference<WorkerListActivity> weak;
    private ShiftsDetailBean shiftsDetailBean;
    private TextView tv_cancel_search;
    private ListView work_list_lv;
    /**
     * Reset to null whenever a successful response replaces the list, so a pick from earlier
     * results cannot be returned.
     */
    private EmpPojo selectEmp;
    private EditText et_search_worker;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_list);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        empPojos = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
            scheduleId = intent.getStringExtra("scheduleId");
            // dealData calls getId on this bean, so the Intent must supply "shiftsDetailBean".
            shiftsDetailBean = (ShiftsDetailBean) intent.getSerializableExtra("shiftsDetailBean");
        }
        if (weak.get() != null) {
            initView(weak.get());
            // The first load uses whatever the field holds at creation, which is normally the
            // empty string.
            dealData(et_search_worker.getText().toString().trim());
        }
    }
    private void dealData(String name) {
        // The list is cleared when a successful response arrives, so it keeps the previous rows until
        // then or if the request fails.
        RequestParams params = new RequestParams("https://api.example/mobile/scheduleChange/getReplacements/");
        params.addParameter("scheduleId", scheduleId);
        params.addParameter("shiftId", shiftsDetailBean.getId());
        params.addParameter("name", name);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        // scheduleId, shiftId, the search text and the token header are sent with this request.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Only code "0" replaces the list. Code 110 raises the token dialog, and any
                    // other code leaves the current rows with no message.
                    if (code.equals("0")) {
                        empPojos.clear();
                        selectEmp = null;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            EmpPojo pojo = new EmpPojo();
                            pojo.setMobile(obj.optString("mobile"));
                            pojo.setName(obj.optString("name"));
                            pojo.setAvatar(obj.optString("avatar"));
                            pojo.setUid(obj.optString("uid"));
                            // optBoolean yields false when "isPrefer" is missing. setClick(false)
                            // ensures no row starts highlighted.
                            pojo.setPrefer(obj.optBoolean("isPrefer"));
                            pojo.setClick(false);
                            empPojos.add(pojo);
                        }
                        if (empPojos != null) {
                            // An empty array hides the ListView and shows the no-record text
                            // instead.
                            if (empPojos.size() > 0) {
                                work_list_lv.setVisibility(View.VISIBLE);
                                no_record_content.setVisibility(View.GONE);
                                // A fresh adapter is installed on every successful load, wrapping
                                // the same empPojos list.
                                adapter = new EmpAdapter(weak.get(), empPojos);
                                work_list_lv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                work_list_lv.setVisibility(View.GONE);
                                no_record_content.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (code.equals("110")) {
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
    private void initView(WorkerListActivity host) {
        image_line = (LinearLayout) host.findViewById(R.id.image_line);
        tv_confrim = (TextView) host.findViewById(R.id.tv_confrim);
        confrim_line = (LinearLayout) host.findViewById(R.id.confrim_line);
        no_record_content = (TextView) host.findViewById(R.id.no_record_content);
        tv_cancel_search = (TextView) host.findViewById(R.id.tv_cancel_search);
        work_list_lv = (ListView) host.findViewById(R.id.work_list_lv);
        et_search_worker = (EditText) host.findViewById(R.id.et_search_worker);
        work_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0xffffffff is opaque white in ARGB, used to mark the confirm text as active once
                // any row is picked.
                tv_confrim.setTextColor(0xffffffff);
                selectEmp = null;
                selectEmp = empPojos.get(position);
                // Every flag is cleared first, so the check below always finds false and sets
                // true, leaving exactly one flagged row. For example, tapping row 2 twice keeps
                // row 2 selected rather than toggling it off.
                for (int i = 0; i < empPojos.size(); i++) {
                    empPojos.get(i).setClick(false);
                }
                if (empPojos.get(position).isClick()) {
                    empPojos.get(position).setClick(false);
                } else {
                    empPojos.get(position).setClick(true);
                }
                adapter.notifyDataSetChanged();
                selectEmp = empPojos.get(position);
            }
        });
        image_line.setOnClickListener(this);
        confrim_line.setOnClickListener(this);
        tv_cancel_search.setOnClickListener(this);
        et_search_worker.addTextChangedListener(this);
        et_search_worker.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dealData(et_search_worker.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_line:
                // Leaves without setting a result code, so the caller sees no selection.
                weak.get().finish();
                break;
            case R.id.confrim_line:
                // Checks run in order: an empty list shows the no-candidates toast, and a missing
                // selection shows the choose-a-worker toast. Only a selected worker is returned,
                // under "selectEmp" with result code 5.
                if (empPojos != null) {
                    if (empPojos.size() > 0) {
                        if (selectEmp != null) {
                            Intent intent = new Intent();
                            intent.putExtra("selectEmp", selectEmp);
                            weak.get().setResult(5, intent);
                            weak.get().finish();
                        } else {
                            Toast.makeText(weak.get(), "请选择替班人!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(weak.get(), "无相关替班人选!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_cancel_search:
                // Clearing the text fires onTextChanged, which hides this button and reloads the
                // list with an empty search.
                et_search_worker.setText("");
                break;
            default:
                break;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The cancel button shows whenever the field holds text.
        if (s.length() > 0) {
            tv_cancel_search.setVisibility(View.VISIBLE);
        } else {
            tv_cancel_search.setVisibility(View.GONE);
        }
        // Every keystroke sends its own request, and whichever response arrives last sets the list
        // shown.
        dealData(s.toString().trim());
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
