/*
 * Loads one shop order by the id passed in the launching intent and renders its receiver, prices,
 * goods, shipping details and status-specific action panels. It then runs whichever follow-up
 * request the user picks: cancel, remind the seller, confirm receipt, re-add a line to the cart,
 * open tracking or a review screen, or pay. Payment is a chain: checkStock counts lines that are
 * short of stock, payNow fetches payment parameters from the server, and requestPay dispatches to
 * wxPay or aliPay. The Alipay result comes back through mHandler on the UI thread, is verified by
 * verfiyForAlipay, and the order is then reloaded. The order actions and the payment chain read
 * myOrderPojo, so they depend on initorderById having parsed the order first; every request shares
 * the single loadDialog spinner and the session token stored under pk_session.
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
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.Bean.MyOrderPojo;
import com.lorvavik.Bean.StockPojo;
import com.lorvavik.Bean.WxpayInfoPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.OrderGoodsAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.utils.StringUtil;
import com.lorvavik.utils.UrlEncodedParamsBody;
import com.lorvavik.view.ScrollListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description：订单详情
 */
public class OrderDetailActivity extends BaseActivity implements OrderGoodsAdapter.CartClickListener {

    /**
     * Value of Message.what that aliPay's worker thread uses to post the Alipay result map to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Value of Message.what that selects mHandler's authorization branch, which builds an
     * AuthResult from msg.obj.
     */
    private static final int SDK_AUTH_FLAG = 2;
    private static final String TAG = "OrderDetailActivity";

    /**
     * Codes compared with myOrderPojo.getPayWay(): 0 selects the WeChat path and 1 the Alipay
     * path.
     */
    private int WXPAY = 0;
    private int ALIPAY = 1;
    /**
     * Read once from the "orderId" intent extra and appended to the order-detail request path; it
     * stays null when the extra is absent.
     */
    private String orderId;
    private LinearLayout ll_orderdetail_back;
    private ScrollListView lv_order_goods;
    /**
     * Goods lines of the loaded order, shared with the adapter; cartClick uses a row's tag as an
     * index into this list, so its order must match the rows shown.
     */
    private ArrayList<CartInfoPojo> cartList;
    private OrderGoodsAdapter orderGoodsAdapter;
    private LinearLayout ll_order_send;
    private LinearLayout ll_deal_offer_0;
    private LinearLayout ll_deal_offer_1;
    private LinearLayout ll_deal_offer_2;
    /**
     * Set only when an order response with code "0" is parsed; a later reload that fails leaves
     * the previous order in place, and onFinished renders it again.
     */
    private MyOrderPojo myOrderPojo;
    private IWXAPI msgApi;
    /**
     * Scratch reference that holds the most recently parsed stock entry while checkStock fills
     * stockList.
     */
    private StockPojo stockPojo;
    /**
     * One entry per order line from the last stock check; it is cleared at the start of each check
     * so that counts never mix two responses.
     */
    private ArrayList<StockPojo> stockList;
    /**
     * Number of entries in stockList whose getEnough() is false, recomputed in checkStock's
     * onFinished.
     */
    private int noEnough;
    private TextView tv_order_detail_name;
    private TextView tv_order_detail_mobile;
    private TextView tv_order_detail_address;
    private TextView tv_order_detail_price;
    private TextView tv_order_detail_timecoin;
    private TextView tv_order_detail_payment;
    private TextView tv_order_id;
    private TextView tv_order_time;
    private TextView tv_order_payway;
    private TextView tv_order_send_way;
    private TextView tv_order_send_num;
    private TextView tv_order_send_time;
    private TextView tv_now_pay;
    private TextView tv_cancel_pay;
    private TextView tv_make_send;
    private TextView tv_check_tail;
    private TextView tv_affirm_rec;
    /**
     * One spinner shared by every request: each call shows it only if it is hidden, and each
     * onFinished dismisses it, so overlapping requests close it when the first one ends.
     */
    private SweetAlertDialog loadDialog;
    /**
     * Payment parameters parsed by payNow; both are reset to null before each request, so
     * requestPay acts only on data from the latest response.
     */
    private WxpayInfoPojo wxpayInfoPojo;
    private AlipayPojo alipayPojo;

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread; this lets aliPay's background thread hand its result
     * over for toasts and dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj carries the map returned by PayTask.payV2 in aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 交给服务端验证支付结果
                        Toast.makeText(weak.get(), "支付成功", Toast.LENGTH_SHORT).show();
                        // The raw synchronous result goes into the shared form map under
                        // pay_result, overwriting any value left from an earlier payment, and is
                        // posted as the request body.
                        map.put("pay_result", resultInfo);
                        verfiyForAlipay(map);
                    } else {
                        Toast.makeText(weak.get(), "支付失败", Toast.LENGTH_SHORT).show();
                        // On any status other than success, a confirm dialog is shown whose OK
                        // reloads the order so that the screen reflects the server's current
                        // state.
                        final SweetAlertDialog payFailDialog = MyDialog.getConfirmDialog(weak.get(), "支付失败");
                        payFailDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                payFailDialog.dismiss();
                                initorderById();
                            }
                        });
                        payFailDialog.show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(weak.get(), "授权成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(weak.get(), "授权失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Holds this activity as the Context for dialogs, toasts and SDK calls made from callbacks;
     * get() returns null once the reference has been cleared.
     */
    private WeakReference<OrderDetailActivity> weak;
    /**
     * Form parameters for verfiyForAlipay; created in initData and filled by the payment handler.
     */
    private Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Must be assigned before initData, because initData passes weak.get() to the WeChat
        // factory and to the load dialog.
        weak = new WeakReference<OrderDetailActivity>(this);
        // Views are bound before initData starts the first request, because that request's
        // onFinished writes into them.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ll_orderdetail_back = (LinearLayout) findViewById(R.id.ll_orderdetail_back);
        lv_order_goods = (ScrollListView) findViewById(R.id.lv_order_goods);
        ll_order_send = (LinearLayout) findViewById(R.id.ll_order_send);
        ll_deal_offer_0 = (LinearLayout) findViewById(R.id.ll_deal_offer_0);
        ll_deal_offer_1 = (LinearLayout) findViewById(R.id.ll_deal_offer_1);
        ll_deal_offer_2 = (LinearLayout) findViewById(R.id.ll_deal_offer_2);
        tv_order_detail_name = (TextView) findViewById(R.id.tv_order_detail_name);
        tv_order_detail_mobile = (TextView) findViewById(R.id.tv_order_detail_mobile);
        tv_order_detail_address = (TextView) findViewById(R.id.tv_order_detail_address);
        tv_order_detail_price = (TextView) findViewById(R.id.tv_order_detail_price);
        tv_order_detail_timecoin = (TextView) findViewById(R.id.tv_order_detail_timecoin);
        tv_order_detail_payment = (TextView) findViewById(R.id.tv_order_detail_payment);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_payway = (TextView) findViewById(R.id.tv_order_payway);
        tv_order_send_way = (TextView) findViewById(R.id.tv_order_send_way);
        tv_order_send_num = (TextView) findViewById(R.id.tv_order_send_num);
        tv_order_send_time = (TextView) findViewById(R.id.tv_order_send_time);
        tv_now_pay = (TextView) findViewById(R.id.tv_now_pay);
        tv_cancel_pay = (TextView) findViewById(R.id.tv_cancel_pay);
        tv_make_send = (TextView) findViewById(R.id.tv_make_send);
        tv_check_tail = (TextView) findViewById(R.id.tv_check_tail);
        tv_affirm_rec = (TextView) findViewById(R.id.tv_affirm_rec);
    }

    /**
     * Prepares the SDK handle, the collections and the spinner, reads the order id, and then
     * starts the first load; the request must come last, since it uses cartList and loadDialog.
     */
    private void initData() {
        // 初始化 IWXAPI 接口
        msgApi = WXAPIFactory.createWXAPI(weak.get(), null);
        // 将app的appId注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // These lists and the map are created before initorderById, which clears cartList, and
        // before checkStock, which clears stockList.
        stockList = new ArrayList<>();
        map = new HashMap<>();
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the key is missing, so the request path then ends
            // with the text null.
            orderId = intent.getStringExtra("orderId");
        }
        cartList = new ArrayList<>();
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        initorderById();
    }

    /**
     * The activity itself is the click listener, so all six controls are routed through onClick
     * and told apart by view id.
     */
    private void initListener() {
        ll_orderdetail_back.setOnClickListener(this);
        tv_now_pay.setOnClickListener(this);
        tv_cancel_pay.setOnClickListener(this);
        tv_make_send.setOnClickListener(this);
        tv_check_tail.setOnClickListener(this);
        tv_affirm_rec.setOnClickListener(this);
    }

    /**
     * Fetches the order with a GET and the session token header. onSuccess only parses: code "0"
     * stores the data object as myOrderPojo through Gson, code "110" shows the token dialog, and
     * other codes are ignored. All view updates happen in onFinished, which xUtils calls after
     * success, error or cancellation alike.
     */
    private void initorderById() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Reloads happen after payment, a failed payment or a review, and clearing first stops the
        // goods rows from being appended twice.
        cartList.clear();//先清空集合在添加数据
        String url = "https://api.shop.example/mobile/order/orderById/" + orderId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject throws if status is missing, and that is caught below;
                    // optString returns an empty string for a missing code, which matches no
                    // branch.
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        myOrderPojo = JsonUtil.fromJson(data.toString(), new TypeToken<MyOrderPojo>() {
                        }.getType());
                        Log.i(TAG, myOrderPojo.toString());
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(OrderDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(OrderDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // With no order ever parsed (first load failed), nothing is rendered and the
                // screen keeps its layout defaults.
                if (myOrderPojo == null) {
                    return;
                }
                tv_order_detail_name.setText(myOrderPojo.getReceiver().getName());
                tv_order_detail_mobile.setText(StringUtil.turnMobile(myOrderPojo.getReceiver().getMobile()));
                tv_order_detail_address.setText(myOrderPojo.getReceiver().getAddress());
                // Two fixed decimals using the device's default locale, for example 12.5 is shown
                // as 12.50.
                tv_order_detail_price.setText(String.format("%.2f", myOrderPojo.getTotalPrice()));
                tv_order_detail_timecoin.setText("" + myOrderPojo.getTimeCoin());
                tv_order_detail_payment.setText(String.format("%.2f", myOrderPojo.getPayment()));
                tv_order_id.setText(myOrderPojo.getNumber());
                String orderTime = DateUtil.getOrderTime(myOrderPojo.getCreatedAt());
                tv_order_time.setText(orderTime);
                // Only pay way 1 is labelled Alipay; 0 and any other value are shown as WeChat.
                if (ALIPAY == myOrderPojo.getPayWay()) {
                    tv_order_payway.setText("支付宝");
                } else {
                    tv_order_payway.setText("微信");
                }
                // The adapter is rebuilt on each load with the order status, so the per-row
                // buttons follow the current status; it is skipped when the commodity array is
                // null or empty.
                if (myOrderPojo.getCommodities() != null && myOrderPojo.getCommodities().length > 0) {
                    for (CartInfoPojo cartInfoPojo : myOrderPojo.getCommodities()) {
                        cartList.add(cartInfoPojo);
                    }
                    // Passing this activity as the CartClickListener routes the row buttons to
                    // cartClick below.
                    orderGoodsAdapter = new OrderGoodsAdapter(cartList, OrderDetailActivity.this, OrderDetailActivity.this, myOrderPojo.getStatus());
                    lv_order_goods.setAdapter(orderGoodsAdapter);
                    orderGoodsAdapter.notifyDataSetChanged();
                }
                // The shipping block is shown only when express info exists; its delivery time is
                // formatted the same way as the creation time.
                if (myOrderPojo.getExpressInfo() != null) {
                    ll_order_send.setVisibility(View.VISIBLE);
                    tv_order_send_way.setText(myOrderPojo.getExpressInfo().getExpressName());
                    tv_order_send_num.setText(myOrderPojo.getExpressInfo().getExpressNo());
                    String deliveryTime = DateUtil.getOrderTime(myOrderPojo.getExpressInfo().getDeliveryTime());
                    tv_order_send_time.setText(deliveryTime);
                } else {
                    ll_order_send.setVisibility(View.GONE);
                }

                // Status 0, 1 and 2 each show one action panel and hide the other two; 3 and 4
                // hide all three; any other value leaves the panels as they were.
                switch (myOrderPojo.getStatus()) {
                    case 0:
                        ll_deal_offer_0.setVisibility(View.VISIBLE);
                        ll_deal_offer_1.setVisibility(View.GONE);
                        ll_deal_offer_2.setVisibility(View.GONE);
                        break;
                    case 1:
                        ll_deal_offer_0.setVisibility(View.GONE);
                        ll_deal_offer_1.setVisibility(View.VISIBLE);
                        ll_deal_offer_2.setVisibility(View.GONE);
                        break;
                    case 2:
                        ll_deal_offer_0.setVisibility(View.GONE);
                        ll_deal_offer_1.setVisibility(View.GONE);
                        ll_deal_offer_2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ll_deal_offer_0.setVisibility(View.GONE);
                        ll_deal_offer_1.setVisibility(View.GONE);
                        ll_deal_offer_2.setVisibility(View.GONE);
                        break;
                    case 4:
                        ll_deal_offer_0.setVisibility(View.GONE);
                        ll_deal_offer_1.setVisibility(View.GONE);
                        ll_deal_offer_2.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Cancels the order with a PUT. The response body is only checked for the token code, and
     * onFinished closes the screen after any outcome, so a network error shows a toast and still
     * finishes.
     */
    private void cancelOrder(String orderId) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.shop.example/mobile/order/cancelOrder/" + orderId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                finish();
            }
        });
    }

    /**
     * Confirms receipt with a PUT and the session token; as with cancelOrder, onFinished finishes
     * the activity whatever the result.
     */
    private void confirmReceipt(String orderId) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.shop.example/mobile/order/confirmReceipt/" + orderId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                finish();
            }
        });
    }

    /**
     * Asks the server to remind the seller. onFinished always shows the "seller notified" dialog,
     * even after an error, and its OK button closes the screen.
     */
    private void remind(String orderId) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.shop.example/mobile/order/remind/" + orderId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), "已通知卖家尽快发货！");
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmDialog.dismiss();
                        finish();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Re-adds one order line to the cart with the same commodity, spec, count and time coin
     * values, using a path keyed by the stored pk_user. On code "0" the server message is shown
     * and OK opens the shopping cart; other non-token codes show the message only; this screen
     * stays open in every case.
     */
    private void addToCart(CartInfoPojo cartInfoPojo) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.shop.example/mobile/commodity/addToCart/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addParameter("commId", cartInfoPojo.getCommId());
        requestParams.addParameter("specId", cartInfoPojo.getSpecId());
        requestParams.addParameter("count", cartInfoPojo.getCount());
        requestParams.addParameter("timeCoin", cartInfoPojo.getTimeCoin());
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if (code.equals("0")) {
                        final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), message);
                        confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                confirmDialog.dismiss();
                                Intent intent = new Intent(weak.get(), ShoppingCartActivity.class);
                                startActivity(intent);
                            }
                        });
                        confirmDialog.show();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), message);
                        confirmDialog.show();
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, then the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_orderdetail_back://返回
                finish();
                break;
            // Every branch except back reads myOrderPojo, which exists only after initorderById
            // has parsed an order.
            case R.id.tv_now_pay://立即付款
                final SweetAlertDialog payconfirmDialog = MyDialog.getChoiseDialog(weak.get(), "确定立即支付吗？");
                payconfirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        payconfirmDialog.dismiss();
                        // Confirming starts the payment chain; payment does not begin until the
                        // stock check has finished.
                        checkStock(myOrderPojo.getObjectId());
                    }
                });
                payconfirmDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        payconfirmDialog.dismiss();
                    }
                });
                payconfirmDialog.show();
                break;
            case R.id.tv_cancel_pay:
                final SweetAlertDialog confirmDialog = MyDialog.getChoiseDialog(this, "确定取消订单吗？");
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmDialog.dismiss();
                        cancelOrder(myOrderPojo.getObjectId());
                    }
                });
                confirmDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
            case R.id.tv_make_send:
                // Reminding sends its request at once, with no confirmation dialog.
                remind(myOrderPojo.getObjectId());
                break;
            case R.id.tv_check_tail:
                Intent intent = new Intent(this, ExpressActivity.class);
                // The tracking screen receives the order's objectId, not the orderId extra this
                // screen was opened with.
                intent.putExtra("orderId", myOrderPojo.getObjectId());
                startActivity(intent);
                break;
            case R.id.tv_affirm_rec:
                final SweetAlertDialog confirmReceiptDialog = MyDialog.getChoiseDialog(this, "确定已经收货吗？");
                confirmReceiptDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmReceiptDialog.dismiss();
                        confirmReceipt(myOrderPojo.getObjectId());
                    }
                });
                confirmReceiptDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmReceiptDialog.dismiss();
                    }
                });
                confirmReceiptDialog.show();
                break;
        }
    }

    // 查看商品是否充足
    private void checkStock(final String orderId) {
        // GETs per-line stock for the order, with a path keyed by pk_user and the order id as a
        // parameter. Each element of the data array is parsed into a StockPojo; the decision is
        // made in onFinished after all elements are in stockList.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Cleared before the request so that a failed check leaves the list empty instead of
        // holding stale results.
        stockList.clear();
        String url = "https://api.shop.example/mobile/order/checkStock/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addParameter("orderId", orderId);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            stockPojo = JsonUtil.fromJson(data.get(i).toString(), new TypeToken<StockPojo>() {
                            }.getType());
                            stockList.add(stockPojo);
                        }
                        System.out.println(TAG);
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                // An empty list, caused by an error, an unexpected code or a parse failure, ends
                // the chain silently once the spinner is closed.
                if (stockList.size() > 0) {
                    // Example: with 3 lines of which 3 are short, noEnough is 3 and equals the
                    // size (cancel dialog); with 0 short, payment starts; with 1 or 2 short, the
                    // user is asked whether to continue.
                    noEnough = 0;
                    for (StockPojo stockPojo : stockList) {
                        if (!stockPojo.getEnough()) {
                            noEnough++;
                        }
                    }
                    if (noEnough == stockList.size()) {
                        // When every line is short, OK cancels the order, which also closes the
                        // screen.
                        final SweetAlertDialog noEnoughEDialog = MyDialog.getConfirmDialog(weak.get(), "您的订单库存不足，请选择购买其他商品！");
                        noEnoughEDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                noEnoughEDialog.dismiss();
                                cancelOrder(orderId);
                            }
                        });
                        noEnoughEDialog.show();
                    } else if (noEnough == 0) {
                        // Only the WeChat path checks the installed app's supported API level
                        // through msgApi before requesting payment; any other pay way goes
                        // straight to payNow.
                        if (WXPAY == myOrderPojo.getPayWay()) {
                            // 微信支持支付的最低 API 版本
                            boolean supportWXPay = msgApi.getWXAppSupportAPI() >= 570425345;
                            if (supportWXPay) {
                                payNow(orderId);
                            } else {
                                MyDialog.getConfirmDialog(weak.get(), "您的微信版本不支持本次支付！").show();
                            }
                        } else {
                            payNow(orderId);
                        }
                    } else {
                        // In the partial case payment continues only if the user confirms, and the
                        // same WeChat version check is repeated inside the confirm handler.
                        final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak.get(), "您的订单部分商品库存不足，是否下单库存充足商品？");
                        choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                choiseDialog.dismiss();
                                if (WXPAY == myOrderPojo.getPayWay()) {
                                    boolean supportWXPay = msgApi.getWXAppSupportAPI() >= 570425345;
                                    if (supportWXPay) {
                                        payNow(orderId);
                                    } else {
                                        MyDialog.getConfirmDialog(weak.get(), "您的微信版本不支持本次支付！").show();
                                    }
                                } else {
                                    payNow(orderId);
                                }
                            }
                        });
                        choiseDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                choiseDialog.dismiss();
                            }
                        });
                        choiseDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Requests payment parameters for the order with a PUT. On code "0" the data object is parsed
     * into the WeChat or Alipay form according to payWay, and any other pay way shows a failure
     * dialog. onFinished always calls requestPay, which does nothing unless this response filled
     * one of the two fields.
     */
    private void payNow(String orderId) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Resetting both fields makes a failed request end without payment, instead of reusing
        // parameters from an earlier attempt.
        wxpayInfoPojo = null;
        alipayPojo = null;
        String url = "https://api.shop.example/mobile/order/payOrder/" + orderId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        System.out.println(TAG);
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (WXPAY == myOrderPojo.getPayWay()) {
                            wxpayInfoPojo = JsonUtil.fromJson(data.toString(), new TypeToken<WxpayInfoPojo>() {
                            }.getType());
                            MyDialog.getConfirmDialog(weak.get(), "提交订单成功");
                        } else if (ALIPAY == myOrderPojo.getPayWay()) {
                            alipayPojo = JsonUtil.fromJson(data.toString(), new TypeToken<AlipayPojo>() {
                            }.getType());
                            MyDialog.getConfirmDialog(weak.get(), "提交订单成功");
                        } else {
                            MyDialog.getConfirmDialog(weak.get(), "提交订单失败").show();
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // Runs after success, error or cancellation; requestPay's null checks decide
                // whether anything happens.
                requestPay();
            }
        });
    }


    /**
     * Pay way 0 launches WeChat when its parameters exist; every other pay way tries Alipay, and
     * since payNow fills alipayPojo only for pay way 1, other values end with no action.
     */
    private void requestPay() {
        if (WXPAY == myOrderPojo.getPayWay()) {
            if (wxpayInfoPojo != null) {
                wxPay();
            }
        } else if (alipayPojo != null) {
            aliPay();
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay() {
        // payV2 blocks until the user leaves the payment UI, which is why it runs off the main
        // thread; its result map is handed back through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(weak.get());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(alipayPojo.getOrderString(), true);

                // Logs the whole result map under the msp tag.
                Log.i("msp", result.toString());

                // The what code tells mHandler to treat obj as a payment result map.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server-prepared fields one to one into a PayReq; the sign comes from the server,
     * so the other values must be passed exactly as received for it to match.
     */
    private void wxPay() {
        // 调用微信SDK
        PayReq request = new PayReq();
        request.appId = wxpayInfoPojo.getAppid();
        request.partnerId = wxpayInfoPojo.getPartnerid();
        request.prepayId = wxpayInfoPojo.getPrepayid();
        request.packageValue = wxpayInfoPojo.getPackages();
        request.nonceStr = wxpayInfoPojo.getNoncestr();
        request.timeStamp = wxpayInfoPojo.getTimestamp();
        request.sign = wxpayInfoPojo.getSign();
        // sendReq hands the request to the WeChat app; no result is delivered back to this
        // activity.
        msgApi.sendReq(request);
        // The screen closes right after the hand-off, so this activity receives no outcome.
        finish();
    }

    /**
     * Sends the Alipay synchronous result to the server with a PUT, as a UTF-8 form body built
     * from the map. Success and failure each show a dialog whose OK reloads the order; code "110"
     * shows the token dialog instead.
     */
    private void verfiyForAlipay(Map<String, String> map) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.shop.example/mobile/order/verfiyForAlipay";
        RequestParams requestParams = new RequestParams(url);
        try {
            // The UrlEncodedParamsBody constructor can throw IOException; it is caught and printed
            // here.
            requestParams.setRequestBody(new UrlEncodedParamsBody(map, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // Only code "0" counts as verified; every other code except the token code is
                    // treated as a failed payment.
                    if (code.equals("0")) {
                        System.out.println(TAG);
                        final SweetAlertDialog paySuccessDialog = MyDialog.getConfirmDialog(weak.get(), "支付成功");
                        paySuccessDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                paySuccessDialog.dismiss();
                                initorderById();
                            }
                        });
                        paySuccessDialog.show();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        final SweetAlertDialog payFailDialog = MyDialog.getConfirmDialog(weak.get(), "支付失败");
                        payFailDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                payFailDialog.dismiss();
                                initorderById();
                            }
                        });
                        payFailDialog.show();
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * The clicked view's tag is unboxed to an int index into cartList; a tag that is missing or
     * not an Integer throws here.
     */
    @Override
    public void cartClick(View v) {
        int tag = (int) v.getTag();
        switch (v.getId()) {
            case R.id.btn_buy_again:
                // Buy again re-adds that single line through addToCart.
                addToCart(cartList.get(tag));
                break;
            case R.id.btn_comment_now:
                // The review screen receives the whole order and the chosen line, and request code
                // 1 marks the return that onActivityResult handles.
                Intent intent = new Intent(this, GoodsAdviseActivity.class);
                intent.putExtra("orderPojo", myOrderPojo);
                intent.putExtra("cartInfoPojo", cartList.get(tag));
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Request code 1 (return from the review screen) reloads the order whatever the result code,
     * so the row buttons reflect any change in status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                initorderById();
                break;
            default:
                break;
        }
    }
}
