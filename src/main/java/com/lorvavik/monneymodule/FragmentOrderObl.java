/*
 * Shows a paged list of the user's status-0 orders (the code's own comment calls them unpaid) and
 * lets the user cancel one, open its details, or pay for it. Pages come from initmyOrdersByStatus,
 * which uses index and pageSize and appends to orderPojos. A tap from MyOrderAdapter starts a
 * chain of requests: checkStock, then payNow, then requestPay, then either wxPay or aliPay. The
 * Alipay result comes back through mHandler and is then checked with verfiyForAlipay. Most of
 * these steps end by calling onRefresh, which reloads page 1. The isComplete flag keeps a second
 * load from starting while one is running.
 */
package com.lorvavik.monneymodule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvavik.Bean.AlipayPojo;
import com.lorvavik.Bean.MyOrderPojo;
import com.lorvavik.Bean.StockPojo;
import com.lorvavik.Bean.WxpayInfoPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.MyOrderAdapter;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.utils.UrlEncodedParamsBody;
import com.lorvavik.view.XListView;

import java.io.IOException;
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
 * The fragment receives the adapter's button and row clicks through myOrderClick, and the list's
 * pull-to-refresh and load-more gestures through onRefresh and onLoadMore.
 */
public class FragmentOrderObl extends Fragment implements MyOrderAdapter.MyOrderClickListener, XListView.IXListViewListener {
    private static final String TAG ="FragmentOrderObl" ;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * payNow fills exactly one of these two from the server's pay data, chosen by payWay.
     * requestPay then reads the one that was filled, so payNow sets both to null first.
     */
    private AlipayPojo alipayPojo;
    private WxpayInfoPojo  wxpayInfoPojo;

    private SweetAlertDialog loadDialog;
    private MyOrderActivity  activity;
    private List<MyOrderPojo> orderPojos;
    private int allCount;//总记录数
    private int pageSize;//每页展示信息个数
    /**
     * The page number is 1-based. onLoadMore raises it by one, onRefresh resets it to 1, and
     * onError moves it back one step when it is above 1.
     */
    private int index;//第几页
    /**
     * This starts false and becomes true in every onFinished of the list request. onRefresh only
     * reloads while it is true.
     */
    private boolean isComplete;//加载是否结束
    /**
     * These two constants are compared against payWay to choose between the WeChat path and the
     * Alipay path.
     */
    private int WXPAY=0;
    private int ALIPAY=1;
    private TextView  tv_no_content;
    private MyOrderAdapter   myOrderAdapter;
    private IWXAPI  msgApi;
    /**
     * This is copied from the tapped order in myOrderClick. checkStock and payNow read it later,
     * inside their callbacks.
     */
    private int  payWay;
    /**
     * These are the form fields for verfiyForAlipay. mHandler stores the Alipay result under the
     * "pay_result" key, so each payment overwrites the previous value.
     */
    private Map<String,String> map;
    private ArrayList<StockPojo> stockList;
    private StockPojo  stockPojo;
    /**
     * This counts how many entries in stockList report that stock is not enough. It is recomputed
     * every time the stock check finishes.
     */
    private int noEnough;
    private XListView   lv_myorder_obl;

    private View  mView;







    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.my_order_obl,null);
        // The cast means this fragment must be hosted by MyOrderActivity; any other host throws
        // ClassCastException here.
        activity = (MyOrderActivity) getActivity();
        orderPojos=new ArrayList<>();
        initView(mView);
        // initView has to run before this call, because initData starts the first list request and
        // its callbacks touch lv_myorder_obl and tv_no_content.
        initData();
        initListener();
        return mView;
    }
    private void initView(View view){
        lv_myorder_obl = (XListView) view.findViewById(R.id.lv_myorder_obl);
        tv_no_content = (TextView) view.findViewById(R.id.tv_no_content);
    }
    private void initData(){
        index=1;
        pageSize=10;
        // The WeChat API object is registered once here. It is used both for the version check in
        // checkStock and for sending the request in wxPay.
        msgApi=WXAPIFactory.createWXAPI(getContext(),null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        map=new HashMap<>();
        stockList=new ArrayList<>();
        // One loading dialog is shared by the list, cancel and stock requests. Each request shows
        // it only if it is hidden and dismisses it only if it is showing, so overlapping calls do
        // not stack dialogs.
        loadDialog=MyDialog.getLoadDialog(getContext(),"正在加载");
        initmyOrdersByStatus();

    }
    private void initListener(){
        lv_myorder_obl.setPullRefreshEnable(true);
        // Load-more stays off until a finished page shows that allCount is larger than the rows
        // already fetched.
        lv_myorder_obl.setPullLoadEnable(false);
        lv_myorder_obl.setXListViewListener(this);
    }


//    订单查询未支付
    private void initmyOrdersByStatus(){
        if(loadDialog!=null&&!loadDialog.isShowing()){
            loadDialog.show();
        }
        // The user key is appended to the path. If "pk_user" was never saved, the path ends with
        // an empty segment.
        String url= "https://www.shop.example/mobile/order/myOrdersByStatus/"+ SharedPreferencesUtils.getString(getActivity(),"pk_user","");
        RequestParams params=new RequestParams(url);
        params.addParameter("status",0);
        params.addParameter("pageNumber",index);
        params.addParameter("pageSize",pageSize);
        params.addHeader("token",SharedPreferencesUtils.getString(getContext(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                try {
                    // Page 1 replaces the list, so a refresh does not append duplicates. Later
                    // pages append to what is already there.
                    if(index==1){
                        if(orderPojos.size()>0){
                            orderPojos.clear();
                        }
                    }
                    JSONObject jo=new JSONObject(result);
                    String  code=jo.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONObject jo1=jo.getJSONObject("data");
                        allCount = jo1.optInt("count");
                        JSONArray ja=jo1.getJSONArray("list");
                        for(int i=0;i<ja.length();i++){
                            MyOrderPojo  myOrderPojo=JsonUtil.fromJson(((JSONObject) ja.get(i)).toString(),new TypeToken<MyOrderPojo>(){}.getType());
                            // Rows already in the list, as judged by MyOrderPojo's equals, are
                            // skipped, so re-fetching an overlapping page adds nothing twice.
                            if(!orderPojos.contains(myOrderPojo)){
                                orderPojos.add(myOrderPojo);
                            }
                        }
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a failed load-more, the page number is rolled back so the next attempt
                // asks for the same page again.
                if(index>1){
                    index--;
                }
                lv_myorder_obl.stopRefresh();
                lv_myorder_obl.stopLoadMore();
                Toast.makeText(getContext(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                lv_myorder_obl.stopRefresh();
                lv_myorder_obl.stopLoadMore();
            }

            @Override
            public void onFinished() {
                if(loadDialog!=null&&loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                // isComplete is set on every outcome, including errors and cancels, so onRefresh
                // can always run again afterwards.
                isComplete=true;
                if(orderPojos.size()>0){
                    // The page size of 10 is used as a literal here. For example, with allCount
                    // 25, page 1 gives 25 > 10, so load-more is on. Page 3 gives 25 > 30, which is
                    // false, so the footer text is shown and loading stops.
                    if(allCount>(index)*10){
                        lv_myorder_obl.setPullLoadEnable(true);
                    }else{
                        lv_myorder_obl.setFooterText("已无更多记录");
                        lv_myorder_obl.setPullLoadEnableLoadmore(false);
                    }
                    tv_no_content.setVisibility(View.GONE);
                    // The adapter is rebuilt around the same orderPojos list after every load, not
                    // only updated.
                    myOrderAdapter=new MyOrderAdapter(orderPojos,activity,FragmentOrderObl.this);
                    lv_myorder_obl.setAdapter(myOrderAdapter);
                    // This scrolls to (index-1)*10+1. For page 2 that is position 11, near the
                    // first row that was just appended.
                    lv_myorder_obl.setSelection((index-1)*10+1);
                    myOrderAdapter.notifyDataSetChanged();
                } else {
                    // When no rows are left, the list shows the empty-state text and turns
                    // load-more off.
                    lv_myorder_obl.setPullLoadEnable(false);
                    tv_no_content.setVisibility(View.VISIBLE);
                }



            }
        });
    }


    //订单取消
    private void cancelOrder(final String orderId){
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Cancelling is a PUT to a path that ends with the order id. Only the session token header
        // is sent with it.
        String url= "https://www.shop.example/mobile/order/cancelOrder/"+orderId;
        RequestParams  params=new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo=new JSONObject(result);
                    String code=jo.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONObject jo1=jo.getJSONObject("data");


                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getContext(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // The list is reloaded after every cancel attempt, whether it failed or succeeded.
                // If a list load is still running, onRefresh shows its "try later" toast.
                onRefresh();
            }
        });
    }


    //剩余库存检验
    private void checkStock(final String orderId){
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // The list is cleared so results from an earlier order's check do not mix into this one.
        stockList.clear();

        String url="https://www.shop.example/mobile/order/checkStock/"+ SharedPreferencesUtils.getString(getContext(),"pk_user","");

        RequestParams params=new RequestParams(url);
        params.addParameter("orderId",orderId);
        params.addHeader("token",SharedPreferencesUtils.getString(getContext(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo=new JSONObject(result);
                    String code=jo.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONArray ja=jo.getJSONArray("data");
                        for(int i=0;i<ja.length();i++){
                               // Each item is parsed into the shared stockPojo field and then
                               // added to stockList.
                               stockPojo= JsonUtil.fromJson(ja.get(i).toString(),new TypeToken<StockPojo>(){}.getType());
                               stockList.add(stockPojo);
                        }
                        System.out.println(TAG);
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(getContext());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getContext(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
               // An empty result, or a failed request, leaves stockList empty. In that case the
               // loading dialog closes and nothing else happens.
               if(stockList.size()>0){
                   noEnough=0;
                   for(StockPojo pojo:stockList){
                       if(!pojo.getEnough()){
                           noEnough++;
                       }
                   }
                   // The three cases depend on counts. For example, with 3 items and 3 short the
                   // order is offered for cancel. With 0 short it goes straight to payment. With 1
                   // short the user is asked whether to go on.
                   if(noEnough==stockList.size()){//全部不足
                       final SweetAlertDialog  noEnoughEDialog=MyDialog.getConfirmDialog(getContext(),"您的订单库存不足，请选择购买其他商品！");
                       noEnoughEDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                           @Override
                           public void onClick(SweetAlertDialog sweetAlertDialog) {
                               noEnoughEDialog.dismiss();
                               // Confirming this dialog does not pay. It cancels the whole order,
                               // which then reloads the list through cancelOrder's onFinished.
                               cancelOrder(orderId);

                           }
                       });
                       noEnoughEDialog.show();

                   }else if(noEnough==0){//没有不足之处
                       if(WXPAY==payWay){//微信支付
                           // WeChat payment only goes ahead when the installed app reports an API
                           // level at least PAY_SUPPORTED_SDK_INT. Otherwise the user only sees a
                           // notice.
                           boolean isSupport=msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
                           if(isSupport){
                               payNow(orderId);
                           }else{
                               MyDialog.getConfirmDialog(getContext(),"您的微信版本不支持本次支付！").show();
                           }
                       }else{//支付宝支付
                           payNow(orderId);
                       }

                   }else{//部分不足
                   // When only some items are short, payment continues only after the user
                   // confirms. Cancelling the dialog leaves the order untouched.
                   final SweetAlertDialog  choiseDialog=MyDialog.getChoiseDialog(getContext(),"您的订单部分商品库存不足，是否下单库存充足商品？");
                   choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                       @Override
                       public void onClick(SweetAlertDialog sweetAlertDialog) {
                           choiseDialog.dismiss();
                           if(WXPAY==payWay){//微信支付
                               boolean isSupport=msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
                               if(isSupport){
                                   payNow(orderId);
                               }else{
                                   MyDialog.getConfirmDialog(getContext(),"您的微信版本不支持本次支付！").show();
                               }
                           }else{//支付宝支付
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
    //立即支付
    private void  payNow(final String orderId){
        // Both pay objects are cleared before the request, so onFinished cannot go on with pay
        // data left over from an earlier order.
        wxpayInfoPojo=null;
        alipayPojo=null;
        String url="https://www.shop.example/mobile/order/payOrder/"+orderId;
        RequestParams   params=new RequestParams(url);
        params.addHeader("token",SharedPreferencesUtils.getString(getContext(),"pk_session",""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject  jo=new JSONObject(result);
                    String code=jo.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        System.out.println(TAG);
                        JSONObject jo1=jo.getJSONObject("data");
                         // The type of the data object depends on payWay. Any value other than
                         // WXPAY or ALIPAY shows the failure dialog and leaves both pay objects
                         // null.
                         if(WXPAY==payWay){
                             wxpayInfoPojo=JsonUtil.fromJson(jo1.toString(),new TypeToken<WxpayInfoPojo>(){}.getType());
                             MyDialog.getConfirmDialog(getContext(),"提交订单成功");
                         }else if(ALIPAY==payWay){
                             alipayPojo=JsonUtil.fromJson(jo1.toString(),new TypeToken<AlipayPojo>(){}.getType());
                             MyDialog.getConfirmDialog(getContext(),"提交订单成功");
                         }else{
                             MyDialog.getConfirmDialog(getContext(),"提交订单失败").show();
                         }
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getContext(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This is called in onFinished, but only goes on when onSuccess has filled pay
                // data for this order.
                if(wxpayInfoPojo!=null||alipayPojo!=null){
                    requestPay();
                }

            }
        });


    }
    private void requestPay() {
        // Any payWay other than WXPAY goes to Alipay. payNow only fills pay data for the two known
        // values.
        if(WXPAY==payWay){
            wxPay();
        }else{
            aliPay();
        }

    }
    private void aliPay() {
        final Runnable   runnable=new Runnable() {
            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a separate
                // thread. Its result map is posted to mHandler, which handles it on the main
                // thread.
                PayTask  aliPay=new PayTask(getActivity());
                Map<String, String> result = aliPay.payV2(alipayPojo.getOrderString(), true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(runnable);
        payThread.start();

    }
    private void wxPay() {
        // Each server field is copied into the WeChat PayReq as it is. The result of the payment
        // is not handled in this class.
        PayReq req = new PayReq();
        req.appId = wxpayInfoPojo.getAppid();
        req.partnerId = wxpayInfoPojo.getPartnerid();
        req.prepayId = wxpayInfoPojo.getPrepayid();
        req.packageValue = wxpayInfoPojo.getPackages();
        req.nonceStr = wxpayInfoPojo.getNoncestr();
        req.timeStamp =wxpayInfoPojo. getTimestamp();
        req.sign = wxpayInfoPojo.getSign();
        msgApi.sendReq(req);

    }

    /**
     * The Alipay result is sent to the server for verification as a URL-encoded UTF-8 PUT body.
     * Both the success dialog and the failure dialog reload the list once they are dismissed.
     */
    private void   verfiyForAlipay(Map<String,String> map){
        RequestParams  params=new RequestParams("https://www.shop.example/mobile/order/verfiyForAlipay");
        try {
            // If building the body throws IOException, the trace is printed and the request is
            // still sent.
            params.setRequestBody(new UrlEncodedParamsBody(map,"utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.addHeader("token",SharedPreferencesUtils.getString(getContext(),"pk_session",""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo=new JSONObject(result);
                    JSONObject status=jo.getJSONObject("status");
                    String code=status.optString("code");
                    String message=status.optString("message");
                    if(code.equals("0")){
                        System.out.println(TAG);
                        final SweetAlertDialog  paySuccessDialog=MyDialog.getConfirmDialog(getContext(),"支付成功");
                        paySuccessDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                paySuccessDialog.dismiss();
                                onRefresh();
                            }
                        });
                        paySuccessDialog.show();

                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(getContext());
                    }else{
                        final SweetAlertDialog  payFailDialog=MyDialog.getConfirmDialog(getContext(),"支付失败");
                        payFailDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                payFailDialog.dismiss();
                                onRefresh();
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
                Toast.makeText(getContext(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果，交给服务器进行验证
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a "9000" status reaches the server check, and the raw result string
                        // is what gets verified. Every other status shows a failure dialog right
                        // away.
                        map.put("pay_result",resultInfo);
                        verfiyForAlipay(map);
                    } else {
                        Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        final SweetAlertDialog  payFailDialog=MyDialog.getConfirmDialog(getContext(),"支付失败");
                        payFailDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                payFailDialog.dismiss();
                                onRefresh();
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
                        Toast.makeText(getContext(),"授权成功",Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getContext(),"授权失败",Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void myOrderClick(View v) {
        final   int position;
        // The adapter must set each clickable view's tag to its row position as an Integer. A
        // missing tag or a tag of another type fails on this cast.
        position = (Integer)v.getTag();
        switch (v.getId()) {
            case R.id.btn_cancel_order://取消订单

                final SweetAlertDialog  confirmDialog=MyDialog.getChoiseDialog(activity,"确定取消订单吗？");
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmDialog.dismiss();
                        cancelOrder(orderPojos.get(position).getObjectId());
                    }
                });
                confirmDialog.show();

                break;
            case R.id.btn_go_pay://去付款

                final SweetAlertDialog  payconfirmDialog=MyDialog.getChoiseDialog(activity,"确定立即支付吗？");
                payconfirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        payconfirmDialog.dismiss();
                        // checkStock returns before its callback runs, and payWay is only read
                        // inside that callback. That is why assigning payWay after the call still
                        // takes effect.
                        checkStock(orderPojos.get(position).getObjectId());
                        payWay=orderPojos.get(position).getPayWay();
                    }
                });
                payconfirmDialog.show();

                break;
            case R.id.rl_order_item://点击某个条目查看该订单详情
                // The detail screen receives only the order id under the "orderId" extra.
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderId", orderPojos.get(position).getObjectId());
               startActivity(intent);
                break;
        }
    }


    @Override
    public void onRefresh() {
        tv_no_content.setVisibility(View.GONE);
        // A refresh is refused while a load is still running, because isComplete is only set back
        // to true in that load's onFinished.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initmyOrdersByStatus();
            if (myOrderAdapter != null) {
                myOrderAdapter.notifyDataSetChanged();
            }
            // The refresh time is passed to the list as a string of epoch milliseconds.
            lv_myorder_obl.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(activity, "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The refresh and load-more animations stop right away. The request itself finishes later,
        // in the background.
        lv_myorder_obl.stopRefresh();
        lv_myorder_obl.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // index is raised before the check, so the check compares allCount with the rows fetched
        // before this page.
        index++;
        // For example, with allCount 20, moving to page 3 checks 20 > 20, which is false, so no
        // request is sent and the footer text is shown instead.
        if (allCount > ((index) * 10-10)) {
            lv_myorder_obl.setPullLoadEnable(true);
            initmyOrdersByStatus();
        } else {
            lv_myorder_obl.setFooterText("已无更多记录");
            lv_myorder_obl.setPullLoadEnableLoadmore(false);
        }
        lv_myorder_obl.stopRefresh();
        lv_myorder_obl.stopLoadMore();
    }




}
