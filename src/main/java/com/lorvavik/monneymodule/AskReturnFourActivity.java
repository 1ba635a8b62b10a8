/*
 * Shows the fourth step of a return request: the item passed in the launching intent, plus the
 * count, reason, proof images and shipment details fetched for the given serviceId. onCreate binds
 * the views and click handlers once. Each onResume calls initData, which rebuilds the image loader
 * and the images list, fills the item fields from the cartInfo extra and starts saleService. The
 * request callback stores the parsed ReturnPojo and fills the remaining views in onFinished.
 * onClick later reads returnPojo and the express fields set there, so those actions only carry
 * data once a response has arrived.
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
 * 申请退货第四步
 */
public class AskReturnFourActivity extends BaseActivity {

    /**
     * Set in onCreate before initView, and read through weak.get() wherever a Context or listener
     * is needed, including inside the HTTP callback.
     */
    private WeakReference<AskReturnFourActivity> weak;
    private LinearLayout ll_invoice_back;//返回
    private ImageView front_image;//商品图片
    private TextView tv_merch_name;//商品名称
    private TextView tv_merch_specname;//商品规格
    private TextView tv_lorvavik_merch;//时光币
    private TextView tv_price_merch;//价格
    private TextView tv_merch_count;//退货数量
    private TextView tv_return_reson;//退货原因
    private TextView tv_ngrid;//凭证标识符
    private NineGridlayout iv_ngrid_layout;//凭证
    private TextView tv_express_name;//物流公司
    private TextView tv_express_number;//物流单号
    private TextView tv_check_tail;//查看物流信息

    /**
     * Rebuilt empty on each initData, then filled in onFinished with one entry per returned image
     * path before it is handed to the grid.
     */
    private ArrayList<Image> images;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Item read from the cartInfo extra; its image, name, spec, time coin and price fill the top
     * views.
     */
    private CartInfoPojo cartInfo;
    /**
     * Stays null until a response with code "0" is parsed; onFinished and the grid click both
     * check for null before reading it.
     */
    private ReturnPojo returnPojo;
    private String serviceId;
    /**
     * These three are set only when the handling status is 3 and a send phase exists; otherwise
     * they stay null and the tail click passes null extras.
     */
    private String expressName;
    private String expressType;
    private String expressNo;
    /**
     * Created once and reused across resumes; shown before the request and dismissed in
     * onFinished.
     */
    private SweetAlertDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_four);
        weak = new WeakReference<>(this);
        initView();
        initListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen fetches the service again and
        // reloads the item views.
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
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_express_number = (TextView) findViewById(R.id.tv_express_number);
        tv_check_tail = (TextView) findViewById(R.id.tv_check_tail);
    }

    private void initData() {
        imageLoader = ImageLoaderUtil.getLoader(context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        options = ImageLoaderUtil.getRecOptions();

        // The null check keeps a single dialog across repeated onResume calls.
        if (loadDialog == null){
            loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        }

        // A fresh list for each load; without it, a second resume would append the same images
        // again in onFinished.
        images = new ArrayList<Image>();
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            // The request is only started here, and its result arrives later on the callback, so
            // the item views below are filled before the service data.
            serviceId = intent.getStringExtra("serviceId");
            saleService(serviceId);
            // bundle and cartInfo are dereferenced without checks, so the launcher must supply a
            // cartInfo extra.
            cartInfo = (CartInfoPojo) bundle.get("cartInfo");

            ImageViewAware imageAware = new ImageViewAware(front_image, false);
            // The stored image path is appended to a fixed host prefix to form the full image URL.
            imageLoader.displayImage("http://oss.shop.example/"+cartInfo.getCommImage(), imageAware, options);
            tv_merch_name.setText(cartInfo.getCommName());
            tv_merch_specname.setText(cartInfo.getSpecName());
            tv_lorvavik_merch.setText(""+cartInfo.getTimeCoin());
            // Formats with two decimals; for example, a price of 12.5 shows as 12.50.
            tv_price_merch.setText(String.format("%.2f", cartInfo.getPrice()));
        }
    }

    private void initListener() {
        ll_invoice_back.setOnClickListener(this);
        tv_check_tail.setOnClickListener(this);
        iv_ngrid_layout.setOnClickListener(this);
    }

    private void saleService(String serviceId) {
        // Shows the shared dialog only if it is not already up, so overlapping calls do not stack
        // it.
        if (loadDialog != null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        String url = "https://www.shop.example/mobile/order/saleService/"+serviceId;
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
                    // Only code "0" parses data into returnPojo, and "110" opens MyDialog's token
                    // dialog; any other code, or a JSONException from a missing status or data,
                    // leaves returnPojo as it was.
                    if (code.equals("0")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        returnPojo = (ReturnPojo) JsonUtil.fromJson(data.toString(), new TypeToken<ReturnPojo>() {}.getType());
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
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
                // Runs after onSuccess or onError, so the dialog is closed whichever way the
                // request ended.
                if (loadDialog != null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                // Null when the request failed, returned another code or could not be parsed; in
                // that case no detail view changes.
                if (returnPojo == null){
                    return;
                }
                tv_merch_count.setText(""+returnPojo.getCount());
                tv_return_reson.setText(returnPojo.getReason());

                // getImages() must be non-null here. For example, with the paths ["a.jpg","b.jpg"]
                // the label and grid become visible and the grid gets two 250x250 entries, each
                // prefixed with the host; an empty array hides both.
                int length = returnPojo.getImages().length;
                if (1 <= length){
                    tv_ngrid.setVisibility(View.VISIBLE);
                    iv_ngrid_layout.setVisibility(View.VISIBLE);
                    for (String s : returnPojo.getImages()) {
                        images.add(new Image("http://oss.shop.example/" + s, 250, 250));
                    }
                    iv_ngrid_layout.setImagesData(images);
                }else{
                    tv_ngrid.setVisibility(View.GONE);
                    iv_ngrid_layout.setVisibility(View.GONE);
                }
                //状态为3时从send阶段读取物流信息
                if (3 == returnPojo.getHandling().getStatus()){
                    // Every phase is scanned, so if more than one has type send, the last one's
                    // values remain in the fields and views.
                    ReturnPojo.HandlePojo.Phase[] phases = returnPojo.getHandling().getPhases();
                    for (ReturnPojo.HandlePojo.Phase phase : phases) {
                        if ("send".equals(phase.getType())){
                            expressName = phase.getExpressName();
                            expressType = phase.getExpressCompany();
                            expressNo = phase.getExpressNo();
                            tv_express_name.setText(expressName);
                            tv_express_number.setText(expressNo);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_invoice_back:
                finish();
                break;

            // Passes the company code and number taken from the send phase, with type fixed to
            // result.
            case R.id.tv_check_tail:
                Intent intent = new Intent(weak.get(), ExpressActivity.class);
                intent.putExtra("expressType", expressType);
                intent.putExtra("expressNo", expressNo);
                intent.putExtra("type", "result");
                startActivity(intent);
                break;
            case R.id.iv_ngrid_layout:
                // Opens the preview only after returnPojo has loaded with at least one image; the
                // paths are copied into an ArrayList so they can be put into the intent as one
                // extra.
                if (returnPojo != null && 0 < returnPojo.getImages().length){
                    ArrayList<String> previewImages = new ArrayList<>();
                    for (String image : returnPojo.getImages()) {
                        previewImages.add(image);
                    }
                    Intent previewIntent = new Intent(weak.get(), ImagePreviewActivity.class);
                    previewIntent.putExtra("images",previewImages);
                    startActivity(previewIntent);
                }
                break;
        }
    }
}
