/*
 * Shows a shift-change request that another user has passed to the current user and lets them
 * accept or refuse it. onCreate registers the screen in ActivityUtil.activityList, reads the
 * ChangeToMeBean extra and fills the views from it in initView. Agreeing sends a PUT through
 * dealAgree and closes the screen on a success code. Refusing opens ReReasonActivity with request
 * code 5, and onActivityResult closes this screen only when that screen returns result code 4.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.ChangeToMeBean;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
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

//别人发起调班请求,移交到我这里,需要我同意或者拒绝
public class FindMeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout image_line;//return
    private Button refuse_btn,agree_btn;
    /**
     * Null when the intent carries no changeToMeBean extra; the refuse and agree handlers read it
     * without a check, so they need it non-null.
     */
    private ChangeToMeBean bean;
    private TextView re_week_tv,re_day_tv,re_delayed_tv;//调班班次信息
    private TextView rep_person_tv;//申请替班人的姓名
    private ImageView rep_head_img;
    private WeakReference<FindMeActivity> weak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_me);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<FindMeActivity>(this);
        Intent intent  = getIntent();
        if(intent != null){
            bean = (ChangeToMeBean) intent.getSerializableExtra("changeToMeBean");
        }
        if(weak.get() != null){
            initView(weak.get());
        }
    }

    private void initView(FindMeActivity activity) {
        image_line = (LinearLayout) activity.findViewById(R.id.image_line);
        re_week_tv = (TextView) activity.findViewById(R.id.re_week_tv);
        re_day_tv = (TextView) activity.findViewById(R.id.re_day_tv);
        re_delayed_tv = (TextView) activity.findViewById(R.id.re_delayed_tv);//时间
        rep_person_tv = (TextView) activity.findViewById(R.id.rep_person_tv);// *申请调班
        refuse_btn = (Button) activity.findViewById(R.id.refuse_btn);
        agree_btn = (Button) activity.findViewById(R.id.agree_btn);
        rep_head_img = (ImageView) activity.findViewById(R.id.rep_head_img);//申请人的头像
        // Every value shown comes from the bean; the weekday key is matched against six fixed keys
        // and any other value, Sunday's included, falls to the last branch and shows the Sunday
        // label.
        if(bean != null){
            //设置信息
            if(bean.getWeekday().equals("0_Monday")){
                re_week_tv.setText("周一");
            }else if(bean.getWeekday().equals("1_Tuesday")){
                re_week_tv.setText("周二");
            }else if(bean.getWeekday().equals("2_Wednesday")){
                re_week_tv.setText("周三");
            }else if(bean.getWeekday().equals("3_Thursday")){
                re_week_tv.setText("周四");
            }else if(bean.getWeekday().equals("4_Friday")){
                re_week_tv.setText("周五");
            }else if(bean.getWeekday().equals("5_Saturday")){
                re_week_tv.setText("周六");
            }else{
                re_week_tv.setText("周日");
            }

            // Takes characters 8 and 9, the day-of-month digits in a yyyy-MM-dd shaped value; the
            // date string must be at least 10 characters or substring throws.
            String substring = bean.getShiftDate().substring(8, 10);
            re_day_tv.setText(substring);
            re_delayed_tv.setText(bean.getShiftStartTime()+ " - " + bean.getShiftEndTime());
            rep_person_tv.setText(bean.getApplicant().getName()+"向您发出替班请求");
            // The shared image loader is initialised with the helper's configuration each time the
            // views are built, before any avatar is requested.
            ImageLoaderConfiguration configuration = ImageLoaderUtil.getImageConfig(activity);
            ImageLoader instance = ImageLoader.getInstance();
            instance.init(configuration);
            ImageViewAware image_show = new ImageViewAware(rep_head_img);
            // The URL is built before the emptiness check but only used when the applicant has an
            // avatar path, with a server-side style suffix appended; otherwise the default photo
            // drawable is set.
            String url = "http://media.shiftapp.example/" + bean.getApplicant().getAvatar() + "?x-oss-process=style/avatar";
            if(!TextUtils.isEmpty(bean.getApplicant().getAvatar())){
                instance.displayImage(url, image_show, ImageLoaderUtil.getOptions());
            }else{
                rep_head_img.setImageResource(R.drawable.mine_photo_nor);
            }
        }

        image_line.setOnClickListener(this);
        refuse_btn.setOnClickListener(this);
        agree_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.refuse_btn://拒绝
                Intent intent = new Intent(weak.get(), ReReasonActivity.class);
                // The change request's scId is handed to the reason screen so the refusal targets
                // the same request.
                intent.putExtra("scId", bean.getScId());
                startActivityForResult(intent, 5);
                //跳转到填写拒绝理由界面,成功后返回值判断
                break;
            case R.id.agree_btn://同意
                dealAgree();
                break;
        }
    }

    private void dealAgree() {
        // Disabled while the approval is in flight and re-enabled in onFinished after success,
        // error or cancellation.
        agree_btn.setEnabled(false);
        String url = "https://www.shiftapp.example/mobile/scheduleChange/approveChange/" + bean.getScId();
        RequestParams params = new RequestParams(url);
        // A result of 0 marks approval, and the remark is sent empty.
        params.addBodyParameter("result", "0");//同意
        params.addBodyParameter("remark", "");
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Only code 0 closes the screen; codes other than 0 and 110 leave it open with
                    // no message, and the button comes back on in onFinished.
                    if("0".equals(code)){
                        Toast.makeText(weak.get(), "你已经同意调班", Toast.LENGTH_SHORT).show();
                        weak.get().finish();
                    }else if(code.equals("110")){
                        //token失效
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
                agree_btn.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code 5 used for ReReasonActivity and result code 4 must match; any
        // other result, such as a back press from that screen, keeps this request on screen.
        if(requestCode == 5 && resultCode == 4)
            weak.get().finish();
    }
}
