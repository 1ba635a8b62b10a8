/*
 * Checkout screen that loads a pending order for the stored user, checks stock for its goods,
 * submits the order with the chosen payment method and invoice settings, and then starts a WeChat
 * or Alipay payment. Data flows in a chain of xUtils callbacks: initCountInCart fills orderPojo,
 * its onFinished calls checkStock, and that fills stockList and the noEnough count that saveOrder
 * later reads. confirmOrder sends the order, and its onFinished always calls requestPay, which
 * pays only if the reply carried payment data. Alipay results come back through mHandler and are
 * then sent to the server by verfiyForAlipay.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvavik.Bean.AlipayPojo;
import com.lorvavik.Bean.BillPojo;
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.Bean.OrderPojo;
import com.lorvavik.Bean.RecInfoPojo;
import com.lorvavik.Bean.StockPojo;
import com.lorvavik.Bean.WxpayInfoPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.OrderGoodsAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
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
 * 确认订单界面
 */
public class AccountActivity extends BaseActivity implements OrderGoodsAdapter.CartClickListener {
    private final static String TAG = "AccountActivity";

    /**
     * Order loaded by initCountInCart. Null until the first successful load, and onFinished of
     * that request returns early while it is still null.
     */
    private OrderPojo orderPojo;
    /**
     * Goods rows shown in the list. Cleared at the start of each load and refilled from
     * orderPojo's list in checkStock's onFinished.
     */
    private ArrayList<CartInfoPojo> cartList;
    /**
     * Stock entries from the checkStock reply. saveOrder compares its size with noEnough to choose
     * between ordering everything, ordering part, or refusing.
     */
    private ArrayList<StockPojo> stockList;
    /**
     * Scratch field that holds only the entry being parsed in checkStock's loop.
     */
    private StockPojo stockPojo;

    private OrderGoodsAdapter orderGoodsAdapter;
    private LinearLayout ll_account_back, ll_need_invoice, ll_choise_invoice_type, ll_consignee_info;
    private RelativeLayout rl_wechatpay, rl_alipay;
    private ImageView iv_need_invoice;
    private TextView tv_confirm_order, tv_account_name, tv_account_address,
            tv_account_number, tv_pay_sum_bottom, tv_account_price, tv_lorvavik_dis,
            tv_pay_sum, tv_invoice_type, tv_order_payway_bottom;
    private ImageButton ib_wechatpay, ib_alipay;
    private ScrollListView lv_order_goods;
    /**
     * True only when the invoice toggle is on. It is only set to true by listeners installed after
     * orderPojo has a bill, so confirmOrder can read the bill's fields when it is set.
     */
    private boolean needInvoice;
    private IWXAPI msgApi;
    private WxpayInfoPojo wxpayInfoPojo;
    private AlipayPojo alipayPojo;
    /**
     * Selected payment method, compared with WXPAY and ALIPAY. The int default of 0 equals WXPAY,
     * so WeChat Pay is the initial choice until a row is tapped.
     */
    private int payWay;
    private int WXPAY = 0;
    private int ALIPAY = 1;
    /**
     * Number of stock entries whose getEnough() is false. It is reset to 0 only when a checkStock
     * reply has entries, so with an empty stock list it keeps its previous value, which is 0 on
     * first load.
     */
    private int noEnough;
    /**
     * Used wherever an activity reference is needed inside callbacks and dialogs. It is set before
     * initData, which needs weak.get() for the load dialog.
     */
    private WeakReference<AccountActivity> weak;
    /**
     * Shared by every request. Each request shows it if it is not already showing and hides it in
     * onFinished.
     */
    private SweetAlertDialog loadDialog;

    /**
     * message.what values that mHandler switches on. aliPay posts SDK_PAY_FLAG with the result map
     * as msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Body parameters for verfiyForAlipay. The handler adds the Alipay result string under
     * "pay_result" before calling it.
     */
    private Map<String, String> map;

    /**
     * Built on the main thread during construction, so it runs on the UI thread. That is what lets
     * the payment result from aliPay's worker thread update the UI here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj must be the Map returned by PayTask.payV2, as aliPay sends it. Any
                    // other object here would throw a ClassCastException.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AccountActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only the result info goes to the server. The map persists across
                        // payments, so a later success overwrites the same key.
                        map.put("pay_result", resultInfo);
                        // 将支付结果提交服务端校验
                        verfiyForAlipay(map);
                    } else {
                        Toast.makeText(AccountActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // After a failed payment the order still exists, so the user is sent to
                        // the order list and this screen closes.
                        final SweetAlertDialog payFailDialog = MyDialog.getConfirmDialog(AccountActivity.this, "支付失败");
                        payFailDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                payFailDialog.dismiss();
                                Intent intent = new Intent(AccountActivity.this, MyOrderActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        payFailDialog.show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Authorisation needs both checks to pass. A status of "9000" with any other
                    // result code still counts as a failure.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(AccountActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(AccountActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The order of steps matters. weak must exist before initData, initView must bind the views
     * before initListener, and initData starts the first network load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        weak = new WeakReference<>(this);
        // Every view is bound here before any other method uses it. The response callbacks and
        // onActivityResult write straight into these fields.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ll_consignee_info = (LinearLayout) findViewById(R.id.ll_consignee_info); //收货人信息
        lv_order_goods = (ScrollListView) findViewById(R.id.lv_order_goods);
        ll_account_back = (LinearLayout) findViewById(R.id.ll_account_back);
        rl_wechatpay = (RelativeLayout) findViewById(R.id.rl_wechatpay);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        ib_wechatpay = (ImageButton) findViewById(R.id.ib_wechatpay);
        ib_alipay = (ImageButton) findViewById(R.id.ib_alipay);

        tv_confirm_order = (TextView) findViewById(R.id.tv_confirm_order);
        tv_account_name = (TextView) findViewById(R.id.tv_account_name);
        tv_account_number = (TextView) findViewById(R.id.tv_account_number);
        tv_account_address = (TextView) findViewById(R.id.tv_account_address);
        tv_account_price = (TextView) findViewById(R.id.tv_account_price);  //商品金额
        tv_lorvavik_dis = (TextView) findViewById(R.id.tv_lorvavik_dis);
        tv_pay_sum = (TextView) findViewById(R.id.tv_pay_sum);
        tv_order_payway_bottom = (TextView) findViewById(R.id.tv_order_payway_bottom);
        tv_pay_sum_bottom = (TextView) findViewById(R.id.tv_pay_sum_bottom);

        ll_need_invoice = (LinearLayout) findViewById(R.id.ll_need_invoice);
        ll_choise_invoice_type = (LinearLayout) findViewById(R.id.ll_choise_invoice_type);
        iv_need_invoice = (ImageView) findViewById(R.id.iv_need_invoice);
        tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
    }


    /**
     * Registers the WeChat API used later by saveOrder's version check and by wxPay, then creates
     * the lists and map before initCountInCart uses cartList.
     */
    private void initData() {
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Must run before initCountInCart, which shows this dialog. A null dialog would only skip
        // the show and dismiss.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        needInvoice = false;
        cartList = new ArrayList<>();
        stockList = new ArrayList<>();
        map = new HashMap<>();
        initCountInCart();
    }


    /**
     * These default listeners route to onClick. For ll_need_invoice and ll_choise_invoice_type,
     * onClick has no case, so taps do nothing until the load's onFinished installs its own
     * listeners.
     */
    private void initListener() {
        ll_consignee_info.setOnClickListener(this);
        ll_account_back.setOnClickListener(this);
        rl_wechatpay.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        tv_confirm_order.setOnClickListener(this);
        ll_need_invoice.setOnClickListener(this);
        ll_choise_invoice_type.setOnClickListener(this);
    }

    /**
     * Reloads the order and is called again after returning from the consignee screens. The xUtils
     * callbacks arrive on the main thread, so the UI updates in onFinished run after onCreate has
     * finished.
     */
    private void initCountInCart() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Clears old goods rows so that the checkStock refill that follows does not duplicate them
        // on reload.
        cartList.clear();
        // The user id from SharedPreferences is appended to the path. An empty default yields a
        // path ending in a slash.
        String path = "https://www.shop.example/mobile/order/generateOrder/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams requestParams = new RequestParams(path);
        // Every request in this screen sends the stored session under the "token" header.
        requestParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("status");
                    String code = jsonObject1.optString("code");
                    // Only code "0" parses data into orderPojo. Code "110" opens the token dialog.
                    // Any other code, or a JSON error, leaves orderPojo as it was.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        orderPojo = JsonUtil.fromJson(data.toString(), new TypeToken<OrderPojo>() {
                        }.getType());
                        System.out.println(TAG);
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AccountActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AccountActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation. The dialog is hidden first
                // so that it never stays up on failure.
                if (null != loadDialog && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // 订单数据未加载成功时不刷新界面
                if (null == orderPojo) {
                    return;
                }
                // A receiver counts as present only if its id is non-null, non-empty and not the
                // literal string "null". The name, mobile and address must pass the same three
                // checks before they are shown. Otherwise the user is sent to ConsigneeActivity.
                if (null != orderPojo.getReceiver() && null != orderPojo.getReceiver().getId()
                        && !"".equals(orderPojo.getReceiver().getId()) && !"null".equals(orderPojo.getReceiver().getId())) {
                    if (null != orderPojo.getReceiver().getName() && !"".equals(orderPojo.getReceiver().getName())
                            && !"null".equals(orderPojo.getReceiver().getName())
                            && null != orderPojo.getReceiver().getMobile() && !"".equals(orderPojo.getReceiver().getMobile())
                            && !"null".equals(orderPojo.getReceiver().getMobile())
                            && null != orderPojo.getReceiver().getAddress() && !"".equals(orderPojo.getReceiver().getAddress())
                            && !"null".equals(orderPojo.getReceiver().getAddress())) {
                        ll_consignee_info.setVisibility(View.VISIBLE);
                        tv_account_name.setText(orderPojo.getReceiver().getName());
                        tv_account_number.setText(StringUtil.turnMobile(orderPojo.getReceiver().getMobile()));
                        tv_account_address.setText(orderPojo.getReceiver().getAddress());
                    } else {
                        // The receiver exists but is incomplete, so it is passed along with type
                        // "sup" for editing. Request code 2 makes onActivityResult reload the
                        // order whatever the result.
                        final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(context, "请先完善收货人信息");
                        confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                confirmDialog.dismiss();
                                Intent intent = new Intent(AccountActivity.this, ConsigneeActivity.class);
                                intent.putExtra("type", "sup");
                                intent.putExtra("pojo", orderPojo.getReceiver());
                                startActivityForResult(intent, 2);
                            }
                        });
                        confirmDialog.show();
                    }

                } else {
                    // No receiver at all, so ConsigneeActivity opens with type "new" and no pojo.
                    // Request code 2 again triggers a reload.
                    final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(context, "请先添加收货人信息");
                    confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(AccountActivity.this, ConsigneeActivity.class);
                            intent.putExtra("type", "new");
                            startActivityForResult(intent, 2);
                        }
                    });
                    confirmDialog.show();

                }
                // Two-decimal formatting, so for example a total of 12.5 shows as "12.50". The
                // payment appears both in the summary and in the bottom bar.
                tv_account_price.setText(String.format("%.2f", orderPojo.getTotal()));
                tv_lorvavik_dis.setText(orderPojo.getTimeCoin() + "");
                tv_pay_sum.setText(String.format("%.2f", orderPojo.getPayment()));
                tv_pay_sum_bottom.setText(String.format("%.2f", orderPojo.getPayment()));

                //************需要发票*************
                if (null != orderPojo.getBill()) {//有默认发票
                    // With a default bill, the toggle switches needInvoice between on and off, and
                    // the type row reopens InvoiceActivity with the bill's type.
                    tv_invoice_type.setText("明细 - " + orderPojo.getBill().getTitle());
                    ll_need_invoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (needInvoice) {
                                needInvoice = false;
                                iv_need_invoice.setBackgroundResource(R.drawable.ovalp);
                                tv_invoice_type.setVisibility(View.GONE);
                            } else {
                                needInvoice = true;
                                iv_need_invoice.setBackgroundResource(R.drawable.checked);
                                tv_invoice_type.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    ll_choise_invoice_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(weak.get(), InvoiceActivity.class);
                            intent.putExtra("type", orderPojo.getBill().getType());
                            startActivityForResult(intent, 3);
                        }
                    });
                } else {
                    // Without a bill, both rows open InvoiceActivity under request code 3.
                    // needInvoice is only turned on when onActivityResult receives a new bill.
                    ll_need_invoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(weak.get(), InvoiceActivity.class);
                            startActivityForResult(intent, 3);
                        }
                    });
                    ll_choise_invoice_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(weak.get(), InvoiceActivity.class);
                            startActivityForResult(intent, 3);
                        }
                    });
                }
                // Stock is checked only when the order has goods. checkStock's onFinished iterates
                // orderPojo.getList() and relies on this guard to avoid a null list.
                if (null != orderPojo.getList() && orderPojo.getList().size() > 0) {
                    checkStock();
                }

            }
        });
    }

    /**
     * 查询订单商品库存
     */
    private void checkStock() {
        // Runs only after a loaded order with goods. Its results decide whether saveOrder lets the
        // order through.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Emptied before the request, so a failed reply leaves the list empty and the goods
        // adapter below is never set.
        stockList.clear();
        String path = "https://www.shop.example/mobile/order/checkStock/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams requestParams = new RequestParams(path);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("status");
                    String code = jsonObject1.optString("code");
                    if (code.equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each array element is parsed on its own into a StockPojo and appended in
                        // reply order.
                        for (int i = 0; i < data.length(); i++) {
                            stockPojo = JsonUtil.fromJson(data.get(i).toString(), new TypeToken<StockPojo>() {
                            }.getType());
                            stockList.add(stockPojo);
                        }

                        System.out.println(TAG);
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AccountActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AccountActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (null != loadDialog && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // The goods are copied here, after the stock reply, rather than in
                // initCountInCart. cartList was cleared there, so each load adds every row once.
                for (CartInfoPojo cartInfoPojo : orderPojo.getList()) {
                    cartList.add(cartInfoPojo);
                }
                // The goods list is filled only when stock data came back, so a failed or empty
                // stock reply shows no goods.
                if (stockList.size() > 0) {
                    noEnough = 0;
                    for (StockPojo pojo : stockList) {
                        for (int i = 0; i < cartList.size(); i++) {
                            // A stock entry matches a row only when both the goods id and the spec
                            // id are equal. A stock entry that matches no row still counts toward
                            // noEnough below.
                            if (pojo.getCommId().equals(cartList.get(i).getCommId()) && pojo.getSpecId().equals(cartList.get(i).getSpecId())) {
                                cartList.get(i).setStock(pojo.getStock());
                                cartList.get(i).setEnough(pojo.getEnough());
                            }
                        }
                        // Example: three stock entries with two flagged not enough give noEnough =
                        // 2. saveOrder then asks about a partial order, and with 3 of 3 it
                        // refuses.
                        if (!pojo.getEnough()) {
                            noEnough++;
                        }
                    }
                    orderGoodsAdapter = new OrderGoodsAdapter(cartList, AccountActivity.this, AccountActivity.this, 9);
                    lv_order_goods.setAdapter(orderGoodsAdapter);
                    orderGoodsAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 提交订单
     */
    private void confirmOrder() {
        // Sends the order using the receiver text currently shown, the chosen payWay and the
        // invoice fields, then pays in onFinished.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // The receiver values are read back from the TextViews. The mobile is sent as shown after
        // StringUtil.turnMobile, and the address is sent in the same form as displayed.
        String path = "https://www.shop.example/mobile/order/ordering/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams requestParams = new RequestParams(path);
        requestParams.addParameter("name", tv_account_name.getText().toString().trim());
        requestParams.addParameter("mobile", tv_account_number.getText().toString().trim());
        requestParams.addParameter("address", tv_account_address.getText().toString().trim());
        requestParams.addParameter("payWay", payWay);
        // The bill fields are read only when needInvoice is true, which only happens once
        // orderPojo has a bill. Otherwise just billNeeds "0" is sent.
        if (needInvoice) {
            requestParams.addBodyParameter("billNeeds", "1");
            requestParams.addBodyParameter("billType", orderPojo.getBill().getType() + "");
            requestParams.addBodyParameter("billContent", "明细");
            requestParams.addBodyParameter("billTitle", orderPojo.getBill().getTitle());
            requestParams.addBodyParameter("billTaxNo", orderPojo.getBill().getTaxNo());
            requestParams.addBodyParameter("billAddress", orderPojo.getBill().getAddress());
            requestParams.addBodyParameter("billPhone", orderPojo.getBill().getPhone());
            requestParams.addBodyParameter("billBank", orderPojo.getBill().getBank());
            requestParams.addBodyParameter("billAccount", orderPojo.getBill().getAccount());
        } else {
            requestParams.addBodyParameter("billNeeds", "0");
        }
        requestParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        // A POST to the ordering endpoint with the token header, like the other requests.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String code = statusObj.optString("code");
                    String message = statusObj.optString("message");
                    // On code "0" the data object is parsed into the pay info that matches payWay.
                    // requestPay later reads that field and does nothing when it is null.
                    if (code.equals("0")) {
                        System.out.println(TAG);
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (WXPAY == payWay) {
                            wxpayInfoPojo = JsonUtil.fromJson(data.toString(), new TypeToken<WxpayInfoPojo>() {
                            }.getType());
                            MyDialog.getConfirmDialog(AccountActivity.this, "提交订单成功");
                        } else if (ALIPAY == payWay) {
                            alipayPojo = JsonUtil.fromJson(data.toString(), new TypeToken<AlipayPojo>() {
                            }.getType());
                            MyDialog.getConfirmDialog(AccountActivity.this, "提交订单成功");
                        } else {
                            MyDialog.getConfirmDialog(AccountActivity.this, "提交订单失败").show();
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AccountActivity.this);
                    } else {
                        // Any code other than "0" or "110" shows a failure dialog whose confirm
                        // button closes the screen.
                        final SweetAlertDialog errDialog = MyDialog.getConfirmDialog(AccountActivity.this, "提交订单失败");
                        errDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                errDialog.dismiss();
                                weak.get().finish();
                            }
                        });
                        errDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AccountActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (null != loadDialog && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // Runs after every outcome, success or not. requestPay's null checks on the pay
                // info are what prevent a payment after a failed submit.
                requestPay();
            }
        });
    }

    /**
     * 支付服务器交互
     *
     * @param map body参数
     */
    private void verfiyForAlipay(Map<String, String> map) {
        // Sends the Alipay result stored in map to the server and routes to the order list on
        // either outcome.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        RequestParams requestParams = new RequestParams("https://www.shop.example/mobile/order/verfiyForAlipay");
        try {
            // Form-encodes map as UTF-8. If encoding throws, the exception is printed and the
            // request still goes out without this body.
            requestParams.setRequestBody(new UrlEncodedParamsBody(map, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        // Uses PUT with the body set above rather than GET or POST parameters.
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String code = statusObj.optString("code");
                    String message = statusObj.optString("message");
                    // Code "0" confirms payment. Code "110" opens the token dialog, and other
                    // codes show a failure. Both dialogs lead to MyOrderActivity and close this
                    // screen.
                    if (code.equals("0")) {
                        System.out.println(TAG);
                        final SweetAlertDialog paySuccessDialog = MyDialog.getConfirmDialog(AccountActivity.this, "支付成功");
                        paySuccessDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                paySuccessDialog.dismiss();
                                Intent intent = new Intent(AccountActivity.this, MyOrderActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        paySuccessDialog.show();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(AccountActivity.this);
                    } else {
                        final SweetAlertDialog payFailDialog = MyDialog.getConfirmDialog(AccountActivity.this, "支付失败");
                        payFailDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                payFailDialog.dismiss();
                                Intent intent = new Intent(AccountActivity.this, MyOrderActivity.class);
                                startActivity(intent);
                                finish();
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
                Toast.makeText(AccountActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (null != loadDialog && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 按所选支付方式发起支付
     */
    private void requestPay() {
        // Any payWay other than WXPAY takes the Alipay branch. Each branch needs the pay info that
        // confirmOrder parsed for it.
        if (WXPAY == payWay) {
            // 下单失败时没有支付信息
            if (null != wxpayInfoPojo) {
                wxPay();
            }
        } else if (null != alipayPojo) {
            aliPay();
        }
    }

    /**
     * PayTask.payV2 blocks while the Alipay flow runs, so it is called on a new thread and its
     * result is posted to mHandler for the UI work.
     */
    private void aliPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AccountActivity.this);
                // The second argument asks the SDK to show its loading UI. The order string comes
                // from the server's ordering reply.
                Map<String, String> result = alipay.payV2(alipayPojo.getOrderString(), true);
                Log.i("msp", result.toString());


                // Hands the raw result map to the main thread under SDK_PAY_FLAG, where mHandler
                // checks the status and starts server verification.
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

    /**
     * Copies the server-signed fields one for one into a PayReq. A value changed here would make
     * the signature fail to match.
     */
    private void wxPay() {
        PayReq req = new PayReq();  //req--请求-request缩写
        req.appId = wxpayInfoPojo.getAppid();//appid在开放平台上申请的，微信认证的服务号
        req.partnerId = wxpayInfoPojo.getPartnerid();
        req.prepayId = wxpayInfoPojo.getPrepayid();
        req.packageValue = wxpayInfoPojo.getPackages();//packageValue的值只能为 "Sign=WXPay"。
        req.nonceStr = wxpayInfoPojo.getNoncestr();
        req.timeStamp = wxpayInfoPojo.getTimestamp();
        req.sign = wxpayInfoPojo.getSign();
        // sendReq only hands the request to the WeChat app. This screen finishes right after, so
        // no payment result is handled here.
        msgApi.sendReq(req);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first for every click, then this switch acts on the ids it
        // knows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_account_back:  //返回
                finish();
                break;
            case R.id.ll_consignee_info:  //收货人信息
                Intent intent = new Intent(this, RecListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_wechatpay: //微信支付
                // Switching method updates the bottom label and shows the marker for the chosen
                // row only. confirmOrder reads payWay when it submits.
                payWay = WXPAY;
                tv_order_payway_bottom.setText("微信支付");
                ib_wechatpay.setVisibility(View.VISIBLE);
                ib_alipay.setVisibility(View.GONE);
                break;
            case R.id.rl_alipay: //支付宝支付
                payWay = ALIPAY;
                tv_order_payway_bottom.setText("支付宝支付");
                ib_wechatpay.setVisibility(View.GONE);
                ib_alipay.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_confirm_order: //确认下单
                // Ordering goes through the stock and WeChat version checks in saveOrder before
                // any request is sent.
                saveOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 支付前判断库存和支持支付的方式
     */
    private void saveOrder() {
        // All stock entries short, for example 2 of 2, means nothing can be ordered, so the dialog
        // closes the screen. When stockList is empty this branch is skipped.
        if (stockList.size() > 0 && noEnough == stockList.size()) {
            final SweetAlertDialog noEnoughEDialog = MyDialog.getConfirmDialog(this, "您的订单库存不足，请选择购买其他商品！");
            noEnoughEDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    noEnoughEDialog.dismiss();
                    weak.get().finish();
                }
            });
            noEnoughEDialog.show();
        } else if (noEnough == 0) {
            // For WeChat Pay, the installed app's API level must be at least the SDK's
            // pay-supported level. Otherwise the order is not sent.
            if (WXPAY == payWay) {
                boolean isPaySupported = msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
                if (isPaySupported) {
                    confirmOrder();
                } else {
                    MyDialog.getConfirmDialog(this, "您的微信版本不支持本次支付！").show();
                }
            } else {
                confirmOrder();
            }
        } else {
            // Some goods are short. Confirming repeats the same payment checks and submits, and
            // cancelling just closes the dialog, leaving the user on this screen.
            final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak.get(), "您的订单部分商品库存不足，是否下单库存充足商品？");
            choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    choiseDialog.dismiss();
                    if (WXPAY == payWay) {
                        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
                        if (isPaySupported) {
                            confirmOrder();
                        } else {
                            MyDialog.getConfirmDialog(AccountActivity.this, "您的微信版本不支持本次支付！").show();
                        }
                    } else {
                        confirmOrder();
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

    /**
     * Required by OrderGoodsAdapter.CartClickListener. Clicks on goods rows do nothing on this
     * screen.
     */
    @Override
    public void cartClick(View view) {

    }

    /**
     * Request 1 is the address list, 2 the consignee editor, and 3 the invoice screen. Each branch
     * either fills the fields directly or reloads the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked address fills the receiver fields directly without a reload. data must carry a
        // "recInfo" extra when resultCode is 1.
        if (1 == requestCode && 1 == resultCode) {
            RecInfoPojo recInfoPojo = (RecInfoPojo) data.getSerializableExtra("recInfo");
            tv_account_name.setText(recInfoPojo.getName());
            tv_account_number.setText(StringUtil.turnMobile(recInfoPojo.getMobile()));
            String provinceTitle = recInfoPojo.getAddress().getProvinceTitle();
            String cityTitle = recInfoPojo.getAddress().getCityTitle();
            String districtTitle = recInfoPojo.getAddress().getDistrictTitle();
            String detail = recInfoPojo.getAddress().getDetail();
            // Parts are joined with no separator, so province "A", city "B", district "C" and
            // detail "D" show as "ABCD". confirmOrder sends this text as the address.
            tv_account_address.setText(provinceTitle + cityTitle + districtTitle + detail);
        } else if (1 == requestCode) { //从地址列表中返回
            // Leaving the address list any other way reloads the order so that the receiver shown
            // matches the server.
            initCountInCart();
        } else if (2 == requestCode) {
            // After the consignee editor, the order is always reloaded, since initCountInCart
            // decides from the server whether the receiver is now complete.
            initCountInCart();
        }else if (3 == requestCode && 3 == resultCode){
            // A new bill switches the invoice on at once. The bill is stored on orderPojo so that
            // confirmOrder sends its fields.
            needInvoice = true;
            iv_need_invoice.setBackgroundResource(R.drawable.checked);
            tv_invoice_type.setVisibility(View.VISIBLE);
            BillPojo newBillPojo = (BillPojo) data.getSerializableExtra("newBillPojo");
            tv_invoice_type.setText("明细 - " + newBillPojo.getTitle());
            orderPojo.setBill(newBillPojo);
            // The same toggle and picker listeners that the load installs for an existing bill,
            // now set up for the new bill.
            ll_need_invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (needInvoice) {
                        needInvoice = false;
                        iv_need_invoice.setBackgroundResource(R.drawable.ovalp);
                        tv_invoice_type.setVisibility(View.GONE);
                    } else {
                        needInvoice = true;
                        iv_need_invoice.setBackgroundResource(R.drawable.checked);
                        tv_invoice_type.setVisibility(View.VISIBLE);
                    }
                }
            });
            ll_choise_invoice_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(weak.get(), InvoiceActivity.class);
                    intent.putExtra("type", orderPojo.getBill().getType());
                    startActivityForResult(intent, 3);
                }
            });
        }

    }


}
