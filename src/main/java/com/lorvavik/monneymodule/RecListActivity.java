/*
 * Fetches the user's saved delivery addresses with one xUtils GET and shows them, or a no-content
 * message. recList is the one list shared by the request callback, the adapter and both tap
 * handlers, so a ListView position indexes straight into it. A loading dialog is shown before each
 * request and dismissed in onFinished. onFinished also rebuilds the adapter, so the screen is
 * redrawn after success and failure alike.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.RecInfoPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.RecAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 收货地址列表。AccountActivity 以请求 1 打开本页：点选一条地址后以结果 1 把它放在 "recInfo" 里返回；
 * 编辑图标和"新增收货地址"打开 ConsigneeActivity（请求 2），返回后重新加载列表。
 */
public class RecListActivity extends BaseActivity implements RecAdapter.RecClickListener {

    /**
     * Holds this activity weakly; its get() supplies the context for the load dialog and both
     * adapter arguments.
     */
    private WeakReference<RecListActivity> weak;
    private LinearLayout ll_reclist_back;
    private ListView lv_rec;
    private TextView tv_no_content;
    private TextView tv_add_rec;
    private SweetAlertDialog loadDialog;
    private RecAdapter recAdapter;
    private ArrayList<RecInfoPojo> recList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_list);
        weak = new WeakReference<>(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ll_reclist_back = (LinearLayout) findViewById(R.id.ll_reclist_back);
        lv_rec = (ListView) findViewById(R.id.lv_rec);
        tv_no_content = (TextView) findViewById(R.id.tv_no_content);
        tv_add_rec = (TextView) findViewById(R.id.tv_add_rec);
    }

    private void initData() {
        // The list is created once and refilled in place on each load, so the adapter and the tap
        // handlers read the same object.
        recList = new ArrayList<>();
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        listReceivers();
    }

    private void initListener() {
        ll_reclist_back.setOnClickListener(this);
        tv_add_rec.setOnClickListener(this);
        lv_rec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中地址返回确认订单
                Intent intent = new Intent();
                // position comes straight from the ListView and indexes recList, the same list the
                // adapter was built on.
                intent.putExtra("recInfo", recList.get(position));
                setResult(1, intent);
                finish();
            }
        });
    }

    //收货地址列表
    private void listReceivers() {
        // show() is skipped when the dialog is already up, as on a reload started while one is
        // showing.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // pk_user ends the path, e.g. user "42" asks for the addresses of user 42.
        String url = "https://www.shop-backend.example/mobile/order/listReceivers/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The list is cleared only once a response arrives. A failed request therefore
                    // keeps the previous addresses, while code "110" or a parse failure leaves the
                    // list empty or partly filled.
                    recList.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        // Here the entries sit under data.list rather than directly under data;
                        // each element is turned back into text and mapped by Gson onto
                        // RecInfoPojo.
                        JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            RecInfoPojo recInfoPojo = JsonUtil.fromJson(list.get(i).toString(), new TypeToken<RecInfoPojo>() {
                            }.getType());
                            recList.add(recInfoPojo);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(RecListActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(RecListActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancel, so the dialog is dismissed and
                // the view updated however the request ended.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // Exactly one of the message and the list is visible: zero entries shows
                // tv_no_content, and one or more shows lv_rec.
                if (recList.size() > 0) {
                    tv_no_content.setVisibility(View.GONE);
                    lv_rec.setVisibility(View.VISIBLE);
                } else {
                    tv_no_content.setVisibility(View.VISIBLE);
                    lv_rec.setVisibility(View.GONE);
                }
                // A fresh adapter over the same recList is set after every load, and this activity
                // is passed as its click listener, which routes edit taps to recClick.
                recAdapter = new RecAdapter(recList, weak.get(), weak.get());
                lv_rec.setAdapter(recAdapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first, then this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_reclist_back:
                finish();
                break;
            case R.id.tv_add_rec: //新增收货地址
                Intent intent = new Intent(this, ConsigneeActivity.class);
                // "type" is "new" here and "edit" in recClick, where the pojo is sent too; both
                // use request code 2, so onActivityResult reloads after either.
                intent.putExtra("type", "new");
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    public void recClick(View view) {
        //编辑地址
        int position = (Integer) view.getTag();
        Intent intent = new Intent(this, ConsigneeActivity.class);
        intent.putExtra("type", "edit");
        intent.putExtra("pojo", recList.get(position));
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ConsigneeActivity returns after an add, an edit or a delete; the list is reloaded either way.
        if (2 == requestCode) {
            listReceivers();
        }
    }
}
