/*
 * Shows one benefit record from the launching intent and lets the user redeem it. onCreate reads
 * the record, then initView binds the widgets, initData fills them and initListener wires the
 * redeem and back buttons. That order matters because initData and the listeners use the fields
 * initView sets. A confirmed redeem calls dealItem, which sends a PUT with the record id, the
 * stored user id and the session token. It then reacts to the status code in the JSON reply with a
 * dialog and closes the screen.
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
import com.lorvavik.Bean.MyBenefitsPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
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
 * Describe: 福利详情页
 */

public class MybenefitsDetailActivity extends BaseActivity {
    private static String TAG = "MybenefitsDetailActivity";
    /**
     * title
     */
    private TextView tv_title_mybenefit_detail;
    /**
     * 顶部 title
     */
    private TextView tv_title_mybenefit_detail_top;
    /**
     * 优惠券状态
     */
    private TextView mybenefit_detail_state_tv;
    /**
     * 优惠券 兑换码
     */
    private TextView mybenefit_detail_code_tv;
    /**
     * 优惠券 使用规则
     */
    private TextView tv_mybenefit_detail_ruler;
    private TextView tv_mybenefit_detail_ruler_title;
    /**
     * 优惠券 简介
     */
    private TextView tv_mybenefit_detail_desc;
    private TextView tv_mybenefit_detail_desc_title;
    /**
     * 优惠券 持续性
     */
    private TextView mybenefit_detail_duration_tv;
    /**
     * 优惠券 图片
     */
    private ImageView mybenefit_detail_img;
    /**
     * 返回
     */
    private LinearLayout ll_back_mybenefit_detail;
    /**
     * 兑换码布局
     */
    private LinearLayout ll_mybenefit_detail_code;
    /**
     * 使用
     */
    private RelativeLayout rl_change_mybenefit_detail;
    /**
     * 入参
     */
    private MyBenefitsPojo pojo;
    /**
     * Built once in initData and used only for the single benefit image.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String pk_user1;
    /**
     * Read again from shared preferences each time dealItem sends a redeem, with an empty string
     * if it is not stored.
     */
    private String pk_user;
    /**
     * Holds the latest result dialog from dealItem so that dialog's own confirm listener can
     * dismiss it; each reply overwrites it.
     */
    private SweetAlertDialog mDialog;
    /**
     * Created first in onCreate; the rest of the class passes weak.get() as the Context for
     * dialogs, toasts, preferences and finishing.
     */
    private WeakReference<MybenefitsDetailActivity> weak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybenefits_detail);
        ActivityUtil.activityList.add(this);
        weak=new WeakReference<>(this);
        Intent intent = getIntent();
        if (intent != null) {
            // initData reads pojo and its nested welfare fields without null checks, so the intent
            // must carry a MyBenefitsPojo under "pojo".
            pojo = (MyBenefitsPojo) intent.getExtras().get("pojo");
        }
        // This check always passes here, because the reference was just made from this.
        if (weak.get() != null) {
            initView(weak.get());
            initData();
            initListener();
        }
    }

    private void initView(MybenefitsDetailActivity activity) {
        tv_title_mybenefit_detail = (TextView) activity.findViewById(R.id.tv_title_mybenefit_detail);
        tv_title_mybenefit_detail_top = (TextView) activity.findViewById(R.id.tv_title_mybenefit_detail_top);
        mybenefit_detail_state_tv = (TextView) activity.findViewById(R.id.mybenefit_detail_state_tv);
        mybenefit_detail_code_tv = (TextView) activity.findViewById(R.id.mybenefit_detail_code_tv);
        tv_mybenefit_detail_ruler = (TextView) activity.findViewById(R.id.tv_mybenefit_detail_ruler);
        tv_mybenefit_detail_ruler_title = (TextView) activity.findViewById(R.id.tv_mybenefit_detail_ruler_title);
        tv_mybenefit_detail_desc = (TextView) activity.findViewById(R.id.tv_mybenefit_detail_desc);
        tv_mybenefit_detail_desc_title = (TextView) activity.findViewById(R.id.tv_mybenefit_detail_desc_title);
        mybenefit_detail_duration_tv = (TextView) activity.findViewById(R.id.mybenefit_detail_duration_tv);
        mybenefit_detail_img = (ImageView) activity.findViewById(R.id.mybenefit_detail_img);
        ll_back_mybenefit_detail = (LinearLayout) activity.findViewById(R.id.ll_back_mybenefit_detail);
        ll_mybenefit_detail_code = (LinearLayout) activity.findViewById(R.id.ll_mybenefit_detail_code);
        rl_change_mybenefit_detail = (RelativeLayout) activity.findViewById(R.id.rl_change_mybenefit_detail);
    }

    private void initData() {
        // The loader and these options must exist before the IMAGE branch below displays the
        // picture.
        imageLoader = ImageLoaderUtil.getLoader(weak.get());
        // Shows a placeholder while loading and a failure image for an empty URI or an error.
        // Images are cached in memory and on disk and not scaled. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888, so a 400x300 image takes 240,000 bytes rather than 480,000.
        // Loading starts after a 100 ms delay.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading1) // 加载图片时的图片
                .showImageForEmptyUri(R.mipmap.loading_failed1) // URI为null的时候显示的图片
                .showImageOnFail(R.mipmap.loading_failed1) // 加载图片出现问题时显示的图片
                .cacheInMemory(true) // 是否缓存图片到内存中
                .cacheOnDisc(true) // 是否缓存图片到磁盘中
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565) // 加载图片的格式
                .delayBeforeLoading(100).build();
        //判断是否是图片类型的优惠券
        if (pojo.getWelfarePojo().getType().equals("IMAGE")) {
            //图片布局可见,兑换码布局不可见
            ll_mybenefit_detail_code.setVisibility(View.GONE);
            // Only the IMAGE type shows the picture; the code row is hidden, and the image view is
            // not touched in the other branch.
            mybenefit_detail_img.setVisibility(View.VISIBLE);
            // The URL is the media host prefix, then the stored image key, then a style query that
            // selects a processed variant.
            imageLoader.displayImage("http://media.example/" + pojo.getWelfarePojo().getWelfareContent().getImage() + "?x-oss-process=style/benefit", mybenefit_detail_img, options);
        } else {
            //显示兑换码
            ll_mybenefit_detail_code.setVisibility(View.VISIBLE);
            // Any type other than IMAGE, including an unknown one, is treated as a code coupon.
            // getCode() must be non-null, because trim() is called on it.
            mybenefit_detail_code_tv.setText(pojo.getWelfarePojo().getWelfareContent().getCode().trim());
        }
        //判断该优惠券是否可用
        if ("2".equals(pojo.getStatus())) {
            // Only status "2" shows the redeem button, and "3" is shown as used. Any other value
            // falls to expired, for example "5" or null. The constant-first equals keeps a null
            // status from throwing.
            mybenefit_detail_state_tv.setText("可使用");
            rl_change_mybenefit_detail.setVisibility(View.VISIBLE);
        } else if ("3".equals(pojo.getStatus())) {
            //已使用
            mybenefit_detail_state_tv.setText("已使用");
            rl_change_mybenefit_detail.setVisibility(View.GONE);
        } else {
            //已失效
            mybenefit_detail_state_tv.setText("已失效");
            rl_change_mybenefit_detail.setVisibility(View.GONE);
        }
        // The same name fills both the page title and the top bar.
        tv_title_mybenefit_detail.setText(pojo.getWelfarePojo().getName());
        tv_title_mybenefit_detail_top.setText(pojo.getWelfarePojo().getName());
        //使用规则
        if (pojo.getWelfarePojo().getRules().trim().isEmpty()) {
            // Rules that are blank after trimming hide both the heading and the text, for example
            // "   ". Otherwise the untrimmed rules are shown.
            tv_mybenefit_detail_ruler_title.setVisibility(View.GONE);
            tv_mybenefit_detail_ruler.setVisibility(View.GONE);
        } else {
            tv_mybenefit_detail_ruler_title.setVisibility(View.VISIBLE);
            tv_mybenefit_detail_ruler.setVisibility(View.VISIBLE);
            tv_mybenefit_detail_ruler.setText(pojo.getWelfarePojo().getRules());
        }
        //简介
        if (pojo.getWelfarePojo().getDesc().trim().isEmpty()) {
            // Same rule as for the rules: a blank description hides both its heading and its text.
            tv_mybenefit_detail_desc_title.setVisibility(View.GONE);
            tv_mybenefit_detail_desc.setVisibility(View.GONE);
        } else {
            tv_mybenefit_detail_desc_title.setVisibility(View.VISIBLE);
            tv_mybenefit_detail_desc.setVisibility(View.VISIBLE);
            tv_mybenefit_detail_desc.setText(pojo.getWelfarePojo().getDesc());
        }
        //处理优惠券时间
        String start_time = pojo.getWelfarePojo().getBeginTime().replace('-', '.');
        // Both times are read even for permanent coupons, so both must be non-null. A YYYY-MM-DD
        // value becomes YYYY.MM.DD, so a short-term range reads like YYYY.MM.DD-YYYY.MM.DD.
        String end_time = pojo.getWelfarePojo().getEndTime().replace('-', '.');
        // Only a duration of exactly "短期" shows the range; any other value, including null, shows
        // the permanent text.
        if ("短期".equals(pojo.getWelfarePojo().getDuration())) {
            //有效期
            mybenefit_detail_duration_tv.setText(start_time + "-" + end_time);
        } else {
            //永久有效
            mybenefit_detail_duration_tv.setText("永久有效");
        }
    }

    private void initListener() {
        // The status is read again on each click. A value other than "2" opens a not-usable
        // dialog, and a null status does nothing.
        rl_change_mybenefit_detail.setOnClickListener(new View.OnClickListener() {
            private SweetAlertDialog choiseDialog;
            private String state;
            private String name;
            @Override
            public void onClick(View v) {
                //判断该优惠券是否可用
                state = pojo.getStatus();
                name = pojo.getWelfarePojo().getName();
                if (state != null) {
                    if (state.equals("2")) {//可使用
                        choiseDialog = MyDialog.getChoiseDialog(weak.get(), "使用" + name);
                        choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // dealItem only starts the request, so the confirmation dialog
                                // closes before any reply arrives.
                                dealItem(pojo);
                                choiseDialog.dismiss();
                            }
                        });
                        choiseDialog.show();
                    } else {
                        //不可用
                        MyDialog.getConfirmDialog(weak.get(), "该优惠券不可用!").show();
                    }
                }
            }
        });
        ll_back_mybenefit_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weak.get().finish();
            }
        });
    }


    /**
     * The record id and user id go as plain parameters, and the session token goes in the "token"
     * header. The token is an empty string if none is stored.
     */
    private void dealItem(MyBenefitsPojo pojo) {
        pk_user = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams("https://api.example/mobile/benefit/useBenefit");
        params.addParameter("benefitRecordId", pojo.getObjectId());
        params.addParameter("userId", pk_user);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A reply without a "status" object throws JSONException, which is caught
                    // below; the error is only printed, and no dialog appears.
                    JSONObject status = object.getJSONObject("status");
                    String status_code = status.optString("code");
                    String status_message = status.optString("message");
                    // Code "0" means success and "110" means the token has expired. Any other code
                    // shows the server's message.
                    if (status_code.equals("0")) {//提交成功
                        mDialog = MyDialog.getConfirmDialog(weak.get(), "使用成功！").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        if (mDialog != null && mDialog.isShowing()) {
                                            mDialog.dismissWithAnimation();
                                        }
                                        // Result code 2 is set before finishing, so the launching
                                        // screen receives it. The failure branch does the same,
                                        // but the expired-token branch finishes without setting a
                                        // result.
                                        setResult(2);
                                        weak.get().finish();
                                    }
                                });
                        mDialog.show();
                    } else if (status_code.equals("110")) {
                        //token过期
                        MyDialog.getTokenDialog(weak.get()).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                weak.get().finish();
                            }
                        }).show();
                    } else {
                        //提交失败
                        mDialog = MyDialog.getConfirmDialog(weak.get(), status_message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        if (mDialog != null && mDialog.isShowing()) {
                                            mDialog.dismissWithAnimation();
                                        }
                                        setResult(2);
                                        weak.get().finish();
                                    }
                                });
                        mDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error shows a toast and closes the screen, and a cancel closes it
                // silently. Neither path sets a result.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                weak.get().finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                weak.get().finish();
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
