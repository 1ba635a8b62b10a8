/*
 * Fetches the list of express companies from the order service and shows them in a list the user
 * can pick from. onCreate creates the backing list, binds the views, starts the request and hooks
 * up the back row. onSuccess turns each element of the response's data array into an ExpPojo and
 * appends it to expPojos. onFinished then binds the adapter and the row-click handler, which it
 * does even when the request failed. A status code of 110 opens the token dialog instead of
 * filling the list.
 */
package com.lorvavik.monneymodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.ExpPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.ExpInfoAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ExpListActivity extends BaseActivity {
    private static final String TAG = "ExpListActivity";

    //View
    private LinearLayout ll_back_allorder;
    private ListView lv_exp;

    //工具
    private WeakReference<ExpListActivity> weak;
    private SweetAlertDialog loadDialog;

    private ExpPojo expPojo;
    /**
     * Backing list for ExpInfoAdapter; row positions in the list view index straight into it.
     */
    private ArrayList<ExpPojo> expPojos;
    private ExpInfoAdapter expInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_list);

        weak = new WeakReference<ExpListActivity>(this);
        // Must exist before initData, because the request callbacks append to it and onFinished
        // hands it to the adapter.
        expPojos = new ArrayList<>();

        initView();
        initData();
        initListener();
    }

    private void initView(){
        ll_back_allorder = findViewById(R.id.ll_back_allorder);
        lv_exp = findViewById(R.id.lv_exp);
    }

    private void initData(){
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        listExpCompany();

    }

    private void initListener(){
        ll_back_allorder.setOnClickListener(this);
    }

    private void listExpCompany(){
        String url = "https://www.shop.example/mobile/order/listExpCompany";
        RequestParams params = new RequestParams(url);
        // The session token saved under "pk_session" goes in a header; an empty string is sent
        // when none is stored.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Only code "0" fills the list; codes other than "0" and "110" leave it empty
                    // without any message.
                    if (code.equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // Each element is turned back into JSON text and read through Gson's
                            // TypeToken; the shared expPojo field ends up holding the last
                            // element.
                            expPojo = (ExpPojo) JsonUtil.fromJson(data.get(i).toString(), new TypeToken<ExpPojo>() {
                            }.getType());
                            expPojos.add(expPojo);
                        }

                    } else if (code.equals("110")) {
                        //token失效，请重新登录
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (JSONException e) {
                    // A malformed response stops the loop here; items added before the failure
                    // stay in the list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so after a network error the
                // adapter is still bound, to an empty list.
                expInfoAdapter = new ExpInfoAdapter(expPojos, weak.get());
                lv_exp.setAdapter(expInfoAdapter);
                lv_exp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position indexes expPojos directly, and the pojo is cast to
                        // Serializable so it can travel as the "expPojo" extra.
                        Intent intent = new Intent(weak.get(), AskReturnThreeActivity.class);
                        intent.putExtra("expPojo", (Serializable) expPojos.get(position));
                        finishActivity(intent, 1);
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back row is handled here; any other id gets just the BaseActivity handling from
        // super.onClick.
        switch (v.getId()) {
            case R.id.ll_back_allorder:
                finish();
                break;
        }
    }
}
