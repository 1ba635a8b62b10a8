/*
 * Shows a read-only view of an after-sales request. On each resume it takes the cart item and
 * service id from the launching intent, fills the product header and starts an authenticated GET
 * for the service detail. When that request ends, the callback fills the quantity, reason and
 * photo grid from the parsed ReturnPojo. Tapping the grid opens ImagePreviewActivity with the
 * photo names, and the back row closes the screen. Callbacks reach the activity through a weak
 * reference and share one loading dialog.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.CartInfoPojo;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 阅读 用户售后申请详情的界面
 */
public class AskReturnTwoActivity extends BaseActivity {

    private WeakReference<AskReturnTwoActivity> weak;  //弱引用
    private ImageView front_image; //商品图片
    private TextView tv_merch_name;  //商品名称
    private TextView tv_merch_specname;//规格
    private TextView tv_lorvavik_merch;//TC商品
    private TextView tv_price_merch; //商品价钱
    private TextView tv_merch_count; //数量
    private TextView tv_return_reson; //退换的理由
    private NineGridlayout iv_ngrid_layout; //展示图片
    private ArrayList<Image> images;  //imageloader和ngrid的封装对象集合
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private TextView tv_ngrid; // 退换理由
    private LinearLayout ll_invoice_back;
    private SweetAlertDialog loadDialog;
    private CartInfoPojo cartInfo;
    private String serviceId; //传过来的售后订单号
    /**
     * Stays null until a detail request answers with code 0. The click handler checks for null
     * before reading it.
     */
    private ReturnPojo returnPojo; //售后详情对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_two);
        weak = new WeakReference<AskReturnTwoActivity>(this);
        initView();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because loading happens here, the detail is requested again and the image list rebuilt
        // each time the activity comes to the front.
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
        tv_return_reson = (TextView) findViewById(R.id.tv_return_reson);
        tv_ngrid = (TextView) findViewById(R.id.tv_ngrid);
        iv_ngrid_layout = (NineGridlayout) findViewById(R.id.iv_ngrid_layout);
    }

    private void initData() {
        //初始化图片类
        imageLoader = ImageLoaderUtil.getLoader(context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        images = new ArrayList<>(); //ngrid中的图片对象集合
        options = ImageLoaderUtil.getRecOptions();
        // A new loading dialog is built on each resume; saleService shows it and its onFinished
        // dismisses it.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        //拿到传过来的 购物车对象
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            serviceId = intent.getStringExtra("serviceId");//保存ServiceId信息
            //获取售后详情
            saleService(serviceId);

            // The detail request above is asynchronous, so this header comes from the intent's
            // CartInfoPojo before the detail arrives.
            cartInfo = (CartInfoPojo) bundle.get("cartInfo");
            ImageViewAware imageViewAware = new ImageViewAware(front_image, false);
            imageLoader.displayImage("http://images.example/" + cartInfo.getCommImage(), imageViewAware, options);
            tv_merch_name.setText(cartInfo.getCommName());
            tv_merch_specname.setText(cartInfo.getSpecName());
            tv_lorvavik_merch.setText(cartInfo.getTimeCoin() + "");
            // Two decimals, for example a price of 3 shows as 3.00.
            tv_price_merch.setText(String.format("%.2f", cartInfo.getPrice()));

        }
    }

    private void initListener() {
        ll_invoice_back.setOnClickListener(this);
        iv_ngrid_layout.setOnClickListener(this);
    }


    /**
     * 获取售后的详情
     *
     * @param serviceId
     */
    private void saleService(String serviceId) {
        // The dialog is shown only if it is not already up.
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
                    // Code 0 carries the detail under data, and code 110 opens the token dialog. A
                    // malformed body or any other code leaves returnPojo unchanged.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        //获取到包装好的 returnPojo 包装类对象
                        returnPojo = (ReturnPojo) JsonUtil.fromJson(data.toString(), new TypeToken<ReturnPojo>() {}.getType());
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
                // onFinished is the last callback after success or failure, so the dialog is
                // dismissed here. The views are filled only once a detail has been parsed.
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
                // An empty image array hides the label and the grid. Otherwise each name gets the
                // image host prefix; for example three names give three 250 by 250 entries passed
                // to the grid.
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
            case R.id.iv_ngrid_layout: //查看图片
                // The preview receives the bare image names, not the prefixed URLs used in the
                // grid.
                if (returnPojo != null && returnPojo.getImages().length > 0) {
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

}
