/*
 * Loads and edits the user's current profile details: years of experience, current city, highest
 * qualification and a self description. onCreate picks a layout, then initView looks up the
 * fields, initData GETs the stored values and fills them, and initWheel builds two wheel popups
 * that write a chosen value into the experience and qualification fields. Pressing the right title
 * button ("保存") sends all four values back with a PUT to the same path, with the session token
 * header. A success reply returns to the resume detail screen through onBackPressed.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WVPopWindows;
import com.lorvavik.view.WheelViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 编辑当前信息的页面
 */
public class Activity_resume_cuinfo extends BaseActivity {

    /**
     * Years of experience; set from the server reply or from the popWindows wheel, and sent as
     * years_of_experience on save.
     */
    private TextView work;
    private EditText city;
    /**
     * Highest qualification; set from the server reply or from the popWindows1 wheel, and sent as
     * highest_qualification.
     */
    private TextView xueli;
    private EditText node;
    /**
     * popWindows offers "1年" to "30年" for work, and popWindows1 offers the qualification levels
     * for xueli; both are built in initWheel and opened by ClickListener.
     */
    WVPopWindows popWindows;
    WVPopWindows popWindows1;
    /**
     * Read from SharedPreferences in initData ("" when absent) and reused by onTitleClickRight to
     * build the PUT path.
     */
    private String pk_user;
    private String pk_rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.activityList.add(this);
        Intent intent = getIntent();
        if (intent!=null){
            pk_rid = intent.getStringExtra("pk_rid");
            // A non-empty pk_rid extra selects activity_resume_cuinfoed; a null or empty extra, or
            // no intent, selects activity_resume_cuinfo.
            if (pk_rid != null && pk_rid.length()>0){
                setContentView(R.layout.activity_resume_cuinfoed);

            }else {
                setContentView(R.layout.activity_resume_cuinfo);
            }
        }else {
            setContentView(R.layout.activity_resume_cuinfo);
        }
        // initView must run first, because initData's callback and the popup listeners in
        // initWheel write into the views it looks up.
        initView();
        initData();
        initWheel();

        mTitleManager.setTitle("当前信息")
                .setLeftIcon(R.mipmap.left_arrow)
                .setRightText("保存");

    }
    @Override
    public void onBackPressed() {
        // The resume detail screen is opened before the default back handling, so a successful
        // save, which also calls onBackPressed, lands there too.
        openActivity(Activity_resume_detail.class,true);
        super.onBackPressed();
    }

    @Override
    public void onTitleClickLeft(View v) {
        onBackPressed();
    }

    @Override
    public void onTitleClickRight(View v) {
        super.onTitleClickRight(v);
//        开始请求数据
        String newxueli = xueli.getText().toString();
        String newnode = node.getText().toString();
        String newcity = city.getText().toString();
        String newwork = work.getText().toString();
        String reqString = "https://app.example/mobile/profile/" +pk_user+"/current";

        RequestParams params = new RequestParams(reqString);
        params.addParameter("highest_qualification",newxueli);
        params.addParameter("years_of_experience",newwork);
        params.addParameter("current_city",newcity);
        params.addParameter("self_description",newnode);
        params.addHeader("token", SharedPreferencesUtils.getString(Activity_resume_cuinfo.this,"pk_session",""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject object1 = object.getJSONObject("status");
                    String code = object1.optString("code");
                    String message = object1.optString("message");
                    // Status code "0" means saved: toast, then back to the detail screen. "110"
                    // opens the token dialog, and any other code shows the server's message. A
                    // reply that is not valid JSON is only printed.
                    if (code.equals("0")){
                        showToastShort("修改成功");
                        onBackPressed();
                    }else if (code.equals("110")){
//                                    非用户登录
                        MyDialog.getTokenDialog(Activity_resume_cuinfo.this);
                    }else {
//                                    修改失败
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initWheel() {
        WheelViews wv = (WheelViews) this.findViewById(R.id.wheelviews);
        // Each wheel has one column under key "0"; onSure reads map.get("0") with WheelViews.ITEM
        // to get the chosen text.
        Map<String,List<String>> data = new HashMap<String, List<String>>();
        data.put("0",this.initList());
        final Map<String,List<String>> data1 = new HashMap<String, List<String>>();
        List<String> list = new ArrayList<String>();
        list.add("博士");
        list.add("硕士");
        list.add("研究生");
        list.add("本科");
        list.add("专科");
        list.add("高中");
        list.add("初中及以下");
        data1.put("0",list);

        wv.setOffset(0);
        // The in-layout wheel gets only the experience list, and its change listener does nothing.
        wv.setData(data,0,0);
        wv.setOnDataChangeListener(new WheelViews.OnDataChangeListener() {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> map, String newValue) {

            }
        });
        WVPopWindows.Build build = new WVPopWindows.Build();
        // Both popups come from the same builder; each onSure writes its chosen item straight into
        // its TextView.
        this.popWindows = build.create(this.getApplicationContext(), data, new WVPopWindows.OnChangeListener() {
            @Override
            public void onSure(Map<String, Map<String, Object>> map) {
                String values = map.get("0").get(WheelViews.ITEM).toString();
                work.setText(values);
            }
        }, 0);
        this.popWindows1 = build.create(this.getApplicationContext(),data1, new WVPopWindows.OnChangeListener() {
            @Override
            public void onSure(Map<String, Map<String, Object>> map) {
                String values = map.get("0").get(WheelViews.ITEM).toString();
                xueli.setText(values);
            }
        }, 0);
    }

    /**
     * Builds "1年" through "30年": i is incremented before each add, so the first entry is 1 and the
     * last is added when i reaches 30, giving 30 entries.
     */
    private ArrayList<String> initList() {
        ArrayList<String> list = new ArrayList<String>();
        int i = 0;
        while (i<30) {
            i++;
            list.add((i)+"年");
        }
        return list;
    }

    private void initView() {
        work = (TextView)findViewById(R.id.cuinfo_year);
        city = (EditText) findViewById(R.id.cuinfo_city);
        xueli = (TextView) findViewById(R.id.cuinfo_height);
        node = (EditText) findViewById(R.id.cuinfo_node);
        work.setOnClickListener(ClickListener);
        xueli.setOnClickListener(ClickListener);
    }
    private void initData() {
        pk_user = SharedPreferencesUtils.getString(this,"pk_user","");
        // With no stored pk_user the request is skipped and the fields stay as laid out.
        if (pk_user.equals("")){
            showToastShort("用户id异常"+pk_user);
        }else {
            String rreqString = "https://app.example/mobile/profile/"+pk_user+"/current";
            RequestParams params = new RequestParams(rreqString);
            params.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object1 = new JSONObject(result);
                        JSONObject target = object1.getJSONObject("status");
                        String code = target.optString("code");
                        if (code.equals("0")){
                            showToastShort("获取信息成功");
                            // The four keys read here are the same names the save request sends;
                            // optString yields "" for a missing key.
                            JSONObject data = object1.getJSONObject("data");
                            Log.e("当前信息的数据结果:",data.toString());
                            work.setText(data.optString("years_of_experience"));
                            city.setText(data.optString("current_city"));
                            xueli.setText(data.optString("highest_qualification"));
                            node.setText(data.optString("self_description"));
                        }else if (code.equals("110")){
//                            非用户登录
                            MyDialog.getTokenDialog(Activity_resume_cuinfo.this);
                        }else {
                            showToastShort("获取失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
//                    网络异常
                    Toast.makeText(Activity_resume_cuinfo.this,"网络异常!",Toast.LENGTH_SHORT).show();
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

    View.OnClickListener ClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the experience and qualification views are registered, so these two cases are
            // the only ones that can arrive.
            switch (v.getId()){
                case R.id.cuinfo_year:
                    popWindows.show(v);
                    break;
                case R.id.cuinfo_height:
                    popWindows1.show(v);
                    break;
            }
        }
    };
}
