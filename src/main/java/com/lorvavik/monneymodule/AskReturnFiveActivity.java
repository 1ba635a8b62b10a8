/*
 * Shows one refund record: the product summary passed in the Intent bundle as cartInfo, plus
 * refund details fetched by serviceId. Because initData runs from onResume, each return to the
 * screen re-inits the image loader, resets the image list and sends a fresh saleService request.
 * onSuccess only stores the parsed ReturnPojo. onFinished then fills count, reason and the image
 * grid, and, when handling status is 4, the refund coin, fee and time. Clicking the image grid
 * opens ImagePreviewActivity with the record's image names.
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
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.Image;
import com.lorvavik.view.NineGridlayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请退款第五个页面，退款进度，退款成功后页面
 */

public class AskReturnFiveActivity extends BaseActivity {
    private WeakReference<AskReturnFiveActivity> weak;
    private LinearLayout ll_invoice_back;
    private TextView tv_merch_name,tv_merch_specname,
            tv_lorvavik_merch,tv_merch_count,tv_return_money;
    private TextView tv_price_merch,tv_return_timecoin,tv_deal_time,tv_return_reson;
    private SweetAlertDialog loadDialog;
    private ImageView front_image;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Formats money with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat df;
    /**
     * Null until a reply with status "0" is parsed; initData does not reset it, so a later
     * onFinished reuses the last parsed value.
     */
    private ReturnPojo returnPojo;
    private TextView tv_ngrid;
    private NineGridlayout iv_ngrid_layout;
    /**
     * Replaced with a new list in each initData before onFinished fills it from the reply.
     */
    private ArrayList<Image>images;
    private CartInfoPojo cartInfo;
    private String serviceId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_five);
        weak =new WeakReference<AskReturnFiveActivity>(this);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Data loading is tied to onResume rather than onCreate, so returning to this screen
        // reloads the refund record.
        initData();
    }

    private void initView(){
        ll_invoice_back = (LinearLayout)findViewById(R.id.ll_invoice_back);
        front_image = (ImageView)findViewById(R.id.front_image);
        tv_merch_name = (TextView)findViewById(R.id.tv_merch_name);
        tv_merch_specname = (TextView)findViewById(R.id.tv_merch_specname);
        tv_lorvavik_merch = (TextView)findViewById(R.id.tv_lorvavik_merch);
        tv_price_merch = (TextView)findViewById(R.id.tv_price_merch);
        tv_merch_count = (TextView)findViewById(R.id.tv_merch_count);
        tv_return_timecoin = (TextView)findViewById(R.id.tv_return_timecoin);
        tv_return_money = (TextView)findViewById(R.id.tv_return_money);
        tv_deal_time = (TextView)findViewById(R.id.tv_deal_time);
        tv_return_reson = (TextView)findViewById(R.id.tv_return_reson);
        tv_ngrid = (TextView)findViewById(R.id.tv_ngrid);
        iv_ngrid_layout = (NineGridlayout)findViewById(R.id.iv_ngrid_layout);
    }

    private void initData(){
        imageLoader = ImageLoaderUtil.getLoader(this.context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(this.context));
        options = ImageLoaderUtil.getRecOptions();
        df =new DecimalFormat("######0.00");
        // Guarded so repeated onResume calls reuse one loading dialog.
        if(loadDialog==null)
            loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        images =new ArrayList<>();
        Intent intent =getIntent();
        if(intent!=null){
            Bundle bundle =intent.getExtras();
            serviceId = intent.getStringExtra("serviceId");
            // The request starts before cartInfo is read; the product views below fill at once,
            // while the refund views fill later in onFinished.
            saleService(serviceId);
            cartInfo =(CartInfoPojo)bundle.get("cartInfo");
            ImageViewAware imageViewAware = new ImageViewAware(front_image ,false);
            // The relative image path from cartInfo is appended to the image host prefix.
            imageLoader.displayImage("http://images.shopservice.example/"+cartInfo.getCommImage(), imageViewAware, options);
            tv_merch_name.setText(cartInfo.getCommName());
            tv_merch_specname.setText(cartInfo.getSpecName());
            tv_lorvavik_merch.setText(""+cartInfo.getTimeCoin());
            // Price uses String.format with "%.2f", so the decimal separator follows the default
            // locale, unlike the DecimalFormat used for the refund fee.
            tv_price_merch.setText(String.format("%.2f",cartInfo.getPrice()));
        }
    }

    private void initListener(){
        ll_invoice_back.setOnClickListener(this);
        iv_ngrid_layout.setOnClickListener(this);
    }

    private void saleService(String id){
        if(loadDialog!=null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        String url = "https://www.shopservice.example/mobile/order/saleService/"+id;
        RequestParams params = new RequestParams(url);
        // Session token read from preferences under "pk_session", sent as an empty string if
        // absent.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try{
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getJSONObject("status").optString("code");
                    if(status.equals("0")){
                        JSONObject object = jsonObject.getJSONObject("data");
                        // Only parsed and stored here; every view update waits for onFinished.
                        returnPojo = JsonUtil.fromJson(object.toString(),new TypeToken<ReturnPojo>(){}.getType());
                    }else if(status.equals("110")){
                        // Status "110" only shows the token dialog; returnPojo keeps its previous
                        // value.
                        MyDialog.getTokenDialog(weak.get());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Dismissed before any other check, so the dialog closes on success, error or
                // cancel.
                if(loadDialog!=null && loadDialog.isShowing())
                    loadDialog.dismiss();
                // nothing to show when the request failed or returned no data
                if(returnPojo==null){
                    return;
                }
                tv_merch_count.setText("" + returnPojo.getCount());
                tv_return_reson.setText(returnPojo.getReason());
                // With no images both the label and the grid are hidden; otherwise each name gets
                // the host prefix and becomes a 250x250 Image for the grid.
                if (1>returnPojo.getImages().length) {
                    tv_ngrid.setVisibility(View.GONE);
                    iv_ngrid_layout.setVisibility(View.GONE);
                }else{
                    tv_ngrid.setVisibility(View.VISIBLE);
                    iv_ngrid_layout.setVisibility(View.VISIBLE);
                    for(String s :returnPojo.getImages()){
                        images.add(new Image("http://images.shopservice.example/"+s,250,250));
                    }
                    iv_ngrid_layout.setImagesData(images);
                }
                // Refund fields are filled only when handling status equals 4, from each phase of
                // type "refund"; if several match, the last one's values remain.
                if(4== returnPojo.getHandling().getStatus()){
                    ReturnPojo.HandlePojo.Phase[] phases= returnPojo.getHandling().getPhases();
                    for(ReturnPojo.HandlePojo.Phase phase:phases){
                        if("refund".equals(phase.getType())){
                            tv_return_timecoin.setText(""+phase.getRefund_coin());
                            tv_return_money.setText(df.format(phase.getRefund_fee()));
                            // The phase timestamp is turned into display text by
                            // DateUtil.getOrderTime.
                            String timeStr = DateUtil.getOrderTime(phase.getTimestamp());
                            tv_deal_time.setText(timeStr);
                        }
                    }

                }
            }
        });
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_invoice_back:
                finish();
                break;
            case R.id.iv_ngrid_layout:
                // Ignores clicks before any record has loaded. The preview gets the raw image
                // names without the host prefix the grid uses.
                if(returnPojo!=null && returnPojo.getImages().length>0) {
                    ArrayList<String> list=new ArrayList<>();
                    String [] images=returnPojo.getImages();
                    for (String s:images){
                        list.add(s);
                    }
                    Intent intent =new Intent(weak.get(),ImagePreviewActivity.class);
                    intent.putExtra("images",list);
                    startActivity(intent);
                }
                break;
        }
    }
}
