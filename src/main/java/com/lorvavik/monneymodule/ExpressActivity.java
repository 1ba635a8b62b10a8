/*
 * Shows the shipment tracking for an order: the carrier name, the tracking number and a list of
 * tracking steps. initData picks the request from the launching intent. A type extra of "result"
 * queries by carrier type and tracking number, while any other value, including a missing one,
 * loads by order id. Both requests keep the loading dialog up, parse into the shared expressPojo
 * field, and end in an onFinished that closes the dialog and fills the views. If the server
 * reports an error or the JSON fails to parse, expressPojo stays null and the screen stays blank.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.ExpressInfoPojo;
import com.lorvavik.Bean.ExpressPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.ExpressInfoAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ScrollListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 物流信息详情页
 */
public class ExpressActivity extends BaseActivity {
    public static final String TAG = "ExpressActivity";

    //View
    private ScrollListView lv_express_info;
    private LinearLayout ll_back_ordertail;
    private TextView tv_express_num, tv_express_name;
    //工具
    private WeakReference<ExpressActivity> weak;
    /**
     * Set by whichever request ran; onFinished treats null as nothing to display.
     */
    private ExpressPojo expressPojo;
    private SweetAlertDialog loadDialog;
    private ExpressInfoAdapter expressInfoAdapter;

    /**
     * orderId is set only on the order-id path; expressType and expressNo are set only on the
     * tracking path.
     */
    private String orderId,expressType,expressNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tail);
        weak = new WeakReference<ExpressActivity>(this);
        initView();
        initData();
        initListener();
    }


    private void initView() {
        lv_express_info = (ScrollListView) findViewById(R.id.lv_express_info);
        ll_back_ordertail = (LinearLayout) findViewById(R.id.ll_back_ordertail);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_express_num = (TextView) findViewById(R.id.tv_express_num);
    }

    private void initData() {
        // Created before either request is started, because both show it and their onFinished
        // callbacks dismiss it.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        Intent intent = getIntent();
        // With no intent, no request is made and the dialog is never shown.
        if (intent != null) {
            // Calling equals on the literal means a missing type extra simply gives false and
            // falls through to the order-id lookup.
            if ("result".equals(intent.getStringExtra("type"))) {
                expressType = intent.getStringExtra("expressType");
                expressNo = intent.getStringExtra("expressNo");
                checkExpressInfo();
            } else{
                orderId = intent.getStringExtra("orderId");
                getExpressInfo(orderId);
            }
        }
    }

    private void initListener() {
        ll_back_ordertail.setOnClickListener(this);
    }

    private void getExpressInfo(String orderId) {
        // Shown only if not already visible, so a second call does not stack another show.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // The order id is added as a path segment; a null id becomes the text "null" through
        // string concatenation.
        String url = "https://www.shop.example/mobile/order/expressInfo/" + orderId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        // data carries orderId, commodities and expressInfo, and only expressInfo
                        // is turned into the pojo.
                        JSONObject data = jsonObject.getJSONObject("data");
                        data.optString("orderId");
                        // getJSONArray throws JSONException if commodities is missing or not an
                        // array, and then expressInfo is never parsed and expressPojo stays null.
                        data.getJSONArray("commodities");
                        JSONObject expressInfo = data.getJSONObject("expressInfo");
                         // expressInfo is written back to text and read with Gson into
                         // ExpressPojo.
                         expressPojo = (ExpressPojo) JsonUtil.fromJson(expressInfo.toString(), new TypeToken<ExpressPojo>() {
                        }.getType());
                    } else if (code.equals("110")) {
                        //token失效，请重新登录
                        MyDialog.getTokenDialog(ExpressActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ExpressActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed before the null check so it closes even when there is
                // nothing to show.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                if (expressPojo == null) {
                    return;
                }
                tv_express_num.setText(expressPojo.getNumber());
                tv_express_name.setText(expressPojo.getName());
                List<ExpressInfoPojo> expressInfoPojoList = new ArrayList<>();
                // With an empty step array the number and name are still shown, but the list view
                // gets no adapter.
                if (expressPojo.getList().length > 0) {
                    for (ExpressInfoPojo pojo : expressPojo.getList()) {
                        expressInfoPojoList.add(pojo);
                    }
                    // The array is copied in order into a List, the type passed to
                    // ExpressInfoAdapter, and the adapter gets the base context rather than the
                    // activity.
                    expressInfoAdapter = new ExpressInfoAdapter(expressInfoPojoList, getBaseContext());
                    lv_express_info.setAdapter(expressInfoAdapter);
                }
            }
        });
    }

    /**
     * 获取物流信息
     */
    private void checkExpressInfo() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // This endpoint takes the carrier type and tracking number as request parameters instead
        // of putting an order id in the path.
        String url = "https://www.shop.example/mobile/order/trackExpress";
        RequestParams params = new RequestParams(url);
        params.addParameter("expressType", expressType);
        params.addParameter("expressNo", expressNo);
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                         // Here the whole data object is the ExpressPojo, whereas the order-id
                         // lookup finds it nested under expressInfo.
                         expressPojo = (ExpressPojo) JsonUtil.fromJson(data.toString(), new TypeToken<ExpressPojo>() {
                        }.getType());
                    } else if (code.equals("110")) {
                        //token失效，请重新登录
                        MyDialog.getTokenDialog(ExpressActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ExpressActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Same display steps as the order-id lookup: close the dialog, stop on a null
                // pojo, then fill the text views and the step list.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                if (expressPojo == null) {
                    return;
                }
                tv_express_num.setText(expressPojo.getNumber());
                tv_express_name.setText(expressPojo.getName());
                List<ExpressInfoPojo> expressInfoPojoList = new ArrayList<>();
                if (expressPojo.getList().length > 0) {
                    for (ExpressInfoPojo pojo : expressPojo.getList()) {
                        expressInfoPojoList.add(pojo);
                    }
                    expressInfoAdapter = new ExpressInfoAdapter(expressInfoPojoList, getBaseContext());
                    lv_express_info.setAdapter(expressInfoAdapter);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back row closes the screen; other ids get only the BaseActivity handling.
        switch (v.getId()) {
            case R.id.ll_back_ordertail:
                finish();
                break;
        }
    }
}
