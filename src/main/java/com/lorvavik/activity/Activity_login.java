/*
 * Runs the login screen: it checks the phone and password the user typed, posts them to the login
 * endpoint, and on success saves the uid and session token to shared preferences. After that,
 * dealEntry reads those saved values back to fetch the user's staff records, and then opens
 * MainActivity. The login must save pk_user and pk_session before dealEntry runs, because
 * dealEntry sends them as its parameter and token header. The screen also shows an agreement
 * dialog until the user accepts it once, and fills in the last phone number that logged in
 * successfully.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.lorvavik.Bean.EntrySouPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ButtonUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_login extends BaseActivity {
    private static final String TAG = "Activity_login";
    /**
     * Request code shared by the register screen and the forgot-password screen, so
     * onActivityResult fills the phone field from either one when it returns RESULT_OK with a
     * vphone extra.
     */
    public static final int REG_REQUEST_CODE = 5;
    private EditText mEtUser, mEtPass;
    /**
     * Held in fields because the asynchronous success callback reads user later, to save it as
     * vphone and use it as the push alias.
     */
    private String user, pass;
    private TextView btnLogin, btnReg, forget_pas_tv;
    /**
     * A new loading dialog is made on each valid login tap; the failure paths of both requests
     * dismiss it, and so does dealEntry just before MainActivity starts.
     */
    private SweetAlertDialog mDialog;
    /**
     * Exactly one of the two eye icons is visible at a time; tapping the visible one swaps them
     * and switches the password field's input type.
     */
    private ImageView pass_vis_img, pass_invis_img;
    private RelativeLayout rl_offset;


    public int getmax() {
        int[] a = {2, 8, 4, 3, 2};
        int A_max = 7;
        int B_max = 11;
        int C_max = 3;
        int max = 0;
        int r1 = 0;
        int r2 = 0;
        int r3 = 0;
        for (int i1 : a) {
            if (r1 <= r2 && r1 <= r3 && A_max >= i1) {
                A_max -= i1;
                if (r1 > max) {
                    max = r1;
                }
                r1 = r1 + i1;

                System.out.println(i1);
                System.out.println(max);
                System.out.println(A_max);
                System.out.println(B_max);
                System.out.println(C_max);
                System.out.println("-----------");

            } else if (r2 <= r3 && B_max >= i1) {
                B_max = B_max - i1;
                if (r2 > max) {
                    max = r2;
                }
                r2 = r2 + i1;

                System.out.println(i1);
                System.out.println(max);
                System.out.println(A_max);
                System.out.println(B_max);
                System.out.println(C_max);
                System.out.println("-----------");

            } else if (C_max >= i1) {
                C_max = C_max - i1;
                if (r3 > max) {
                    max = r3;
                }
                r3 = r3 + i1;

                System.out.println(i1);
                System.out.println(max);
                System.out.println(A_max);
                System.out.println(B_max);
                System.out.println(C_max);
                System.out.println("-----------");

            } else {
                max = -1;
            }
        }


        return max;
    }

    @Override
    protected void setStatusBar() {
        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 122);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActivityUtil.activityList.add(Activity_login.this);
        initView();
        // Must run after initView, because it attaches listeners to the views that initView looks
        // up; called earlier, those fields would still be null.
        initListener();
        //显示声明
        final SweetAlertDialog tipDialog = MyDialog.getAgreementDialog(Activity_login.this, "欢迎使用星桥兼职");


        // Accepting saves readStarement=true, so the check below skips the dialog on later
        // launches; declining closes the screen without saving anything, so the dialog appears
        // again next time.
        tipDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                SharedPreferencesUtils.saveBoolean(Activity_login.this, "readStarement", true);
                tipDialog.dismiss();
            }
        });
        tipDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                tipDialog.dismiss();
                finish();
            }
        });
        //判断用户之前是否点击过同意按钮
        if (!SharedPreferencesUtils.getBoolean(this, "readStarement", false)) {
            tipDialog.show();
        }

        //得到本地保存的手机号并显示到输入框
        String phone = SharedPreferencesUtils.getString(this, "vphone", "");
        if (0 != phone.length()) {
            mEtUser.setText(phone);
            mEtPass.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both child screens use REG_REQUEST_CODE, so either one can supply the phone number shown
        // here.
        if (REG_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            mEtUser.setText(data.getStringExtra("vphone"));
        }
    }

    /**
     * 注册控件监听事件
     */
    private void initListener() {
        btnReg.setOnClickListener(clickListener);
        btnLogin.setOnClickListener(clickListener);
        forget_pas_tv.setOnClickListener(clickListener);
        pass_vis_img.setOnClickListener(clickListener);
        pass_invis_img.setOnClickListener(clickListener);
        // On touch-down this brings back the cursor that the eye toggles hide and puts the caret
        // at the end of the text; returning false lets the EditText handle the touch as usual.
        mEtPass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mEtPass.setCursorVisible(true);                      // 再次点击显示光标
                    mEtPass.setSelection(mEtPass.getText().toString().length());
                }
                return false;
            }
        });


    }

    /**
     * Each ID must exist in the activity_login layout, or the field stays null and initListener
     * fails.
     */
    private void initView() {
        forget_pas_tv = (TextView) findViewById(R.id.forget_pas_tv);
        btnReg = (TextView) findViewById(R.id.login_tv_reg);
        mEtUser = (EditText) findViewById(R.id.login_et_user);
        mEtPass = (EditText) findViewById(R.id.login_et_pass);
        btnLogin = (TextView) findViewById(R.id.login_tv_sign);
        pass_vis_img = (ImageView) findViewById(R.id.pass_vis_img);
        pass_invis_img = (ImageView) findViewById(R.id.pass_invis_img);

    }

    /**
     * 监听控件点击事件处理
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //点击忘记密码
                case R.id.forget_pas_tv:
                    Intent forget_pas = new Intent(Activity_login.this, FindPasActivity.class);
                    startActivityForResult(forget_pas, REG_REQUEST_CODE);
                    break;
                //点击注册按钮
                case R.id.login_tv_reg:
                    Intent reg = new Intent(Activity_login.this, Activity_reg.class);
                    startActivityForResult(reg, REG_REQUEST_CODE);
                    break;
                //点击登录按钮
                case R.id.login_tv_sign:
                    getmax();
                    user = mEtUser.getText().toString();
                    pass = mEtPass.getText().toString();

                    // The checks run in order, so an empty phone is reported before an empty
                    // password, and the format check runs only when both are filled; for example,
                    // user "123" with password "x" gets the wrong-number toast.
                    if (TextUtils.isEmpty(user)) {
                        showToastShort("手机号不能为空!");
                    } else if (TextUtils.isEmpty(pass)) {
                        showToastShort("密码不能为空!");
                    } else if (!RegularUtil.isMobileNO(user)) {
                        showToastShort("请输入正确的手机号!");
                    } else {
                        //禁用登陆按钮
                        ButtonUtil.disabledView(btnLogin);
                        //显示loading框
                        mDialog = MyDialog.getLoadDialog(Activity_login.this, "正在加载");
                        mDialog.show();
                        RequestParams login = new RequestParams("https://www.shiftapp.example/mobile/user/login");
                        login.addParameter("username", user);
                        login.addParameter("password", pass);
                        // The post runs asynchronously; the result comes back only through the
                        // callback methods below.
                        x.http().post(login, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                Log.i("TAG", "登录请求,onsuccess");
                                try {
                                    //解析得到登录的data部分
                                    JSONObject json = new JSONObject(result);
                                    // Expects a response shaped like {status:{code,message},
                                    // data:{uid,sessionToken}}; a missing status or data object
                                    // throws, and the catch below closes the dialog without a
                                    // toast.
                                    JSONObject status = json.getJSONObject("status");
                                    String code = status.optString("code");
                                    String message = status.optString("message");
                                    // Only the string code "0" counts as success; any other code
                                    // dismisses the dialog and shows the server's message.
                                    if (code.equals("0")) {
                                        Log.i("TAG", "登录请求,onsuccess，recode = 0");
                                        JSONObject data = json.getJSONObject("data");
                                        String uid = data.optString("uid");
                                        String sessionToken = data.optString("sessionToken");
                                        // 登录接口请求成功，执行本地操作
                                        // 手机被谁登录过 保存
                                        SharedPreferencesUtils.saveBoolean(Activity_login.this, "isOnline", true);
                                        SharedPreferencesUtils.saveString(Activity_login.this, "vphone", user);
                                        SharedPreferencesUtils.saveString(Activity_login.this, "pk_user", uid);
                                        SharedPreferencesUtils.saveString(Activity_login.this, "pk_session", sessionToken);
                                        SharedPreferencesUtils.saveBoolean(Activity_login.this, "isLogin", true);
                                        //设置推送服务别名为当前登录用户的手机号
                                        JPushInterface.setAlias(Activity_login.this /* 上下文 */, user, new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int errorCode, String alias, Set<String> Tag) {
                                            }
                                        });
                                        // The loading dialog stays open here; dealEntry dismisses
                                        // it on each of its outcomes except code 110.
                                        dealEntry();
                                    } else {
                                        mDialog.dismiss();
                                        Log.i("TAG", "登录请求,onsuccess,code = " + code);
                                        showToastShort(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Log.i("TAG", "网络异常");
                                showToastShort("网络异常");
                                mDialog.dismiss();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {
                                mDialog.dismiss();
                            }

                            @Override
                            public void onFinished() {
                                Log.i("TAG", "登录完成");
                            }
                        });
                    }
                    break;
                //点击睁眼
                case R.id.pass_invis_img:
                    mEtPass.setCursorVisible(false);
                    KeyBordUtil.hideKeyBord(Activity_login.this, mEtPass);
                    pass_vis_img.setVisibility(View.VISIBLE);
                    pass_invis_img.setVisibility(View.GONE);
                    mEtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                //点击闭眼
                case R.id.pass_vis_img:
                    mEtPass.setCursorVisible(false);
                    KeyBordUtil.hideKeyBord(Activity_login.this, mEtPass);
                    pass_vis_img.setVisibility(View.GONE);
                    pass_invis_img.setVisibility(View.VISIBLE);
                    mEtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    break;
            }
        }
    };

    /**
     * 处理入职
     */
    private void dealEntry() {

        // Declared final so the anonymous callback can add the parsed records to it.
        final List<EntrySouPojo> lists = new ArrayList<>();
        //查询入职记录后进入主页
        RequestParams r1 = new RequestParams("https://www.shiftapp.example/mobile/staff/getStaffsByUid");
        r1.addParameter("uid", SharedPreferencesUtils.getString(Activity_login.this, "pk_user", ""));
        r1.addHeader("token", SharedPreferencesUtils.getString(Activity_login.this, "pk_session", ""));
        x.http().get(r1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject s = json.getJSONObject("status");
                    String recode = s.optString("code");
                    if (recode.equals("0")) {
                        JSONArray data = json.getJSONArray("data");
                        // Each element of the data array is turned back into a JSON string and
                        // parsed into an EntrySouPojo through JsonUtil with a Gson TypeToken.
                        for (int i = 0; i < data.length(); i++) {
                            EntrySouPojo pojo = new EntrySouPojo();
                            pojo = (EntrySouPojo) JsonUtil.fromJson(data.getJSONObject(i).toString(), new TypeToken<EntrySouPojo>() {
                            }.getType());
                            lists.add(pojo);
                        }
                        // Sets isEntry to true if any record's status is not "SS6"; for example,
                        // statuses [SS6, X] set it, while [SS6] or an empty array leave the stored
                        // value unchanged, and nothing here ever clears it.
                        for (int j = 0; j < lists.size(); j++) {
                            if (!"SS6".equals(lists.get(j).getStatus())) {
                                SharedPreferencesUtils.saveBoolean(Activity_login.this, "isEntry", true);
                            }
                        }
                        // Reached whenever the code is "0", even when the data array is empty; the
                        // login screen closes so that back does not return to it.
                        Intent intent = new Intent(Activity_login.this, MainActivity.class);
                        mDialog.dismiss();
                        startActivity(intent);
                        showToastShort("登录成功");
                        finish();
                    } else if (recode.equals("110")) {
                        MyDialog.getTokenDialog(Activity_login.this);
                    } else {
                        mDialog.dismiss();
                        Log.i("entry", "没有入职记录");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
            }

            // Network errors and cancellation only close the dialog; the user stays on this screen
            // and sees no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
