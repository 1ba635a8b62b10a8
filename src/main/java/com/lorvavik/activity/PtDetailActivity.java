/*
 * Shows one part-time job posting, lets the user share it, and handles applying for it. onCreate
 * reads the posting id and a pass-through type from the intent, binds the views, then initData
 * fetches the posting and fills the screen. initData also stores the parsed pojo and the
 * positionName, salary and payType values that sharing and sign-up read later, so both of those
 * return early until that request has succeeded. onResume runs dealData on every return to ask
 * whether this user has already applied, and a tap on the enter button goes through a login check,
 * then judgeInfo, then sendResume or the sign-up screen. initData and dealData share one loading
 * dialog, which only dealData's onFinished dismisses.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.DemondPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.minemodule.Activity_resume_detail;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.RoundImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能描述:兼职详情
 */
public class PtDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed posting from the detail request, still null until initData's onSuccess sets it; the
     * share branch of onClick and judgeInfo both return early while it is null.
     */
    private RequirePojo pojo;
    /**
     * Cached by initData so the share callback can build its title and text without parsing the
     * posting again.
     */
    private String positionName;
    private String salary;
    /**
     * Filled by initData's callback; add_line is appended to rather than replaced, so its layout
     * text stays as a prefix.
     */
    private TextView tv_posname,
            tv_salary_detail,
            tv_time_delay,
            tv_detali_add,
            tv_detali_qua,
            tv_detali_exp,
            tv_detali_paytype,
            tv_detail_name,
            tv_detail_jobqua,
            tv_detail_address,
            tv_detail_jobdetail,
            add_line;
    /**
     * Clickable rows wired in initListsener: image_line closes the screen, share_line opens
     * sharing and detail_line5 opens the comment list.
     */
    private LinearLayout
            image_line,
            share_line,
            detail_line5;
    private RoundImageView detail_logo;
    private Button recommend_btn, enter_btn;

    /**
     * Recruit id from the intent; it goes into the detail URL, the application lookup, the
     * sendResume URL and the extras for the recommend and comment screens.
     */
    private String objectId;
    /**
     * Unit suffix chosen in initData from the salary unit, for example "perDay" gives 元/天, and
     * appended to salary in the screen text and share titles.
     */
    private String payType;
    /**
     * Set from the stored pk_user in dealData, which onResume runs before any click can happen;
     * sendResume posts it as uId.
     */
    private String user;
    /**
     * Only passed on to RecommendActivity, never read here.
     */
    private String type;
    // 加载对话框
    private SweetAlertDialog mDialog;

    /**
     * Set true only by dealData when the server returns an application record; no shown code
     * resets it, so it holds for the life of this instance.
     */
    private boolean isEntered = false; // 是否已经报名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_detail);
        ActivityUtil.activityList.add(this);
        Intent intent = getIntent();
        // initView must run before initData and initListsener, because the network callback writes
        // into these views and the listeners are set on them.
        initView();

        // Created before initData, which shows it straight away.
        mDialog = MyDialog.getLoadDialog(this, "正在加载");

        // initData runs only inside this branch, after objectId and type have been read from the
        // intent.
        if (intent != null) {
            objectId = intent.getStringExtra("objectId");
            type = intent.getStringExtra("type");
            initData();
        }
        initListsener();
    }

    /**
     * Builds a one-key share panel whose content is customized per target platform, using pojo,
     * positionName, salary and payType from the detail request; onClick only calls it once pojo is
     * non-null.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // 按平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // Text-style platform: the download link goes inside the text itself, and the
                // image is the client logo URL with the same style suffix used on screen.
                if ("SinaWeibo".equals(platform.getName())) {
                    shareParams.setText(pojo.getClient().getName() + "正在招聘" + positionName + ",赶快来报名吧!https://app.example/download/download.html");
                    shareParams.setImageUrl("http://images.example/" + pojo.getClient().getLogo() + "?x-oss-process=style/logo");
                }
                if ("Wechat".equals(platform.getName())) {
                    // Title is position, two spaces, then salary and unit, for example "Waiter
                    // 20元/小时".
                    shareParams.setTitle(positionName + "  " + salary + payType);
                    shareParams.setText(pojo.getClient().getName() + "正在招聘" + positionName + ",赶快来报名吧!");
                    shareParams.setImageUrl(
                            "http://images.example/" + pojo.getClient().getLogo() + "?x-oss-process=style/logo"
                    );
                    //设置微信的点击标题跳转到下载界面
                    shareParams.setUrl("https://app.example/download/download.html");
                    // Web-page share type, so tapping the card opens the URL set above instead of
                    // only showing the image.
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                    Log.d("ShareSDK", shareParams.toMap().toString());
                }
                // Same content and web-page type as the chat case just above, for the moments
                // feed.
                if ("WechatMoments".equals(platform.getName())) {
                    shareParams.setTitle(positionName + "  " + salary + payType);
                    shareParams.setText(pojo.getClient().getName() + "正在招聘" + positionName + ",赶快来报名吧!");
                    shareParams.setImageUrl("http://images.example/" + pojo.getClient().getLogo() + "?x-oss-process=style/logo");
                    shareParams.setUrl("https://app.example/download/download.html");
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                }
                if ("QQ".equals(platform.getName())) {
                    shareParams.setTitle(positionName + "  " + salary + payType);
                    // This platform takes the link through setTitleUrl, so the title links to the
                    // download page.
                    shareParams.setTitleUrl("https://app.example/download/download.html");
                    shareParams.setText(pojo.getClient().getName() + "正在招聘" + positionName + ",赶快来报名吧!");
                    shareParams.setImageUrl("http://images.example/" + pojo.getClient().getLogo() + "?x-oss-process=style/logo");
                }

            }
        });
        // Outcome listener: only success gives the user feedback, with a toast; errors and cancels
        // are just logged.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareLogin", "onComplete ----> " + " 分享成功");
                platform.getName();
                Toast.makeText(PtDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareLogin", "onError ----> " + " 失败" + throwable.getStackTrace());
                Log.d("ShareLogin", "onError ----> " + " 失败" + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareLogin", "onCancel ----> " + " 分享取消");
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * All five click targets send their clicks to onClick on this activity, which switches on the
     * view id.
     */
    private void initListsener() {
        recommend_btn.setOnClickListener(this);
        image_line.setOnClickListener(this);
        share_line.setOnClickListener(this);
        detail_line5.setOnClickListener(this);
        enter_btn.setOnClickListener(this);
    }

    /**
     * Looks up every view from activity_pt_detail; the casts assume the layout ids have these
     * widget types.
     */
    private void initView() {
        recommend_btn = (Button) findViewById(R.id.recommend_btn);
        detail_logo = (RoundImageView) findViewById(R.id.detail_logo);
        enter_btn = (Button) findViewById(R.id.enter_btn);
        image_line = (LinearLayout) findViewById(R.id.image_line);
        share_line = (LinearLayout) findViewById(R.id.share_line);
        detail_line5 = (LinearLayout) findViewById(R.id.detail_line5);

        add_line = (TextView) findViewById(R.id.add_line);
        tv_posname = (TextView) findViewById(R.id.tv_posname);
        tv_salary_detail = (TextView) findViewById(R.id.tv_salary_detail);
        tv_time_delay = (TextView) findViewById(R.id.tv_time_delay);
        tv_detali_add = (TextView) findViewById(R.id.tv_detali_add);
        tv_detali_qua = (TextView) findViewById(R.id.tv_detali_qua);
        tv_detali_exp = (TextView) findViewById(R.id.tv_detali_exp);
        tv_detali_paytype = (TextView) findViewById(R.id.tv_detali_paytype);
        tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
        tv_detail_jobqua = (TextView) findViewById(R.id.tv_detail_jobqua);
        tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
        tv_detail_jobdetail = (TextView) findViewById(R.id.tv_detail_jobdetail);

        // A stored "isEntry" flag hides the enter button for the whole screen; this is separate
        // from isEntered, which comes from the server for this one posting.
        boolean isEntry = SharedPreferencesUtils.getBoolean(this, "isEntry", false);
        if (isEntry) {
            enter_btn.setVisibility(View.GONE);
        } else {
            enter_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the posting by objectId and maps its fields onto the views; it is called once from
     * onCreate.
     */
    private void initData() {

        // Shown only if not already showing, because dealData shares this dialog; only dealData's
        // onFinished dismisses it.
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }

        // The id is appended as the last path segment of the detail endpoint.
        String url = "https://app.example/mobile/recruit/getById/" + objectId;
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject statuss = object.getJSONObject("status");
                    String code = statuss.optString("code");
                    // Only status code "0" fills the screen; any other code leaves the layout's
                    // default texts in place.
                    if (code.equals("0")) {
                        JSONObject data = object.getJSONObject("data");
                        // The data object is turned back into a string and parsed through JsonUtil
                        // with a TypeToken so it maps onto RequirePojo.
                        pojo = (RequirePojo) JsonUtil.fromJson(data.toString(), new TypeToken<RequirePojo>() {
                        }.getType());

                        if (pojo != null) {
                            // Interview type 2 is the resume-sending flow: the button is relabeled
                            // here, and judgeInfo branches to sendResume on the same value.
                            int types = pojo.getRecruit().getInterview().getType();

                            if (2 == types) {
                                enter_btn.setText("发送简历");
                            }
                            positionName = pojo.getRecruit().getDemand().getPositionName();
                            tv_posname.setText(positionName);

                            // Maps the settlement code to hourly, daily or monthly text; any other
                            // code leaves the text view untouched.
                            if (pojo.getRecruit().getDemand().getPayforType().equals("PAY_BY_HOUR")) {
                                tv_detali_paytype.setText("小时结");
                            } else if (pojo.getRecruit().getDemand().getPayforType().equals("PAY_BY_DAY")) {
                                tv_detali_paytype.setText("日结");
                            } else if (pojo.getRecruit().getDemand().getPayforType().equals("PAY_BY_MONTH")) {
                                tv_detali_paytype.setText("月结");
                            }

                            salary = pojo.getRecruit().getDemand().getSalary();
                            if (pojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")) {

                                payType = "元/小时";
                                tv_salary_detail.setText("" + pojo.getRecruit().getDemand().getSalary() + "元/小时");
                            } else if (pojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")) {

                                payType = "元/天";
                                tv_salary_detail.setText("" + pojo.getRecruit().getDemand().getSalary() + "元/天");
                            } else if (pojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")) {

                                payType = "元/月";
                            }
                            // Final salary text, for example salary "150" with unit "perDay" gives
                            // "150元/天".
                            tv_salary_detail.setText(salary + payType);

                            // "LONGTERM" shows a long-term label; otherwise each '-' in the start
                            // and end strings becomes '/', so the '-' joining the two stays the
                            // only dash.
                            if (pojo.getRecruit().getDemand().getDeadline().equals("LONGTERM")) {
                                tv_time_delay.setText("长期");
                            } else {
                                String substring = pojo.getRecruit().getDemand().getStartTime().replace('-', '/').trim();
                                String substring1 = pojo.getRecruit().getDemand().getEndTime().replace('-', '/').trim();
                                tv_time_delay.setText(substring + "-" + substring1);
                            }
                            tv_detail_name.setText(pojo.getClient().getName());
                            DemondPojo demond = pojo.getRecruit().getDemand();
                            // When province and city are equal, the province is not repeated:
                            // province X and city X give X plus district plus detail.
                            if (demond.getProvince().equals(demond.getCity())) {
                                tv_detail_address.setText(demond.getCity() + demond.getDistrict() + demond.getDetail());
                            } else {
                                tv_detail_address.setText(demond.getProvince() + demond.getCity() + demond.getDistrict() + demond.getDetail());

                            }

                            // The logo loads through the shared loader into detail_logo;
                            // TextUtils.isEmpty covers both null and "", and either one falls back
                            // to the default drawable.
                            ImageLoader instance = ImageLoaderUtil.getLoader(PtDetailActivity.this);
                            ImageViewAware imageViewAware = new ImageViewAware(detail_logo);
                            String url1 = "http://images.example/" + pojo.getClient().getLogo() + "?x-oss-process=style/logo";

                            if (!TextUtils.isEmpty(pojo.getClient().getLogo())) {
                                instance.displayImage(url1, imageViewAware, ImageLoaderUtil.getOptions());
                            } else {
                                detail_logo.setImageResource(R.drawable.mine_photo_nor);
                            }

                            // A district equal to the literal text "null", or empty, leaves the
                            // view at its layout default.
                            if (pojo.getRecruit().getDemand().getDistrict().equals("null") || TextUtils.isEmpty(pojo.getRecruit().getDemand().getDistrict())) {

                            } else {
                                tv_detali_add.setText(pojo.getRecruit().getDemand().getDistrict());
                            }
                            // Education and experience codes are turned into display text through
                            // the Global.getDic map; an empty or missing experience entry shows 不限
                            // instead.
                            tv_detali_qua.setText((CharSequence) Global.getDic().get(pojo.getRecruit().getDemand().getEducation()));
                            if ("".equals(Global.getDic().get(pojo.getRecruit().getDemand().getExperience())) || Global.getDic().get(pojo.getRecruit().getDemand().getExperience()) == null) {
                                tv_detali_exp.setText("不限");
                            } else {
                                tv_detali_exp.setText((CharSequence) Global.getDic().get(pojo.getRecruit().getDemand().getExperience()));
                            }
                            tv_detail_jobqua.setText(pojo.getRecruit().getDescription().getWorkResponsibility());
                            tv_detail_jobdetail.setText(pojo.getRecruit().getDescription().getQualification());
                            // Each tag is appended to add_line's current text followed by a space,
                            // so tags A and B after layout text T give "TA B "; an empty array
                            // appends a placeholder.
                            String[] arr = pojo.getRecruit().getSpecial();
                            if (arr.length > 0) {
                                add_line.setTextColor(Color.parseColor("#666666"));
                                for (int i = 0; i < arr.length; i++) {
                                    String name = arr[i];
                                    add_line.setText(add_line.getText().toString() + name + " ");
                                }
                            } else {
                                add_line.setText(add_line.getText().toString() + "暂无       ");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON only prints a stack trace, and the screen keeps its defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure only shows a toast; the dialog stays up until dealData
                // finishes.
                Toast.makeText(PtDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success or failure and re-enables the enter button; judgeInfo also
                // disables it during its own request and re-enables it the same way.
                enter_btn.setEnabled(true);
            }
        });
    }

    @Override
    protected void onResume() {
        // dealData runs on every resume, including the first one after onCreate and each return
        // from sign-up or resume editing, so the applied state is refreshed.
        super.onResume();
        dealData();
    }

    /**
     * 功能描述:獲取報名信息
     */
    private void dealData() {
        // Asks the server whether this user has an application for this posting, and marks the
        // button when one exists.
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
        // Stored user id and session token; both default to empty strings when nothing is stored.
        user = SharedPreferencesUtils.getString(PtDetailActivity.this, "pk_user", "");
        RequestParams params = new RequestParams("https://app.example/mobile/application/getApplicationByUidAndRid");
        params.addParameter("userId", user);
        params.addParameter("recruitId", objectId);
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if ("0".equals(code)) {
                        // optString returns "null" for a JSON null, so any value other than that
                        // counts as an existing application record.
                        String data = jsonObject.optString("data");
                        if (null != data && !"null".equals(data)) {
                            //设置灰色按钮
                            enter_btn.setBackgroundColor(Color.GRAY);
                            enter_btn.setText("报名成功");
                            isEntered = true;
                        }
                    } else {
                        // Non-zero codes are only logged; the button keeps its current state.
                        Log.i("TAG", "获取报名职位请求,onsuccess，code" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // This is the only place the shared loading dialog is dismissed, covering both
                // this request and initData's.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Recommending needs login: a logged-in user goes to RecommendActivity with objectId
            // and type, and anyone else is sent to the login screen.
            case R.id.recommend_btn:
                // 判断是否已经登录
                boolean isLogin = SharedPreferencesUtils.getBoolean(this, "isLogin", false);
                if (isLogin) {
                    Intent intent = new Intent(this, RecommendActivity.class);
                    intent.putExtra("objectId", objectId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, Activity_login.class));
                    ActivityUtil.exitClient(this);
                }
                break;
            case R.id.image_line:
                finish();
                break;
            case R.id.detail_line5:
                Intent comments = new Intent(this, CommentListActivity.class);
                comments.putExtra("objectId", objectId);
                startActivity(comments);
                break;
            case R.id.share_line:
                // Returning here instead of breaking has the same effect, since nothing follows
                // the switch; it keeps showShare from reading a null pojo.
                if (pojo == null) {
                    return;
                }
                showShare();
                break;
            //点击报名按钮
            case R.id.enter_btn:
                // 判断報名狀態
                if (!isEntered) {//还未报名
                    // 判断是否已经登录
                    boolean isLog = SharedPreferencesUtils.getBoolean(PtDetailActivity.this, "isLogin", false);
                    // Not applied yet: a logged-in user goes to the profile check, anyone else to
                    // the login screen.
                    if (isLog) {
                        judgeInfo();
                    } else { // 未登录,返回登录界面
                        startActivity(new Intent(PtDetailActivity.this, Activity_login.class));
                        ActivityUtil.exitClient(this);
                    }
                } else {// 已经报名过，提示
                    // Reached once dealData has set isEntered, so an existing application is never
                    // sent twice from this screen.
                    Toast.makeText(this, "您已经报名过了", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void judgeInfo() {
        // The profile check reads pojo, which is set only after the detail request succeeds.
        if (pojo == null) {
            return;
        }
        // Disabled so repeated taps cannot start several profile checks at once; onFinished below
        // re-enables it.
        enter_btn.setEnabled(false);
        // Profile-completeness endpoint keyed by the stored user id, with the session token as a
        // header.
        String url = "https://app.example/mobile/profile/isFormed/" + SharedPreferencesUtils.getString(PtDetailActivity.this, "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Code "0" means the profile is complete: interview type 2 sends the resume
                    // directly, and other types open SignUpActivity with request code 10.
                    if (code.equals("0")) {
                        int types = pojo.getRecruit().getInterview().getType();
                        if (2 == types) {
                            sendResume();
                        } else {
                            Intent intent = new Intent(PtDetailActivity.this, SignUpActivity.class);
                            // ouId, objectId and workType all come from the loaded posting, so
                            // SignUpActivity gets the posting's own ids, not the intent's.
                            intent.putExtra("ouId", pojo.getRecruit().getOuId());
                            intent.putExtra("objectId", pojo.getRecruit().getObjectId());
                            intent.putExtra("workType", pojo.getRecruit().getDemand().getType());
                            startActivityForResult(intent, 10);
                        }
                    } else {

                        // Incomplete profile: type 2 offers only resume editing, while other types
                        // let the user edit the resume or sign up anyway.
                        int type = pojo.getRecruit().getInterview().getType();
                        if (2 == type) {
                            final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(PtDetailActivity.this, "资料不完整，请完善简历！");
                            confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    confirmDialog.dismiss();
                                    Intent intent = new Intent(PtDetailActivity.this, Activity_resume_detail.class);
                                    startActivity(intent);
                                }
                            });
                            confirmDialog.show();
                        } else {
                            final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(PtDetailActivity.this, "资料不完整，完善简历？");
                            choiseDialog.setConfirmText("完善简历");
                            choiseDialog.setCancelText("进入报名");
                            // 点击完善简历
                            choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    choiseDialog.dismiss();
                                    Intent intent = new Intent(PtDetailActivity.this, Activity_resume_detail.class);
                                    startActivity(intent);
                                }
                            });
                            // 点击进入报名
                            choiseDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    choiseDialog.dismiss();
                                    // "Sign up anyway" starts SignUpActivity with the same extras
                                    // and request code as the complete-profile path.
                                    Intent intent = new Intent(PtDetailActivity.this, SignUpActivity.class);
                                    intent.putExtra("ouId", pojo.getRecruit().getOuId());
                                    intent.putExtra("objectId", pojo.getRecruit().getObjectId());
                                    intent.putExtra("workType", pojo.getRecruit().getDemand().getType());
                                    startActivityForResult(intent, 10);
                                }
                            });
                            choiseDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failure shows a toast; onFinished still re-enables the button.
                Toast.makeText(PtDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                enter_btn.setEnabled(true);
            }
        });

    }

    /**
     * Posts the stored user id to the sendResume endpoint for this posting; user was filled by
     * dealData during onResume.
     */
    private void sendResume() {
        String url = "https://app.example/mobile/application/sendResume/" + objectId;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uId", user);
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // Codes "0" and any code other than "110" both show the server's message;
                    // "110" opens the token-expired dialog instead.
                    if (code.equals("0")) {
                        Toast.makeText(PtDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else if (code.equals("110")) {
                        // token过期,弹出Dialog
                        MyDialog.getTokenDialog(PtDetailActivity.this);
                    } else {
                        Toast.makeText(PtDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failure shows the same generic toast as the other requests.
                Toast.makeText(PtDetailActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
