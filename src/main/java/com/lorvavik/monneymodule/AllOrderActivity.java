/*
 * Shows the signed-in user's orders in a pull-to-refresh list loaded page by page from the shop
 * server, and carries out the per-order actions that the adapter reports through myOrderClick.
 * Each action is an xUtils HTTP request that sends the pk_session token from SharedPreferences,
 * and most of them show the shared loading dialog and reload the list when they finish. Paying
 * runs checkStock, then payNow, then requestPay. requestPay either sends a WeChat PayReq or runs
 * an Alipay PayTask on a worker thread; that thread posts its result to mHandler, which forwards a
 * successful result to verfiyForAlipay. The fields index, allCount, isComplete, payWay and map
 * carry state between these asynchronous callbacks, so the order in which they are written and
 * read matters.
 */
package com.lorvavik.monneymodule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvavik.Bean.AlipayPojo;
import com.lorvavik.Bean.ExpressPojo;
import com.lorvavik.Bean.MyOrderPojo;
import com.lorvavik.Bean.StockPojo;
import com.lorvavik.Bean.WxpayInfoPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.MyOrderAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.utils.UrlEncodedParamsBody;
import com.lorvavik.view.XListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements MyOrderAdapter.MyOrderClickListener, so the adapter can forward button taps with the
 * row position stored in the view tag. Implements XListView.IXListViewListener so pull-to-refresh
 * and load-more call onRefresh and onLoadMore.
 */
public class AllOrderActivity extends BaseActivity implements MyOrderAdapter.MyOrderClickListener, XListView.IXListViewListener{



    /**
     * WeChat API handle, created and registered in initData. checkStock uses it to read the
     * installed app's supported API level, and wxPay uses it to send the PayReq.
     */
    private IWXAPI msgApi;
    /**
     * Filled by payNow from the server's data object when payWay equals WXPAY, then read field by
     * field in wxPay.
     */
    private WxpayInfoPojo wxpayInfoPojo;

    /**
     * Context arguments throughout this class are read through weak.get(). It is assigned in
     * onCreate before anything else reads it, and get() returns null once the activity has been
     * collected.
     */
    private WeakReference<AllOrderActivity> weak;
    /**
     * One loading dialog shared by every request that shows progress. Each caller checks isShowing
     * before show and before dismiss, so a second show or a dismiss of a closed dialog is skipped.
     */
    private SweetAlertDialog loadDialog;
    private LinearLayout ll_back_allorder;

    /**
     * Backing list handed to the adapter. It is cleared only when a page-1 response arrives, and
     * an order is added only if contains() does not already find it.
     */
    private List<MyOrderPojo> orderPojos;
    private XListView lv_myorder_all;
    private TextView tv_no_content;
    private MyOrderAdapter myOrderAdapter;

    /**
     * index is the 1-based page last requested, pageSize is the page size sent to the server, and
     * allCount is the total order count from the last successful response.
     */
    private int index, pageSize, allCount;

    /**
     * Starts false and becomes true in the list request's onFinished. onRefresh starts a reload
     * only while it is true and sets it back to false, so a pull made during a load is refused
     * with a toast.
     */
    private boolean isComplete;
    private ExpressPojo expressPojo;

    private int WXPAY = 0;//微信支付，
    private int ALIPAY = 1;//支付宝支付，
    /**
     * Copied from the tapped order in myOrderClick. It is read later by checkStock's onFinished,
     * by payNow and by requestPay, all of which run from callbacks after it is set.
     */
    private int payWay;
    /**
     * Filled by payNow for orders whose payWay is ALIPAY; aliPay passes its order string to
     * PayTask.payV2.
     */
    private AlipayPojo alipayPojo;
    /**
     * Lives as long as the activity and is reused for every Alipay payment. Only the pay_result
     * key is written here, and each payment overwrites it; verfiyForAlipay sends the whole map as
     * its form body.
     */
    private Map<String, String> map;

    /**
     * Cleared at the start of each checkStock call and refilled from the server's data array. Its
     * onFinished then counts the entries that are not in stock.
     */
    private ArrayList<StockPojo> stockList;//存放后台返回的StockPojo对象
    private StockPojo stockPojo;//后台返回的StockPojo对象
    /**
     * Number of stockList entries whose getEnough() is false. Comparing it with stockList.size()
     * picks one of three cases: all items short, no item short, or some items short.
     */
    private int noEnough;

    /**
     * Values for Message.what that tell mHandler which SDK result a posted message carries.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that PayTask.payV2 returned in aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultStr = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only result status "9000" takes the success path: the raw result string is
                    // stored under pay_result and the map is sent to the server for checking. Any
                    // other status shows a failure dialog whose confirm button reloads the order
                    // list.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(AllOrderActivity.this.weak.get(), "支付成功", Toast.LENGTH_SHORT).show();
                        map.put("pay_result",resultStr);
                        verfiyForAlipay(map);
                    } else {

                        Toast.makeText(AllOrderActivity.this.weak.get(), "支付失败", Toast.LENGTH_SHORT).show();
                        final SweetAlertDialog dialog = MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "支付失败");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismiss();
                                onRefresh();
                            }
                        });
                        dialog.show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                        Toast.makeText(AllOrderActivity.this.weak.get(), "授权成功", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(AllOrderActivity.this.weak.get(), "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_all);
        // Must be assigned before initData runs, because initData reads weak.get() for the WeChat
        // API, the loading dialog and the first request.
        weak = new WeakReference<AllOrderActivity>(this);
        // Created before the first request so that the request's onSuccess has a list to clear and
        // fill.
        orderPojos = new ArrayList<MyOrderPojo>();
        initView();
        initData();
        // Enables pull-to-refresh and keeps load-more off; the first page's onFinished turns
        // load-more on only if the server reports more orders.
        initListener();


    }

    private void initView() {
        lv_myorder_all = findViewById(R.id.lv_myorder_all);
        ll_back_allorder = findViewById(R.id.ll_back_allorder);
        tv_no_content = findViewById(R.id.tv_no_content);
        // The back row simply finishes the activity.
        ll_back_allorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllOrderActivity.this.finish();
            }
        });
    }

    private void initData() {
        // Paging starts at page 1 with 10 orders per page. onFinished and onLoadMore compare
        // allCount with index * 10 using a literal 10, so that literal must stay equal to
        // pageSize.
        index = 1;
        pageSize = 10;
        msgApi = WXAPIFactory.createWXAPI(AllOrderActivity.this.weak.get(), null);
        // Registration must happen before wxPay calls sendReq on this handle.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        map = new HashMap<String, String>();
        stockList = new ArrayList<>();

        // Created once here and reused by the list, buy-again, stock, cancel and receipt requests.
        loadDialog = MyDialog.getLoadDialog(AllOrderActivity.this.weak.get(), "正在加载");
        // Loads the first page. isComplete stays false until this request's onFinished runs, so a
        // pull-to-refresh before then is refused.
        initmyOrdersByStatus();
    }

    private void initListener() {
        lv_myorder_all.setPullRefreshEnable(true);
        lv_myorder_all.setPullLoadEnable(false);
        lv_myorder_all.setXListViewListener(this);
    }


    /**
     * 根据订单获取的状态，获取相应的订单
     */
    private void initmyOrdersByStatus() {
        // Shown only if it is not already visible, for example when a cancel or receipt request
        // has just finished and triggers a reload.
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        // The user key pk_user goes into the path and the session value pk_session goes into the
        // token header. Both fall back to an empty string when nothing is stored.
        String url = "https://www.shop.example/" + "mobile/order/myOrdersByStatus/" + SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        // pageNumber is the 1-based index, so onLoadMore's increment asks for the next page.
        params.addParameter("pageNumber", index);
        params.addParameter("pageSize", pageSize);
        params.addHeader("token", SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_session", ""));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Only a page-1 response clears the list, so a refresh replaces the data while
                    // later pages are appended. The clear happens before the body is parsed, so a
                    // page-1 response that fails to parse leaves the list empty.
                    if (index == 1) {
                        if (orderPojos.size() > 0) {
                            orderPojos.clear();
                        }
                    }
                    JSONObject rootObject = new JSONObject(s);
                    JSONObject status = rootObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Code "0" is the only branch that reads data.count and data.list. Code "110"
                    // goes to MyDialog.getTokenDialog, and any other code leaves the list as it
                    // was.
                    if (code.equals("0")) {
                        JSONObject data = rootObject.getJSONObject("data");
                        // allCount decides whether load-more stays enabled in onFinished and
                        // whether onLoadMore sends another request.
                        allCount = data.optInt("count");
                        JSONArray list = data.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = (JSONObject) list.get(i);
                            // Each element is converted back to a JSON string and parsed by
                            // JsonUtil into a MyOrderPojo through a Gson TypeToken.
                            MyOrderPojo orderPojo = JsonUtil.fromJson(object.toString(), new TypeToken<MyOrderPojo>() {
                            }.getType());
                            // contains() uses MyOrderPojo's equals, so an order already in the
                            // list is not added a second time, under whatever equality that class
                            // defines.
                            if (!orderPojos.contains(orderPojo)) {
                                orderPojos.add(orderPojo);
                            }
                        }

                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AllOrderActivity.this.weak.get());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed page load moves index back one page, so the next load-more asks for the
                // same page again; page 1 stays at 1. Example: index goes from 2 to 3 on
                // load-more, the request fails, index returns to 2, and the next pull asks for
                // page 3 again.
                if (index > 1) {
                    index--;
                }
                lv_myorder_all.stopRefresh();
                lv_myorder_all.stopLoadMore();
                Toast.makeText(AllOrderActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                lv_myorder_all.stopRefresh();
                lv_myorder_all.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancel alike, so the dialog is
                // dismissed, isComplete is set and the list is rebuilt in every case.
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
                isComplete = true;
                if (orderPojos.size() > 0) {
                    // Example: allCount 25 at index 2 gives 25 > 20, so load-more stays on. At
                    // index 3, 25 > 30 is false, so the footer reads that there are no more
                    // records and load-more is switched off.
                    if (allCount > index * 10) {
                        lv_myorder_all.setPullLoadEnable(true);
                    } else {
                        lv_myorder_all.setFooterText("已无更多记录");
                        lv_myorder_all.setPullLoadEnableLoadmore(false);
                    }
                    tv_no_content.setVisibility(View.GONE);
                    // A new adapter is built over the same list each time a request finishes.
                    // setSelection then moves to position (index - 1) * pageSize + 1, for example
                    // 11 on page 2, so the list lands near the start of the newest page.
                    myOrderAdapter = new MyOrderAdapter(orderPojos, AllOrderActivity.this.weak.get(), AllOrderActivity.this.weak.get());
                    lv_myorder_all.setAdapter(myOrderAdapter);
                    lv_myorder_all.setSelection((index - 1) * pageSize + 1);
                    myOrderAdapter.notifyDataSetChanged();
                } else {
                    // With no orders, load-more is turned off and the no-content text is shown.
                    lv_myorder_all.setPullLoadEnable(false);
                    tv_no_content.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void myOrderClick(View v) {
        // The adapter stores the row position in the tapped view's tag. The view id picks the
        // action and p indexes orderPojos, so the list must not change between the tap and the
        // dialog callbacks that later call orderPojos.get(p).
        final int p = (int) v.getTag();
        switch (v.getId()) {
            case R.id.rl_order_item:
                Intent intent_detail = new Intent(AllOrderActivity.this.weak.get(), OrderDetailActivity.class);
                intent_detail.putExtra("orderId", orderPojos.get(p).getObjectId());
                startActivity(intent_detail);
                break;
            case R.id.btn_cancel_order:
                final SweetAlertDialog dialog = MyDialog.getChoiseDialog(AllOrderActivity.this.weak.get(), "确定取消订单吗？");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                        cancelOrder(orderPojos.get(p).getObjectId());
                    }
                });
                dialog.show();
                break;
            case R.id.btn_go_pay:
                final SweetAlertDialog payconfirmDialog = MyDialog.getChoiseDialog(AllOrderActivity.this.weak.get(), "确定立即支付吗？");
                payconfirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        payconfirmDialog.dismiss();

                        // payWay is set after checkStock has started its request; checkStock's
                        // onFinished reads it later, when the response arrives.
                        checkStock(orderPojos.get(p).getObjectId());
                        payWay = orderPojos.get(p).getPayWay();

                    }
                });
                payconfirmDialog.show();

                break;
            case R.id.btn_check_tail:
                Intent intent_express = new Intent(AllOrderActivity.this.weak.get(), ExpressActivity.class);
                intent_express.putExtra("orderId", orderPojos.get(p).getObjectId());
                startActivity(intent_express);
                break;
            case R.id.btn_affirm_rec:
                final SweetAlertDialog confirmReceiptDialog = MyDialog.getChoiseDialog(AllOrderActivity.this.weak.get(), "确定已经收货吗？");
                confirmReceiptDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmReceiptDialog.dismiss();
                        confirmReceipt(orderPojos.get(p).getObjectId());
                    }
                });
                confirmReceiptDialog.show();
                break;
            case R.id.btn_ask_return:
                Intent intent = new Intent(AllOrderActivity.this.weak.get(), AskReturnListActivity.class);
                intent.putExtra("orderId", orderPojos.get(p).getObjectId());
                startActivity(intent);
                break;
            case R.id.btn_make_send:
                // Reminding the seller starts the request at once, with no confirmation dialog.
                remind(orderPojos.get(p).getObjectId());
                break;
            case R.id.btn_buy_again:
            case R.id.btn_buys_again:
                // Both buy-again buttons send the same request.
                buyAgain(orderPojos.get(p).getObjectId());
                break;
            default:
                break;
        }


    }


    /**
     * 通知卖家尽快发货
     */
    private void remind(String objectId) {
        final String url = "https://www.shop.example/" + "mobile/order/remind/" + objectId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_session", ""));
        // A one-element array, so the anonymous callback can set a flag that onFinished reads; a
        // plain local boolean cannot be assigned from inside the inner class.
        final boolean[] reminded = {false};

        // A PUT with no body: the order id travels in the path and the session in the token
        // header.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject rootObject = new JSONObject(s);
                    JSONObject status = rootObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = rootObject.getJSONObject("data");
                        reminded[0] = true;
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AllOrderActivity.this.weak.get());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AllOrderActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // This confirmation is shown when the request ends, only if the server
                // accepted the reminder.
                if (!reminded[0]) {
                    return;
                }
                final SweetAlertDialog dialog = MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "已通知卖家尽快发货！");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

    }

    /**
     * 再次购买，将商品重新加到购物车
     */
    private void buyAgain(String objectId) {

        // Unlike remind, this request shows the loading dialog until it finishes.
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        final String url = "https://www.shop.example/" + "mobile/order/buyAgain/" + objectId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_session", ""));

        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject rootObject = new JSONObject(s);
                    JSONObject status = rootObject.getJSONObject("status");
                    String code = status.optString("code");
                    // The server's message text is shown unchanged in both the success dialog and
                    // the failure dialog.
                    String message = status.optString("message");
                    if (code.equals("0")) {
                        // On success, confirming the dialog opens ShoppingCartActivity.
                        final SweetAlertDialog dialog = MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), message);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(AllOrderActivity.this.weak.get(), ShoppingCartActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.show();


                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AllOrderActivity.this.weak.get());
                    } else {
                        // Any code other than "0" or "110" shows the server message in a dialog
                        // with no confirm listener.
                        SweetAlertDialog dialog = MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), message);
                        dialog.show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AllOrderActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 查询库存量，根据库存是否充足决定取消订单、直接支付或部分支付
     */
    private void checkStock(final String orderId) {
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
        // Cleared before the request so that items from an earlier order are never counted. If the
        // request fails or returns a non-zero code, the list stays empty and onFinished starts no
        // payment.
        stockList.clear();
        // pk_user goes into the path, while the order id is sent as the orderId query parameter.
        String url = "https://www.shop.example/" + "mobile/order/checkStock/" + SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addParameter("orderId", orderId);
        params.addHeader("token", SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_session", ""));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    JSONObject status = root.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONArray jsonArray = root.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            Object obj = jsonArray.get(i);
                            // Each item is parsed into the stockPojo field and appended to the
                            // list, so after the loop the field holds the last item.
                            stockPojo = JsonUtil.fromJson(obj.toString(), new TypeToken<StockPojo>() {
                            }.getType());
                            stockList.add(stockPojo);

                        }
                        System.out.println("AllOrderActivity");

                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AllOrderActivity.this.weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AllOrderActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
                // An empty list, whether from an error, a cancel, a non-zero code or an empty data
                // array, skips every branch below; only the loading dialog is closed.
                if (stockList.size() > 0) {
                    // The counter is reset before counting. Example: three items with one short
                    // give noEnough 1, which is neither 0 nor 3, so the partial-stock choice
                    // dialog is shown.
                    noEnough = 0;
                    for (StockPojo stockPojo : stockList) {
                        if (stockPojo.getEnough() == false) {
                            noEnough++;
                        }
                    }
                    //库存数量都不足
                    if (noEnough == stockList.size()) {
                        // When every item is short, confirming the dialog cancels the order, and
                        // cancelOrder's onFinished then reloads the list.
                        final SweetAlertDialog noEnoughEDialog = MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "您的订单库存不足，请选择购买其他商品！");
                        noEnoughEDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                noEnoughEDialog.dismiss();
                                //取消订单
                                cancelOrder(orderId);
                            }
                        });
                        noEnoughEDialog.show();

                        //都库存充足，可以直接支付
                    } else if (noEnough == 0){
                        // For WeChat orders, payNow runs only if the installed app's supported API
                        // level reaches the threshold; otherwise a dialog shows instead. Any other
                        // payWay goes straight to payNow.
                        if (WXPAY == payWay) {
                            //微信支付所需的最低微信 API 版本
                            boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
                            if (isPaySupported) {
                                payNow(orderId);
                            } else {
                                MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "您的微信版本不支持本次支付！").show();
                            }

                        } else {
                            payNow(orderId);
                        }
                    //部分库存充足，给出选择
                    }else {
                        // When only some items are short, confirming takes the same WeChat check
                        // and payNow path as the all-in-stock branch; cancelling just closes the
                        // dialog.
                        final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(AllOrderActivity.this.weak.get(), "您的订单部分商品库存不足，是否下单库存充足商品？");
                        choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                choiseDialog.dismiss();
                                if (WXPAY == payWay) {
                                    boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
                                    if (isPaySupported) {
                                        payNow(orderId);
                                    } else {
                                        MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "您的微信版本不支持本次支付！").show();
                                    }

                                } else {
                                    payNow(orderId);
                                }


                            }
                        });
                        choiseDialog.setCancelClickListener(
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        choiseDialog.dismiss();
                                    }
                                }
                        );
                        choiseDialog.show();

                    }
                }


            }
        });

    }

    /**
     * 提交支付订单，获取支付信息后调起支付
     */
    private void payNow(String orderId) {


        // No loading dialog is shown here. The order id is in the path of a PUT with no body.
        String url = "https://www.shop.example/" + "mobile/order/payOrder/" + orderId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_session", ""));
        // Like the flag in remind, this is set only inside the code "0" branch of onSuccess.
        final boolean[] submitted = {false};

        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    JSONObject status = root.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        System.out.println("AllOrderActivity");
                        JSONObject data = root.getJSONObject("data");

                        // The data object is parsed into the pojo type that matches payWay: 0
                        // fills wxpayInfoPojo and 1 fills alipayPojo. Any other value shows the
                        // failure dialog instead.
                        if (WXPAY == payWay) {
                            wxpayInfoPojo = JsonUtil.fromJson(data.toString(), new TypeToken<WxpayInfoPojo>() {
                            }.getType());
                            MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "提交订单成功");
                        } else if (ALIPAY == payWay) {
                            alipayPojo = JsonUtil.fromJson(data.toString(), new TypeToken<AlipayPojo>() {
                            }.getType());
                            MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "提交订单成功");

                        } else {
                            MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "提交订单失败").show();

                        }
                        // Reached for every payWay once the code is "0", so onFinished then calls
                        // requestPay.
                        submitted[0] = true;


                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AllOrderActivity.this.weak.get());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AllOrderActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

                // requestPay reads wxpayInfoPojo or alipayPojo. Those are filled only in the
                // code "0" branch of onSuccess, so requestPay runs only when that branch ran.
                if (submitted[0]) {
                    requestPay();
                }
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        // onFinished reloads the list whether the cancel succeeded, failed or returned a non-zero
        // code.
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        String url = "https://www.shop.example/" + "mobile/order/cancelOrder/" + orderId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_session", ""));

        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject rootObject = new JSONObject(s);
                    JSONObject status = rootObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = rootObject.getJSONObject("data");
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AllOrderActivity.this.weak.get());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AllOrderActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
                // onRefresh reloads page 1 only if the previous list request has already finished;
                // otherwise it shows a toast asking the user to try again later.
                onRefresh();

            }
        });

    }

    /**
     * 确定收货了，调此接口
     */
    private void confirmReceipt(String pk_order) {
        // Follows the same pattern as cancelOrder: show the dialog, send a PUT, then dismiss the
        // dialog and reload in onFinished.
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        // pk_order is the order's object id, passed in from myOrderClick.
        String url = "https://www.shop.example/" + "mobile/order/confirmReceipt/" + pk_order;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_session", ""));

        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject rootObject = new JSONObject(s);
                    JSONObject status = rootObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = rootObject.getJSONObject("data");
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AllOrderActivity.this.weak.get());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AllOrderActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
                onRefresh();

            }
        });

    }

    /**
     * 根据支付方式调起支付
     */
    private void requestPay() {
        // Any payWay other than WXPAY takes the Alipay path.
        if (WXPAY == payWay) {
            wxPay();

        } else {
            aliPay();
        }
    }


    private void aliPay() {
        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread. The
        // result map is handed back to mHandler as an SDK_PAY_FLAG message.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AllOrderActivity.this.weak.get());
                Map<String, String> result = alipay.payV2(alipayPojo.getOrderString(), true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wxPay() {
        // Every PayReq field is copied unchanged from the values the server returned in
        // wxpayInfoPojo; nothing is computed or altered here.
        PayReq req = new PayReq();

        req.appId = wxpayInfoPojo.getAppid();
        req.partnerId = wxpayInfoPojo.getPartnerid();
        req.prepayId = wxpayInfoPojo.getPrepayid();
        req.packageValue = wxpayInfoPojo.getPackages();
        req.nonceStr = wxpayInfoPojo.getNoncestr();
        req.timeStamp = wxpayInfoPojo.getTimestamp();
        req.sign = wxpayInfoPojo.getSign();
        msgApi.sendReq(req);

        // The activity finishes right after sendReq, so this class shows no WeChat payment result
        // and does not reload the list.
        finish();
    }


    /**
     * Called from mHandler after Alipay reports status "9000". The shared map, including
     * pay_result, is sent as a UTF-8 URL-encoded PUT body. If building that body throws
     * IOException, the stack trace is printed and the request goes out without it.
     */
    private void verfiyForAlipay(Map<String, String> map) {
        String url = "https://www.shop.example/" + "mobile/order/verfiyForAlipay";
        RequestParams params = new RequestParams(url);
        try {
            params.setRequestBody(new UrlEncodedParamsBody(map,"utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.addHeader("token", SharedPreferencesUtils.getString(AllOrderActivity.this.weak.get(), "pk_session", ""));

        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    JSONObject status = root.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // Confirming either the success dialog or the failure dialog reloads the list;
                    // code "110" shows neither dialog.
                    if (code.equals("0")) {
                        System.out.println("AllOrderActivity");

                        final SweetAlertDialog dialog = MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "支付成功");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismiss();
                                onRefresh();

                            }
                        });
                        dialog.show();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AllOrderActivity.this.weak.get());
                    } else {
                        final SweetAlertDialog dialog = MyDialog.getConfirmDialog(AllOrderActivity.this.weak.get(), "支付失败");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismiss();
                                onRefresh();
                            }
                        });
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AllOrderActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {

        // Hides the empty-content text straight away; onFinished shows it again if the reload
        // returns no orders.
        tv_no_content.setVisibility(View.GONE);
        // isComplete acts as a one-request-at-a-time gate. Example: a pull made while the first
        // page is still loading finds it false and only shows the toast.
        if (isComplete) {
            isComplete = false;
            // Resetting to page 1 makes onSuccess clear the list before refilling it.
            index = 1;
            initmyOrdersByStatus();
            if (myOrderAdapter != null) {
                myOrderAdapter.notifyDataSetChanged();
            }
            // The refresh label receives the raw millisecond timestamp as text.
            lv_myorder_all.setRefreshTime("" + System.currentTimeMillis());
        } else {
            Toast.makeText(AllOrderActivity.this.weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The header and footer stop at once rather than when the data arrives; the loading dialog
        // shows progress for the request instead.
        lv_myorder_all.stopRefresh();
        lv_myorder_all.stopLoadMore();
    }

    @Override
    public void onLoadMore() {

        // index is advanced before the check, so the check compares allCount with the number of
        // orders on the pages already loaded, (index - 1) * 10.
        index++;
        // Example: with allCount 25, index moving to 3 gives 25 > 20, so page 3 is requested.
        // Moving to 4 gives 25 > 30, which is false, so the footer text is set, load-more is
        // switched off and index stays at 4.
        if (allCount > index * 10 - 10) {
            lv_myorder_all.setPullLoadEnable(true);
            initmyOrdersByStatus();
        } else {
            lv_myorder_all.setFooterText("已无更多记录");
            lv_myorder_all.setPullLoadEnableLoadmore(false);
        }
        lv_myorder_all.stopRefresh();
        lv_myorder_all.stopLoadMore();

    }
}
