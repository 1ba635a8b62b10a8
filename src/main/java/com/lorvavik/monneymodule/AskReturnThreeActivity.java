/*
 * Shows one after-sales case and lets the user send back the goods' courier and tracking number.
 * Each onResume reads the cart item and service id from the launching intent, fills the product
 * header at once and starts an authenticated GET for the service detail. When that request ends,
 * the callback fills the quantity, reason and photo grid, and then either the merchant's receiving
 * address or the rejection reason. The courier is picked in ExpListActivity and comes back through
 * onActivityResult into choiseExpPojo. The submit button sends a PUT with that courier and the
 * typed number, and the activity closes on success. Request callbacks reach the activity through
 * the weak reference and share one loading dialog.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.Bean.ExpPojo;
import com.lorvavik.Bean.ReturnPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.Image;
import com.lorvavik.view.NineGridlayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户售后申请 第三步提交物流单号
 */
public class AskReturnThreeActivity extends BaseActivity {


    /**
     * Request callbacks and dialog builders get the activity through this reference instead of
     * holding it directly.
     */
    private WeakReference<AskReturnThreeActivity> weak;  //弱引用
    private ImageView front_image; //商品图片
    private TextView tv_merch_name;  //商品名称
    private TextView tv_merch_specname;//规格
    private TextView tv_lorvavik_merch;//TC商品
    private TextView tv_price_merch; //商品价钱
    private TextView tv_merch_count; //数量
    private TextView tv_account_name;//商家收货人
    private TextView tv_account_number; //商家电话
    private TextView tv_account_address;//商家地址
    private TextView tv_invoice_express_name; //用户的快递公司
    private TextView tv_consignee_title; // 申请售后的标题
    private TextView tv_curret_status;//当前状态
    private TextView tv_sendback;//寄回商品 状态1的时候有用
    private TextView tv_apply_reject; //申请驳回 状态自定义的时候有用
    private LinearLayout ll_account_info; //商家信息 也是申请驳回 消失的内容
    private LinearLayout ll_tail_info;//状态1的时候才有的
    private TextView tv_return_reson; //退换的理由
    private NineGridlayout iv_ngrid_layout; //展示图片
    private ArrayList<Image> images;  //imageloader和ngrid的封装对象集合
    private TextView tv_submit_express; //寄修改提交
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private TextView tv_ngrid; // 退换理由 隐藏显示 如果没有图片
    private LinearLayout ll_invoice_back;
    private SweetAlertDialog loadDialog;
    private EditText et_exp_number; //物流单号
    private CartInfoPojo cartInfo;
    private ExpPojo expPojo; // 商家取过来的物流公司对象
    private ArrayList<ExpPojo> expPojos;
    private String serviceId; //传过来的售后订单号
    /**
     * Set only in onActivityResult. initData never resets it, so a courier picked in
     * ExpListActivity is still set after the resume that follows the return.
     */
    private ExpPojo choiseExpPojo; // 用户选择的快递对象
    /**
     * Stays null until a detail request answers with code 0. onFinished and the photo click both
     * read it.
     */
    private ReturnPojo returnPojo; //售后详情对象


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_return_three);
        weak = new WeakReference<AskReturnThreeActivity>(this);
        initView();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because loading happens here, the detail is fetched again and the image list rebuilt
        // each time the activity comes to the front, including after the courier picker returns.
        initData();
    }

    private void initView() {
        ll_invoice_back = (LinearLayout) findViewById(R.id.ll_invoice_back);
        front_image = (ImageView) findViewById(R.id.front_image);
        tv_merch_name = (TextView) findViewById(R.id.tv_merch_name);
        tv_merch_specname = (TextView) findViewById(R.id.tv_merch_specname);
        tv_lorvavik_merch = (TextView) findViewById(R.id.tv_lorvavik_merch);
        tv_price_merch = (TextView) findViewById(R.id.tv_price_merch);
        tv_merch_count = (TextView) findViewById(R.id.tv_merch_count);
        tv_account_name = (TextView) findViewById(R.id.tv_account_name);
        tv_account_number = (TextView) findViewById(R.id.tv_account_number);
        tv_account_address = (TextView) findViewById(R.id.tv_account_address);
        tv_invoice_express_name = (TextView) findViewById(R.id.tv_invoice_express_name);
        tv_consignee_title = (TextView) findViewById(R.id.tv_consignee_title);
        tv_curret_status = (TextView) findViewById(R.id.tv_curret_status);
        tv_sendback = (TextView) findViewById(R.id.tv_sendback);
        tv_apply_reject = (TextView) findViewById(R.id.tv_apply_reject);
        ll_account_info = (LinearLayout) findViewById(R.id.ll_account_info);
        ll_tail_info = (LinearLayout) findViewById(R.id.ll_tail_info);
        tv_return_reson = (TextView) findViewById(R.id.tv_return_reson);
        tv_submit_express = (TextView) findViewById(R.id.tv_submit_express);
        tv_ngrid = (TextView) findViewById(R.id.tv_ngrid);
        et_exp_number = (EditText) findViewById(R.id.et_exp_number);
        iv_ngrid_layout = (NineGridlayout) findViewById(R.id.iv_ngrid_layout);

    }

    private void initData() {
        //初始化图片类
        imageLoader = ImageLoaderUtil.getLoader(context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        options = ImageLoaderUtil.getRecOptions();

        images = new ArrayList<>(); //ngrid中的图片对象集合
        expPojos = new ArrayList<>(); //商家的物流集合
        // A new loading dialog is built on each resume; the request methods show it and their
        // onFinished callbacks dismiss it.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        //拿到传过来的 购物车对象
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            serviceId = intent.getStringExtra("serviceId");//保存ServiceId信息
            //获取售后详情
            saleService(serviceId);

            // The detail request above is asynchronous, so this header is filled from the intent's
            // CartInfoPojo before the detail arrives.
            cartInfo = (CartInfoPojo) bundle.get("cartInfo");
            ImageViewAware imageViewAware = new ImageViewAware(front_image, false);
            imageLoader.displayImage("http://images.example/" + cartInfo.getCommImage(), imageViewAware, options);
            tv_merch_name.setText(cartInfo.getCommName());
            tv_merch_specname.setText(cartInfo.getSpecName());
            tv_lorvavik_merch.setText(cartInfo.getTimeCoin() + "");
            // Two decimals, for example a price of 12.5 shows as 12.50.
            tv_price_merch.setText(String.format("%.2f", cartInfo.getPrice()));
            // Service status 1 labels the case as sending the goods back and shows the send-back
            // marker. Any other value labels it as returned, paints the status red and shows the
            // rejection line that onFinished fills later.
            if (1 == cartInfo.getServiceStatus()) {
                tv_consignee_title.setText("寄回商品");
                tv_curret_status.setText("寄回商品");
                tv_sendback.setVisibility(View.VISIBLE);
                tv_apply_reject.setVisibility(View.GONE);
            }else {
                tv_consignee_title.setText("申请退回");
                tv_curret_status.setText("申请退回");
                tv_curret_status.setTextColor(Color.parseColor("#F27474"));
                tv_sendback.setVisibility(View.GONE);
                tv_apply_reject.setVisibility(View.VISIBLE);
            }

        }
    }

    private void initListener() {
        ll_invoice_back.setOnClickListener(this);
        tv_invoice_express_name.setOnClickListener(this);
        tv_submit_express.setOnClickListener(this);
        iv_ngrid_layout.setOnClickListener(this);
    }


    /**
     * 获取售后的详情
     *
     * @param serviceId
     */
    private void saleService(String serviceId) {
        // The dialog is shown only if it is not already up, so overlapping requests share one
        // dialog.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.example/mobile/order/saleService/" + serviceId;
        RequestParams requestParams = new RequestParams(url);
        // The session token saved under pk_session goes in the token header; an empty string is
        // sent when none is stored.
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    // Code 0 carries the detail under data. Code 110 opens the token dialog. Any
                    // other code leaves returnPojo as it was.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        //获取到包装好的 returnPojo 包装类对象
                        returnPojo = (ReturnPojo) JsonUtil.fromJson(data.toString(), new TypeToken<ReturnPojo>() {}.getType());
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and onFinished still runs afterwards.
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
                // onFinished is the last callback whether the request succeeded or failed, so the
                // dialog is dismissed here and the views are filled only once a detail has been
                // parsed.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // 请求失败时没有详情可展示
                if (returnPojo == null) {
                    return;
                }
                tv_merch_count.setText(returnPojo.getCount() + "");
                tv_return_reson.setText(returnPojo.getReason());
                String[] images1 = returnPojo.getImages();
                // An empty image array hides both the label and the grid. Otherwise each name gets
                // the image host prefix; for example ["a.jpg", "b.jpg"] becomes two 250 by 250
                // entries appended to images.
                if (1 > images1.length) {
                    tv_ngrid.setVisibility(View.GONE);
                    iv_ngrid_layout.setVisibility(View.GONE);

                } else {
                    tv_ngrid.setVisibility(View.VISIBLE);
                    iv_ngrid_layout.setVisibility(View.VISIBLE);
                    for (String name : images1) {
                        images.add(new Image("http://images.example/" + name, 250, 250));
                    }
                    iv_ngrid_layout.setImagesData(images);
                }
                // Handling status 1 means the merchant expects the goods. The receiver name, phone
                // and address come from the phase of type check; if several check phases exist,
                // the last one wins.
                if (1 == returnPojo.getHandling().getStatus()) {
                    ReturnPojo.HandlePojo.Phase[] phases = returnPojo.getHandling().getPhases();
                    for (ReturnPojo.HandlePojo.Phase phase : phases) {
                        if ("check".equals(phase.getType())) {
                            tv_account_name.setText(phase.getReceiverName());
                            tv_account_number.setText(phase.getReceiverMobile());
                            tv_account_address.setText(phase.getReceiverAddress());
                        }
                    }
                } else {
                    // Any other handling status hides the merchant and tail blocks and writes the
                    // check phase's reason into the rejection line.
                    ll_account_info.setVisibility(View.GONE);
                    ll_tail_info.setVisibility(View.GONE);

                    ReturnPojo.HandlePojo.Phase[] phases = returnPojo.getHandling().getPhases();
                    for (ReturnPojo.HandlePojo.Phase phase : phases) {
                        if ("check".equals(phase.getType())) {
                            tv_apply_reject.setText("您的售后申请被退回了，原因是：" + phase.getReason());
                        }
                    }

                }


            }
        });
    }

    /**
     * 退回, 提交物流订单号
     */
    private void backCommodity(String serviceId) {

        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }

        String url = "https://api.example/mobile/order/backCommodity/" + serviceId;
        RequestParams params = new RequestParams(url);
        // The courier's type goes as expressCompany and its name as expressName, along with the
        // trimmed tracking number. onClick runs this only after checking that choiseExpPojo is set
        // and both text values are non-empty.
        params.addParameter("expressCompany", choiseExpPojo.getType());
        params.addParameter("expressNo", et_exp_number.getText().toString().trim());
        params.addParameter("expressName", choiseExpPojo.getName());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        // The submission is sent as a PUT to the service id's path.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    // Only code 0 closes the screen. Code 110 opens the token dialog, and any
                    // other code keeps the form open with a failure toast.
                    if (code.equals("0")) {
                        weak.get().finish();
                        JSONObject data = jsonObject.getJSONObject("data");
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        Toast.makeText(weak.get(), "提交失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The isFinishing check skips the toast when the screen is already closing.
                    if (!weak.get().isFinishing()) {
                        Toast.makeText(weak.get(), "提交失败!", Toast.LENGTH_SHORT).show();
                    }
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
                // The activity closes only after a successful submit, in onSuccess.
            }
        });
    }

    /**
     * 取快递公司信息
     */
    private void listExpCompany() {

        String url = "https://api.example/mobile/order/listExpCompany";
        RequestParams params = new RequestParams(url);  //发送的是get请求
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        //开始发送get请求
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {//请求成功返回的数据
                try {
                    JSONObject jsonObject = new JSONObject(result);  //实例化json对象
                    String code = jsonObject.getJSONObject("status").optString("code"); //取头状态码
                    if (code.equals("0")) {

                        JSONArray expPojoArray = jsonObject.getJSONArray("data");  //取出所有快递公司信息
                        for (int i = 0; i < expPojoArray.length(); i++) {
                            expPojo = (ExpPojo) JsonUtil.fromJson(expPojoArray.get(i).toString(), new TypeToken<ExpPojo>() {
                            }.getType());  //获取json数组中的第index快递公司
                            expPojos.add(expPojo);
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

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_invoice_back:
                finish();
                break;
            // The picker is started with request code 1, which onActivityResult matches.
            case R.id.tv_invoice_express_name : //选择快递公司
                Intent intent=new Intent(weak.get(),ExpListActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.tv_submit_express : //提交物流单号
                // Submitting needs a chosen courier with a non-empty name and a tracking number
                // that is not blank after trimming. Otherwise a confirm dialog reports that the
                // information is incomplete.
                if (choiseExpPojo==null || choiseExpPojo.getName().isEmpty()|| et_exp_number.getText().toString().trim().isEmpty()){
                    MyDialog.getConfirmDialog(weak.get(),"信息不完整").show();
                }else {
                    backCommodity(serviceId);
                }
                break;
            case R.id.iv_ngrid_layout: //查看图片
                // The preview gets the bare image names from returnPojo, without the host prefix
                // used for the grid.
                if (returnPojo.getImages().length > 0) {
                    ArrayList<String> imgUrlList = new ArrayList<>();
                    String[] images = returnPojo.getImages();
                    for (String url : images) {
                        imgUrlList.add(url);
                    }
                    Intent intent1 = new Intent(weak.get(), ImagePreviewActivity.class);
                    intent1.putExtra("images", imgUrlList);
                    startActivity(intent1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 1. Any other result, including RESULT_OK (-1), leaves the earlier
        // choice untouched. The picked ExpPojo arrives in the expPojo extra, and its name replaces
        // the courier label.
        if (1==requestCode && 1==resultCode ){
            choiseExpPojo = (ExpPojo) data.getExtras().get("expPojo");
            tv_invoice_express_name.setText(choiseExpPojo.getName());
        }


    }
}
