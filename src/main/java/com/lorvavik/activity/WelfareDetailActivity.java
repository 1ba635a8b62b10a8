/*
 * Shows one welfare item passed in the launching Intent and lets the user redeem it for coins.
 * onCreate reads the item, then initView binds the views, initData fills them and initListener
 * wires the redeem and back controls; this order matters because the later two use fields that
 * initView sets. Tapping the redeem row opens a confirmation dialog whose confirm button calls
 * dealChange, which sends a PUT carrying the item id, the stored user id and the session token.
 * The response's status code picks the outcome: a message dialog that sets result 2 and closes the
 * screen, a token dialog for code 110, or closing the screen on a parse error, network error or
 * cancel.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorvavik.Bean.WelfareContent;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.sweetalert.SweetAlertDialog.OnSweetClickListener;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @desc 福利详情
 */

public class WelfareDetailActivity extends BaseActivity {
    /**
     * Set up in initData together with options; they are only used when the item's type is
     * "IMAGE".
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LinearLayout ll_back_welfare_detail;
    /**
     * Refilled on each dealChange call from the "pk_user" preference, with an empty string when it
     * is absent.
     */
    private String pk_user1;
    private static String TAG = "WelfareActivity";
    /**
     * Holds the result dialog built in onSuccess. It stays null until the first response, which is
     * why every dismiss path checks it for null and for isShowing first.
     */
    private SweetAlertDialog mDialog;
    /**
     * Every view lookup, dialog and finish call in this class goes through this reference. It is
     * assigned in onCreate before any other method reads it.
     */
    private WeakReference<WelfareDetailActivity> weak;
    private TextView tv_title_welfare_detail, welfare_detail_coin_tv, tv_title_welfare_detail_top, tv_welfare_detail_ruler,
            tv_welfare_detail_desc, tv_welfare_detail_desc_title, tv_welfare_detail_ruler_title, welfare_detail_duration_tv;
    private ImageView welfare_detail_img;
    /**
     * initData and the redeem listener read this without a null check, so the launching Intent
     * must carry a WelfarePojo under the key "pojo".
     */
    private WelfarePojo pojo;
    private RelativeLayout rl_change_welfare_detail;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_detail);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The cast requires the "pojo" extra to be a WelfarePojo; any other type throws
            // ClassCastException here.
            pojo = (WelfarePojo) intent.getExtras().get("pojo");
        }
        if (weak.get() != null) {
            initView(weak.get());
            initData();
            initListener();
        }
    }
    private void initView(WelfareDetailActivity host) {
        tv_title_welfare_detail = (TextView) host.findViewById(R.id.tv_title_welfare_detail);
        welfare_detail_coin_tv = (TextView) host.findViewById(R.id.welfare_detail_coin_tv);
        tv_title_welfare_detail_top = (TextView) host.findViewById(R.id.tv_title_welfare_detail_top);
        tv_welfare_detail_ruler = (TextView) host.findViewById(R.id.tv_welfare_detail_ruler);
        tv_welfare_detail_ruler_title = (TextView) host.findViewById(R.id.tv_welfare_detail_ruler_title);
        tv_welfare_detail_desc = (TextView) host.findViewById(R.id.tv_welfare_detail_desc);
        tv_welfare_detail_desc_title = (TextView) host.findViewById(R.id.tv_welfare_detail_desc_title);
        welfare_detail_duration_tv = (TextView) host.findViewById(R.id.welfare_detail_duration_tv);
        welfare_detail_img = (ImageView) host.findViewById(R.id.welfare_detail_img);
        ll_back_welfare_detail = (LinearLayout) host.findViewById(R.id.ll_back_welfare_detail);
        rl_change_welfare_detail = (RelativeLayout) host.findViewById(R.id.rl_change_welfare_detail);
    }
    private void initData() {
        imageLoader = ImageLoaderUtil.getLoader(weak.get());
        // Shows a loading placeholder, and a failure image when the URI is empty or the load
        // fails. It caches in memory and on disk, does no scaling, decodes to RGB_565 (2 bytes per
        // pixel instead of 4 for ARGB_8888) and waits 100 ms before loading.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading1)            //加载开始默认的图片
                .showImageForEmptyUri(R.mipmap.loading_failed1)   //url为空会显示该图片
                .showImageOnFail(R.mipmap.loading_failed1)     //加载图片出现问题，会显示该图片
                .cacheInMemory(true)                          //缓存用
                .cacheOnDisc(true)                            //缓存用
                .imageScaleType(ImageScaleType.NONE)         //缩放
                .bitmapConfig(Bitmap.Config.RGB_565)          //设置图片Bitmap编码类型
                .delayBeforeLoading(100)                    //下载前的延迟时间
                .build();
        // The match is exact and case-sensitive, so any other type value leaves the ImageView with
        // whatever the layout gives it. The stored image path is wrapped with a fixed host prefix
        // and a processing-style query.
        if (pojo.getType().equals("IMAGE")) {
            imageLoader.displayImage("http://oss.example/" + pojo.getWelfareContent().getImage() + "?x-oss-process=style/benefit", welfare_detail_img, options);
        }
        tv_title_welfare_detail.setText(pojo.getName());
        tv_title_welfare_detail_top.setText(pojo.getName());
        // getCoin returns a String (dealChange fills it with optString), so this calls the
        // CharSequence overload of setText, not the resource-id one.
        welfare_detail_coin_tv.setText(pojo.getCoin());
        //规则为空 || 没有
        if (pojo.getRules().trim().isEmpty()) {
            tv_welfare_detail_ruler_title.setVisibility(View.GONE);
            tv_welfare_detail_ruler.setVisibility(View.GONE);
        } else {
            tv_welfare_detail_ruler_title.setVisibility(View.VISIBLE);
            tv_welfare_detail_ruler.setVisibility(View.VISIBLE);
            tv_welfare_detail_ruler.setText(pojo.getRules());
        }
        // 详情 为空 ||无
        if (pojo.getDesc().trim().isEmpty()) {
            tv_welfare_detail_desc_title.setVisibility(View.GONE);
            tv_welfare_detail_desc.setVisibility(View.GONE);
        } else {
            tv_welfare_detail_desc_title.setVisibility(View.VISIBLE);
            tv_welfare_detail_desc.setVisibility(View.VISIBLE);
            tv_welfare_detail_desc.setText(pojo.getRules());
        }
        tv_welfare_detail_ruler.setText(pojo.getRules());
        tv_welfare_detail_desc.setText(pojo.getDesc());
        // The literal goes first in equals, so a null duration falls to the else branch and shows
        // "永久有效" rather than throwing.
        if ("短期".equals(pojo.getDuration())) {
            // Only the '-' characters inside each time are turned into '.', so the joining dash
            // stays distinct. For example, "x-y" and "p-q" display as "x.y-p.q".
            String begin = pojo.getBeginTime().replace('-', '.');
            String end = pojo.getEndTime().replace('-', '.');
            welfare_detail_duration_tv.setText(begin + "-" + end);
        } else {
            welfare_detail_duration_tv.setText("永久有效");
        }
    }
    private void initListener() {
        rl_change_welfare_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String coinStr = pojo.getCoin();
                // The prompt embeds the coin string as-is. For example, coin "30" gives
                // "消耗30时币兑换该福利".
                final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak.get(), "消耗" + coinStr + "时币兑换该福利");
                choiseDialog.setConfirmClickListener(new OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // dealChange only starts an asynchronous request, so the confirmation
                        // dialog is dismissed right away, before any response arrives.
                        dealChange(pojo);
                        choiseDialog.dismiss();
                    }
                });
                choiseDialog.show();
            }
        });

        ll_back_welfare_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without setting a result code, unlike the success dialog,
                // which sets 2.
                weak.get().finish();
            }
        });
    }//通过点击事件 - 兑换福利
    /**
     * Reads the user id and token from preferences on every call, so it always sends the values
     * stored at tap time rather than those from screen creation.
     */
    private void dealChange(WelfarePojo pojo) {
        pk_user1 = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams("https://api.example/mobile/benefit/changeBenefit");
        params.addParameter("benefitId", pojo.getObjectId());
        params.addParameter("userId", pk_user1);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject throws when "status" is missing, which sends control to the
                    // catch block below. optString returns "" for a missing code, and "" falls
                    // into the final else branch.
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // The dialog is built before branching so that both the success and the
                    // generic-failure branches show the server's message. Its confirm button sets
                    // result 2 and finishes the screen, whichever branch showed it.
                    mDialog = MyDialog.getConfirmDialog(weak.get(), message).setConfirmClickListener(new OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismissWithAnimation();
                            }
                            setResult(2);
                            weak.get().finish();
                        }
                    });
                    if (code.equals("0")) {
                        // The dialog is shown before "data" is parsed. If "data" or "content" is
                        // missing, getJSONObject throws and the catch block dismisses this dialog
                        // and finishes the screen.
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        // This local shadows both the field and the method parameter, so the field
                        // keeps the item currently on screen.
                        WelfarePojo pojo = new WelfarePojo();
                        pojo.setObjectId(data.optString("objectId"));
                        pojo.setOuId(data.optString("ouId"));
                        pojo.setType(data.optString("type"));
                        pojo.setName(data.optString("name"));
                        pojo.setCoin(data.optString("coin"));
                        pojo.setDuration(data.optString("duration"));
                        pojo.setBeginTime(data.optString("beginTime"));
                        pojo.setEndTime(data.optString("endTime"));
                        pojo.setRules(data.optString("rules"));
                        pojo.setDesc(data.optString("desc"));
                        JSONObject contentObject = data.getJSONObject("content");
                        WelfareContent welfareContent = new WelfareContent();
                        welfareContent.setCode(contentObject.optString("code"));
                        welfareContent.setCount(contentObject.optString("count"));
                        welfareContent.setImage(contentObject.optString("image"));
                        pojo.setWelfareContent(welfareContent);
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        mDialog.show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON closes the screen without setting a result code.
                    e.printStackTrace();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismissWithAnimation();
                    }
                    weak.get().finish();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure shows a toast, drops any open result dialog and closes the
                // screen with no result code.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismissWithAnimation();
                }
                weak.get().finish();
            }
            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation closes the screen the same way as an error but without the toast.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismissWithAnimation();
                }
                weak.get().finish();
            }
            @Override
            public void onFinished() {
            }
        });
    }
}
