/*
 * Shows an employee's resignation records and lets the employee start another resignation. The
 * starting intent carries the records as a serializable list, together with staff, unit and
 * profile data. initData fetches the user's profile name, stamps it on every record, and displays
 * the list returned by ListUtil.getDeserted. ListUtil.getDeserteStatus on that same list decides
 * whether the new-resignation button is shown. The button opens DesertActivity for a result. When
 * it comes back with result code 3, dealBack reloads the records from the server and rebuilds the
 * list and button in the same way.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvavik.Bean.DesertBean;
import com.lorvavik.Bean.DesertConPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.DesertListAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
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
 * 离职记录界面
 */
public class DesertListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Records from the intent, which initData stamps with the user name. dealBack builds its own
     * local list and leaves this field unchanged.
     */
    private List<DesertBean> desertLists;
    /**
     * Request code for DesertActivity. A reload happens only when a result arrives under this
     * code.
     */
    public static final int DESERT_LIST_REQUEST_CODE= 5;
    private LinearLayout image_line;
    private ListView desert_lv;
    private Button enter_another;
    private DesertListAdapter adapter;
    /**
     * Copied from the intent and forwarded to DesertActivity. userName instead comes from the
     * profile request in initData.
     */
    private String staffId,avatar,name,positionName,ouId,userName,enterTime;
    private WeakReference<DesertListActivity> weak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desert_list);
        ActivityUtil.activityList.add(this);
        desertLists = new ArrayList<>();
        weak = new WeakReference<DesertListActivity>(this);
        Intent intent = getIntent();
        if(null!=intent){
            staffId = intent.getStringExtra("staffId");
            ouId = intent.getStringExtra("ouId");
            // Replaces the empty list created above. initData iterates this field, so callers must
            // supply the desertLists extra.
            desertLists = (List<DesertBean>) intent.getSerializableExtra("desertLists");
            avatar = intent.getStringExtra("avatar");
            name = intent.getStringExtra("name");
            enterTime = intent.getStringExtra("enterTime");
            positionName = intent.getStringExtra("positionName");
        }
        if(weak.get()!=null) {
            // Views are bound before the request, because its callback sets the adapter and the
            // button visibility.
            initView(weak.get());
            initData();
        }
    }

    /**
     * 获取ListItem数据集合
     */
    private void initData(){
        // Loads the basic profile of the user stored under pk_user. Only its name field is used.
        String url = "https://www.worktime.example/mobile/profile/"+SharedPreferencesUtils.getString(DesertListActivity.this, "pk_user", "")+"/basic";
        RequestParams getParams = new RequestParams(url);
        getParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(getParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject status = data.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data1 = data.getJSONObject("data");
                        userName = data1.optString("name");
                        // Every record from the intent gets the same profile name before
                        // filtering.
                        for(int i=0;i<desertLists.size();i++){
                            desertLists.get(i).setUserName(userName);
                        }
                        List<DesertBean> desertList = new ArrayList<DesertBean>();
                        // Only the list returned by getDeserted is shown. getDeserteStatus on that
                        // same list makes the button visible when it returns true, and gone
                        // otherwise.
                        desertList = ListUtil.getDeserted(desertLists);

                        if(ListUtil.getDeserteStatus(desertList)){//获取列表状态
                            enter_another.setVisibility(View.VISIBLE);
                        }else{
                            enter_another.setVisibility(View.GONE);
                        }
                        // A new adapter, with the avatar from the intent, replaces any earlier one
                        // on each load.
                        adapter = new DesertListAdapter(desertList,weak.get(),avatar);
                        desert_lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView(DesertListActivity context){
        image_line = (LinearLayout) context.findViewById(R.id.image_line);
        desert_lv = (ListView) context.findViewById(R.id.desert_lv);
        enter_another = (Button) context.findViewById(R.id.enter_another);
        enter_another.setOnClickListener(this);
        image_line.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_line:
                // Closes without setting a result.
                weak.get().finish();
                break;
            case R.id.enter_another:
                Intent intent = new Intent(weak.get(),DesertActivity.class);
                intent.putExtra("ouId",ouId);
                // Passing DesertListActivity as class makes DesertActivity return result 3 after a
                // submission, instead of just closing.
                intent.putExtra("class","DesertListActivity");
                intent.putExtra("staffId",staffId);
                intent.putExtra("name",name);
                intent.putExtra("avatar",avatar);
                intent.putExtra("enterTime",enterTime);
                intent.putExtra("positionName",positionName);
                startActivityForResult(intent,DESERT_LIST_REQUEST_CODE);
                break;
        }
    }

    /**
     * 回退再次获取离职记录
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs both result code 3 and request code 5. A plain back press from
        // DesertActivity leaves the list as it is.
        if(resultCode==3) {//离职成功
            if (0!=requestCode) {
                switch (requestCode) {
                    case DESERT_LIST_REQUEST_CODE:
                        dealBack();
                        break;
                }
            }
        }
    }

    private void dealBack(){
        // This local list shadows the field of the same name, so the reloaded records are never
        // written back to the field.
        final List<DesertBean> desertLists = new ArrayList<DesertBean>();
        // The user id from pk_user goes in the path, and the unit id is added as a request
        // parameter.
        String url = "https://www.worktime.example/mobile/approval/records/"+SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams getParams = new RequestParams(url);
        getParams.addBodyParameter("ouId",ouId);
        getParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(getParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject status = data.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONArray data1 = data.getJSONArray("data");
                        for (int j = 0; j < data1.length(); j++) {
                            DesertBean desertlist = new DesertBean();
                            // Each array element becomes a DesertBean. Missing string fields
                            // become empty strings through optString.
                            JSONObject contentobj = (JSONObject) data1.get(j);
                            desertlist.setStatus(contentobj.optString("status"));
                            desertlist.setAppraiser(contentobj.optString("appraiser"));
                            desertlist.setCreatedAt(contentobj.optString("createdAt"));
                            desertlist.setUpdatedAt(contentobj.optString("updatedAt"));
                            desertlist.setRemark(contentobj.optString("remark"));
                            desertlist.setObjectId(contentobj.optString("objectId"));
                            desertlist.setOuId(contentobj.optString("ouId"));
                            desertlist.setuId(contentobj.optString("uId"));
                            /**
                             * 动态转Bean
                             */
                            DesertConPojo desertcon = new DesertConPojo();
                            // content is required here. getJSONObject throws if it is missing,
                            // which ends the whole loop in the catch below and leaves the previous
                            // list on screen.
                            JSONObject objCom = contentobj.getJSONObject("content");
                            desertcon.setLeaveTime(objCom.optString("leaveTime"));
                            desertcon.setReason(objCom.optString("reason"));
                            desertcon.setType(objCom.optString("type"));
                            desertlist.setContent(desertcon);

                            // Reuses the name fetched by initData. It is still null if that
                            // request has not succeeded.
                            desertlist.setUserName(userName);//设置用户名称
                            desertLists.add(desertlist);
                        }
                        List<DesertBean> desertList = new ArrayList<DesertBean>();
                        // Filtering and button visibility follow the same rules as in initData,
                        // but now apply to the server's records.
                        desertList = ListUtil.getDeserted(desertLists);
                        if(ListUtil.getDeserteStatus(desertList)){
                            enter_another.setVisibility(View.VISIBLE);
                        }else{
                            enter_another.setVisibility(View.GONE);
                        }
                        adapter = new DesertListAdapter(desertList,weak.get(),avatar);
                        desert_lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
