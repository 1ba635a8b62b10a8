/*
 * Registration screen: the user enters a phone number, asks for an SMS code, then sends the
 * number, the code and a password to the server. On creation it asks for a registration token
 * under a random 10-character key. dealCode signs the SMS request with the MD5 hex of a string
 * built from the phone number and that token, so no code is requested until a token reply has set
 * tokenCode. After a successful SMS request, a 60-second TimeCount keeps the send button disabled
 * and shows the seconds left. A successful registration opens the login screen and closes this
 * one.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.CharacterUtils;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.view.MyClickableSpan;
import com.lorvavik.view.MyClickableSpan1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_reg extends BaseActivity {
    private EditText mEtPhnum;//手机号
    private TextView btnTvSend;//发送验证码
    private EditText mEtchecknum;//验证码
    private EditText mEtpass;
    private TextView gotoLogin1;
    private CheckBox cbAgree;
    private Button btnTvConfirm;
    /**
     * These are read from the inputs on each click, not while the user types; dealCode uses the
     * phnum set by the send-code click.
     */
    private String phnum;//手机号
    private String checknum;//验证码
    private String pass;
    public static final  int REG_RECODE=1;
    private TimeCount timeCount;
    private TextView tvReadAgreement;//协议
    private ImageView pass_vis_img;//显示密码图标-
    private ImageView pass_invis_img;//隐藏密码图标
    /**
     * Random key sent with the token request and later as regToken; a token reply only updates
     * tokenCode while this key is still the current one.
     */
    private String tokenKey;
    /**
     * Token the server returns for tokenKey; it stays null until a token request succeeds, and
     * dealCode will not send an SMS request while it is null.
     */
    private String tokenCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiest);
        // Adds this activity to the shared ActivityUtil.activityList, which the entry screen also
        // adds itself to.
        ActivityUtil.activityList.add(this);
        initView();
        // Starts the asynchronous token request at creation; dealCode needs its result and asks
        // again if tokenCode is still null.
        getRegToken();
        initListener();
    }


    private void initView() {
        mEtPhnum = (EditText) findViewById(R.id.reg_et_phnumpre);
        mEtchecknum = (EditText) findViewById(R.id.reg_et_inputchencknumpre);
        tvReadAgreement = (TextView) findViewById(R.id.tv_read_agreement);
        gotoLogin1 = (TextView) findViewById(R.id.reg_tv_tologin1);
        btnTvSend = (TextView) findViewById(R.id.reg_tv_sendpre);
        mEtpass = (EditText) findViewById(R.id.reg_et_pass);
        btnTvConfirm = (Button) findViewById(R.id.reg_tv_confirm_next);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        pass_vis_img = (ImageView) findViewById(R.id.pass_vis_img);
        pass_invis_img = (ImageView) findViewById(R.id.pass_invis_img);

        // Each agreement link is a SpannableString whose clickable span covers the whole text,
        // from index 0 to its length, appended after the view's existing text.
        SpannableString str = new SpannableString("《用户协议》");
        String STR_USER_AGREEMENT = "《用户协议》";
        str.setSpan(new MyClickableSpan(STR_USER_AGREEMENT, this)
                , 0
                , STR_USER_AGREEMENT.length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvReadAgreement.append(str);

        SpannableString str2 = new SpannableString("《隐私政策》");
        String print_policy = "《隐私政策》";
        str2.setSpan(new MyClickableSpan1(print_policy, this)
                , 0
                , print_policy.length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvReadAgreement.append(str2);
        // Without LinkMovementMethod the appended spans are drawn, but taps on them are not
        // delivered to the spans.
        tvReadAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        // 60000 ms in total with 1000 ms ticks; onTick shows the remaining milliseconds divided by
        // 1000 (e.g. 45300 ms shows as 45秒), and onFinish re-enables the send button.
        timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    private void initListener() {
        gotoLogin1.setOnClickListener(clickListener);
        pass_vis_img.setOnClickListener(clickListener);//显示密码图标
        pass_invis_img.setOnClickListener(clickListener);//隐藏密码图标
        btnTvConfirm.setOnClickListener(clickListener);
        btnTvSend.setOnClickListener(clickListener);
        mEtpass.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // On touch-down the cursor, which the eye icons hide, is shown again and
                        // moved to the end of the text; returning false lets the EditText still
                        // handle the touch as usual.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // 显示光标
                            mEtpass.setCursorVisible(true);
                            mEtpass.setSelection(mEtpass.getText().toString()
                                    .length());
                        }
                        return false;
                    }
                }
        );
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view, and the view id picks the branch.
            switch (v.getId()) {
                case R.id.reg_tv_confirm_next:
                    pass = mEtpass.getText().toString();
                    phnum = mEtPhnum.getText().toString();
                    checknum = mEtchecknum.getText().toString();
                    // Checks run in a fixed order and stop at the first one that fails: agreement
                    // box, non-empty phone number, phone format, non-empty code, then the password
                    // pattern.
                    if(!cbAgree.isChecked()){
                        showToastShort("请先勾选同意《用户协议》《隐私政策》");
                    }else {
                        if (TextUtils.isEmpty(phnum)) {
                            showToastShort("手机号不能为空!");
                        } else if (!RegularUtil.isMobileNO(phnum)) {
                            showToastShort("请输入正确的手机号!");
                        } else if (checknum == null || checknum.equals("")) {
                            showToastShort("验证码不能为空!");
                        } else if (!pass.matches("[a-zA-Z\\d_]{8,16}")) {
                            Toast.makeText(Activity_reg.this, "请输入8-16位,由大小写字母数字和下划线三部分组成密码!", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(pass)) {
                            showToastShort("密码不能为空!");
                        } else {
                            // Sends the form values as POST parameters; the JSON reply carries a
                            // status object whose code "0" means success, and whose message is
                            // shown for any other code.
                            RequestParams params = new RequestParams("https://www.api.example/mobile/user/register");
                            params.addParameter("username", phnum);
                            params.addParameter("password", pass);
                            params.addParameter("code", checknum);
                            x.http().post(params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        // getJSONObject throws if status is missing, which goes to
                                        // the catch and shows the network error toast; optString
                                        // gives "" for a missing code, which takes the error
                                        // branch.
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("status");
                                        String code = jsonObject1.optString("code");
                                        String message = jsonObject1.optString("message");
                                        if (code.equals("0")) {
                                            showToastShort("注册成功！");
                                            Intent intent = new Intent(Activity_reg.this, Activity_login.class);
                                            startActivity(intent);
                                            // finish removes the registration screen, so going
                                            // back from the login screen does not return to it.
                                            finish();
                                        } else {
                                            showToastShort(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showToastShort("网络异常!");
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    showToastLong("网络异常!");
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {
                                }

                                @Override
                                public void onFinished() {
                                }
                            });
                        }
                    }
                    break;
                case R.id.reg_tv_sendpre:
                    phnum = mEtPhnum.getText().toString();
                    if(RegularUtil.isMobileNO(phnum)){
                        // The button is disabled before the request so repeated taps send nothing
                        // more; each error path in dealCode re-enables it, while success leaves it
                        // disabled until the countdown ends.
                        btnTvSend.setEnabled(false);//防止重复点击
                        dealCode();
                    }else{
                        showToastShort("请输入正确的手机号!");
                    }

                    break;
                case R.id.reg_tv_tologin1:
                    // Goes back to whichever screen opened registration.
                    onBackPressed();
                    break;
                // The two eye icons swap visibility so one is shown at a time; tapping the visible
                // one switches the password field between plain and masked input, hiding the
                // keyboard and cursor first.
                case R.id.pass_vis_img:
                    KeyBordUtil.hideKeyBord(Activity_reg.this,mEtpass);
                    mEtpass.setCursorVisible(false);
                    pass_vis_img.setVisibility(View.GONE);
                    pass_invis_img.setVisibility(View.VISIBLE);
                    mEtpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    break;
                case R.id.pass_invis_img:
                    KeyBordUtil.hideKeyBord(Activity_reg.this,mEtpass);
                    mEtpass.setCursorVisible(false);
                    pass_vis_img.setVisibility(View.VISIBLE);
                    pass_invis_img.setVisibility(View.GONE);
                    mEtpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
            }
        }
    };

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 122);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    //获取注册令牌
    public void getRegToken(){
        // Each call makes a fresh 10-character key, puts it in the URL path and overwrites
        // tokenKey, so replies to older requests no longer match it.
        tokenKey = CharacterUtils.getRandomString2(10);
        // key keeps this request's value so the reply can check that it still equals tokenKey; if
        // getRegToken ran again in the meantime, the older reply is ignored.
        final String key = tokenKey;
        String url = "https://www.api.example/mobile/user/getRegToken/"+tokenKey;
        final RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if (code.equals("0")) {
                        if (key.equals(tokenKey)) tokenCode=jsonObject.optString("data") ;
                    } else if(code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_reg.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(Activity_reg.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void dealCode(){
        // Without a token the SMS request cannot be signed, so a new token is requested, the
        // button re-enabled and an error shown; the user must tap send again once the token
        // arrives.
        if (tokenCode == null) {
            getRegToken();
            btnTvSend.setEnabled(true);
            showToastShort("网络异常!");
            return;
        }
        // The secret is the MD5 hex of "com.lorvavik." + phone + "." + tokenCode; e.g. phone
        // 13800000000 and token abc hash "com.lorvavik.13800000000.abc". The server gets tokenKey
        // and this secret, not tokenCode itself.
        String regKey="com.lorvavik."+phnum+"."+tokenCode;
        String regSecret = md5(regKey) ;

        RequestParams params = new RequestParams("https://www.api.example/mobile/user/smscode");
        params.addParameter("username", phnum);
        params.addParameter("type", "register");
        params.addParameter("device", "1");
        params.addParameter("regToken", tokenKey);
        params.addParameter("regSecret", regSecret);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message=status.optString("message");
                    if (code.equals("0")) {
                        // The countdown starts only after the server accepts the request, and the
                        // button stays disabled until TimeCount.onFinish.
                        timeCount.start();
                        showToastShort("获取验证码成功！");
                    } else {
                        showToastShort(message);
                        btnTvSend.setEnabled(true);//防止重复点击
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastShort("网络异常!");
                    btnTvSend.setEnabled(true);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToastShort("网络异常!");
                btnTvSend.setEnabled(true);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or ""
     * for null or empty input, or when MD5 is not available.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so toHexString gives one or two
                // digits; one-digit results get a leading zero (byte 10 gives "a", then "0a"), so
                // each byte adds two characters and a digest gives 32.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * CountDownTimer that drives the send button's label during the wait before a resend; as an
     * inner class it can reach btnTvSend.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // After a successful SMS request, this is where the send button becomes usable again.
            btnTvSend.setText("重新获取");
            btnTvSend.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btnTvSend.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
