/*
 * Lists the items of one order that can go through after-sale service and routes each item's
 * button to the matching return-step screen. Each onResume reads orderId from the intent and calls
 * listSaleService. That request parses the order's items into a local list, and in onFinished
 * swaps the list into cartInfoPojos together with a new GoodsReturnAdapter. The adapter reports
 * button taps to serviceClick with the row position in the view's tag. serviceClick then picks the
 * next activity from that item's hasSaleService flag and serviceStatus, passing orderId or
 * serviceId along with the item.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.Bean.ReturnPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.GoodsReturnAdapter;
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
 * 申请退货列表
 */
public class AskReturnListActivity extends BaseActivity implements RecAdapter.RecClickListener, GoodsReturnAdapter.ServiceClickListener {

    /**
     * Set in onCreate and read through weak.get() for every Context, listener and finish call,
     * including inside HTTP callbacks.
     */
    private WeakReference<AskReturnListActivity> weak;
    private ListView lv_service;//商品列表
    private LinearLayout ll_back_service;//退货申请返回
    /**
     * Replaced together with cartInfoPojos in onFinished, so the adapter's rows and the list
     * serviceClick indexes into are the same list.
     */
    private GoodsReturnAdapter goodsReturnAdapter;
    /**
     * Empty until the first non-empty response arrives; serviceClick reads rows from it by
     * position.
     */
    private ArrayList<CartInfoPojo> cartInfoPojos;
    private String orderId;
    /**
     * Written only by saleService, where each parsed element overwrites the previous one.
     */
    private ReturnPojo returnPojo;
    private SweetAlertDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askreturn_list);
        weak = new WeakReference<>(this);
        initView();
        initListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches the list again, so returning from a step screen reloads the rows.
        initData();
    }
    private void initView() {
        lv_service = (ListView) findViewById(R.id.lv_service);
        ll_back_service = (LinearLayout) findViewById(R.id.ll_back_service);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null){
            // orderId stays null if the extra is missing, and the request URL then ends in the
            // text null through string concatenation.
            orderId = intent.getStringExtra("orderId");
        }
        // The null check keeps one dialog shared by both requests across repeated resumes.
        if (loadDialog == null){
            loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        }
        // Each load fills its own list and swaps it in together with the adapter.
        if (cartInfoPojos == null){
            cartInfoPojos = new ArrayList<>();
        }

        listSaleService();
    }

    private void initListener() {
        ll_back_service.setOnClickListener(this);
    }

    private void listSaleService() {
        // Shows the dialog only if it is not already up; onFinished dismisses it.
        if (loadDialog != null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        // A fresh list for each request so a reload never appends to earlier rows.
        final ArrayList<CartInfoPojo> loaded = new ArrayList<>();

        String url = "https://www.shop.example/mobile/order/listSaleService/"+orderId;
        RequestParams requestParams = new RequestParams(url);
        // The session token saved under pk_session is sent in the token header.
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Code "0" parses each element of the data array, and "110" opens MyDialog's
                    // token dialog; any other code, or a JSONException, leaves loaded empty.
                    if (code.equals("0")){
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i< array.length(); i++){
                            CartInfoPojo cartInfoPojo = (CartInfoPojo) JsonUtil.fromJson(((JSONObject) array.get(i)).toString(),
                                    new TypeToken<CartInfoPojo>() {}.getType());
                            // Duplicates are dropped according to CartInfoPojo's equals, so the
                            // first occurrence of equal items is kept.
                            if (!loaded.contains(cartInfoPojo)){
                                loaded.add(cartInfoPojo);
                            }
                        }
                    }else if (code.equals("110")){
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
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                // An empty or failed response leaves the previous list and adapter on screen; for
                // example, three parsed items replace whatever was shown with three rows.
                if (loaded.size() >0){
                    cartInfoPojos = loaded;
                    // weak.get() fills both non-list arguments; the activity implements
                    // ServiceClickListener, whose serviceClick receives the row button taps.
                    goodsReturnAdapter = new GoodsReturnAdapter(cartInfoPojos, weak.get(), weak.get());
                    lv_service.setAdapter(goodsReturnAdapter);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * Fetches one service record into returnPojo; each element of the data array overwrites the
     * last, so with three elements only the third remains.
     */
    private void saleService(String serviceId) {
        if (loadDialog != null && !loadDialog.isShowing()){
            loadDialog.show();
        }

        String url = "https://www.shop.example/mobile/order/saleService/"+serviceId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")){
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i< array.length(); i++){
                            JSONObject data = (JSONObject) array.get(i);
                            returnPojo = (ReturnPojo) JsonUtil.fromJson(data.toString(), new TypeToken<ReturnPojo>() {}.getType());
                        }
                    }else if (code.equals("110")){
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
            public void onFinished() {
                // Closes the shared dialog after onSuccess or onError, as listSaleService does.
                if (loadDialog != null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_back_service:
                // Closes the list through weak.get(), which refers to this activity while it is
                // alive.
                weak.get().finish();
                break;
        }
    }

    @Override
    public void recClick(View v) {
        int p = (int) v.getTag();
        int btnId = v.getId();
    }

    @Override
    public void serviceClick(View v) {
        // The tag must hold an Integer row index into cartInfoPojos; a null or non-Integer tag
        // makes this unboxing cast throw.
        int p = (int) v.getTag();
        int id = v.getId();
            switch (id){
                case R.id.btn_apply_service://点击状态
                    //没有申请过退货
                    if (!cartInfoPojos.get(p).getHasSaleService()){
                        //申请退货
                        Intent intent = new Intent(weak.get(), AskReturnOneActivity.class);
                        // Step one receives orderId, while every later step below receives the
                        // item's serviceId instead.
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("cartInfo", cartInfoPojos.get(p));
                        startActivity(intent);
                    }else{
                        //按售后状态进入对应页面
                        if (0 == cartInfoPojos.get(p).getServiceStatus()){
                            // Routing by serviceStatus: 0 opens step two, 1 and 2 both open step
                            // three, 3 opens step four and 4 opens step five; any other value
                            // starts nothing.
                            Intent intent = new Intent(weak.get(), AskReturnTwoActivity.class);
                            intent.putExtra("serviceId", cartInfoPojos.get(p).getServiceId());
                            intent.putExtra("cartInfo", cartInfoPojos.get(p));
                            startActivity(intent);
                        }else if (1 == cartInfoPojos.get(p).getServiceStatus()){
                            Intent intent = new Intent(weak.get(), AskReturnThreeActivity.class);
                            intent.putExtra("serviceId", cartInfoPojos.get(p).getServiceId());
                            intent.putExtra("cartInfo", cartInfoPojos.get(p));
                            startActivity(intent);
                        }else if (2 == cartInfoPojos.get(p).getServiceStatus()){
                            Intent intent = new Intent(weak.get(), AskReturnThreeActivity.class);
                            intent.putExtra("serviceId", cartInfoPojos.get(p).getServiceId());
                            intent.putExtra("cartInfo", cartInfoPojos.get(p));
                            startActivity(intent);
                        }else if (3 == cartInfoPojos.get(p).getServiceStatus()){
                            // AskReturnFourActivity reads serviceId and cartInfo from these extras
                            // and dereferences cartInfo without a check, so both must be present.
                            Intent intent = new Intent(weak.get(), AskReturnFourActivity.class);
                            intent.putExtra("serviceId", cartInfoPojos.get(p).getServiceId());
                            intent.putExtra("cartInfo", cartInfoPojos.get(p));
                            startActivity(intent);
                        }else if (4 == cartInfoPojos.get(p).getServiceStatus()){
                            Intent intent = new Intent(weak.get(), AskReturnFiveActivity.class);
                            intent.putExtra("serviceId", cartInfoPojos.get(p).getServiceId());
                            intent.putExtra("cartInfo", cartInfoPojos.get(p));
                            startActivity(intent);
                        }
                    }
                    break;
            }
    }
}
