/*
 * Shows the complaint history records fetched for one organization unit in a pull-to-refresh list.
 * onCreate reads the unit id from the intent, finds the views, wires the back row and calls
 * initData. initData requests the history, turns each JSON item into a ComplaintHistoryPojo with a
 * nested ComplaintHistoryContent, and either shows the list through a new ExcepHistoryAdapter or
 * shows an empty-state text. Pulling down calls onRefresh, which reruns initData.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ComplaintHistoryContent;
import com.lorvavik.Bean.ComplaintHistoryPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.ExcepHistoryAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ExcepHistoryActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private static String TAG = ExcepHistoryActivity.class.getSimpleName();
    private WeakReference<ExcepHistoryActivity> weak;
    private LinearLayout ll_back_excep_history;
    private XListView excep_history_list;
    private TextView no_excep_history_content;
    private Intent mIntent;
    /**
     * Sent as the organUnitId request parameter; it is null when the intent has no "ouId" extra.
     */
    private String ouId;//组织中心Id
    private String pk_user;
    /**
     * Recreated at the start of every initData call, so a refresh replaces the previous entries
     * instead of appending to them.
     */
    private List<ComplaintHistoryPojo> complaintHistoryPojoList;
    /**
     * Null until the first successful response that has at least one entry; each such response
     * creates a new adapter.
     */
    private ExcepHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excep_history);
        ActivityUtil.activityList.add(ExcepHistoryActivity.this);
        weak = new WeakReference<>(ExcepHistoryActivity.this);
        mIntent = getIntent();
        if (mIntent != null) {
            ouId = mIntent.getStringExtra("ouId");
        }
        initView();
        initListener();
        initData();

    }

    private void initView() {
        ll_back_excep_history = (LinearLayout) weak.get().findViewById(R.id.ll_back_excep_history);
        excep_history_list = (XListView) weak.get().findViewById(R.id.excep_history_list);
        no_excep_history_content = (TextView) weak.get().findViewById(R.id.no_excep_history_content);
        // 上拉加载不可用
        excep_history_list.setPullLoadEnable(false);
        //下拉刷新可用
        excep_history_list.setPullRefreshEnable(true);
        // This activity receives the list's onRefresh and onLoadMore callbacks.
        excep_history_list.setXListViewListener(this);
    }

    private void initListener() {
        ll_back_excep_history.setOnClickListener(weak.get());
    }

    private void initData() {
        complaintHistoryPojoList = new ArrayList<>();
        // The user id and session token come from shared preferences and default to an empty
        // string.
        pk_user = SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams params = new RequestParams("https://api.sample-host.example/mobile/approval/salaryComplaintHistoryLst");
        params.addParameter("uId",pk_user);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        params.addParameter("organUnitId",ouId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                    try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // Code "0" parses the data array, "110" opens the token dialog, and any other
                    // code changes nothing on screen.
                    if(code.equals("0")){
                        JSONArray array = object.getJSONArray("data");
                        for(int i = 0;i < array.length(); i++){
                            ComplaintHistoryPojo comboPojo = new ComplaintHistoryPojo();
                            // Each element must be a JSON object with a nested "content" object; a
                            // missing "content" throws JSONException, which ends the whole parse
                            // in the catch below and leaves the previous list on screen.
                            JSONObject item = (JSONObject) array.get(i);
                            comboPojo.setObjectId(item.optString("objectId"));
                            comboPojo.setCreatedAt(item.optString("createdAt"));
                            comboPojo.setStatus(item.optString("status"));
                            comboPojo.setAppraiser(item.optString("appraiser"));
                            comboPojo.setOuId(item.optString("ouId"));
                            comboPojo.setRemark(item.optString("remark"));
                            comboPojo.setType(item.optString("type"));
                            comboPojo.setuId(item.optString("uId"));
                            comboPojo.setUpdatedAt(item.optString("updatedAt"));

                            ComplaintHistoryContent content = new ComplaintHistoryContent();
                            JSONObject content_object = item.getJSONObject("content");
                            content.setMonth(content_object.optString("month"));
                            content.setDescription(content_object.optString("description"));
                            comboPojo.setComplaintHistoryContent(content);
                            complaintHistoryPojoList.add(comboPojo);
                        }
                        // Chooses between the list and the "no content" text; for example an empty
                        // data array hides the list and shows the text.
                        if(complaintHistoryPojoList.size() > 0){
                            excep_history_list.setVisibility(View.VISIBLE);
                            no_excep_history_content.setVisibility(View.GONE);
                            // The adapter is given the list returned by ListUtil.getExcepList1,
                            // not the raw parsed list.
                            List<ComplaintHistoryPojo> complaintHistoryPojoList1 = ListUtil.getExcepList1(complaintHistoryPojoList);
                            adapter = new ExcepHistoryAdapter(weak.get(),complaintHistoryPojoList1);
                            excep_history_list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else{
                            excep_history_list.setVisibility(View.GONE);
                            no_excep_history_content.setVisibility(View.VISIBLE);
                        }
                    }else if(code.equals("110")){
                        Context context = weak.get();
                        MyDialog.getTokenDialog(context);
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

    @Override
    public void onRefresh() {
        // initData only starts an asynchronous request and returns, so the notify and stop calls
        // below act on the current adapter right away; the fresh data appears when onSuccess
        // installs a new adapter.
        initData();
        // 数据未加载完成时adapter尚未创建
        if (adapter != null) {
            adapter.notifyDataSetChanged(); // 通知adapter刷新
        }
        excep_history_list.stopRefresh();
        excep_history_list.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        adapter.notifyDataSetChanged(); // 通知adapter刷新
        excep_history_list.stopLoadMore();
        excep_history_list.stopRefresh();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back_excep_history:
                weak.get().finish();
                break;
        }
    }
}
