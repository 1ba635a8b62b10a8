/*
 * Lets a signed-in user confirm account cancellation by phone, then wipes local login state. On
 * creation it fetches a registration token requested with a random key. The send button checks the
 * phone, signs phone and token into an MD5 secret and asks the server for a cancel-type SMS code;
 * on success a 60-second countdown runs on the button. The confirm button checks the phone and
 * that some code was typed, then posts a logout with the stored session token. Whatever the logout
 * response, its finish callback clears the message table and preferences, opens the login screen,
 * closes this one and clears the push alias.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.CharacterUtils;
import com.lorvavik.utils.DataCleanManager;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_delete_mobile extends BaseActivity{
    public static final int REG_RECODE = 0x01;
    private LinearLayout back_line;
    /**
     * phnum is re-read from the phone field on every button click and later used by dealCode for
     * the request and its secret; checknum is only tested for emptiness before logOut runs.
     */
    private String phnum, checknum;
    private EditText mEtPhnum,mEtchecknum;
    /**
     * Disabled before an SMS request is made; it is re-enabled when that request fails or when
     * TimeCount finishes.
     */
    private TextView btnTvSend;
    private Button btnTvConfirm;

    private TimeCount timeCount;


    /**
     * tokenKey is the random key the token was requested with; tokenCode holds the server's reply
     * for that key and stays null until a matching response arrives, which dealCode treats as not
     * ready.
     */
    private String tokenKey;
    private String tokenCode;

    /**
     * Loading dialog shown for the logout request and dismissed in that request's finish callback.
     */
    private SweetAlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_mobile);
        ActivityUtil.activityList.add(this);
        /**
         * 初始化布局与控件
         */
        initView();
        // The token request starts before the listeners are attached, and tokenCode arrives
        // asynchronously, so an early tap on send can still find it null.
        getRegToken();
        /**
         * 为控件初始化点击监听
         */
        initListener();
    }


    private void initView() {
        back_line = (LinearLayout) findViewById(R.id.back_line);
        mEtPhnum = (EditText) findViewById(R.id.reg_et_phnumpre);
        mEtchecknum = (EditText) findViewById(R.id.reg_et_inputchencknumpre);
        btnTvSend = (TextView)findViewById(R.id.reg_tv_sendpre);
        btnTvConfirm = (Button) findViewById(R.id.reg_tv_confirm_next);

        // Runs 60 seconds in total with one tick per second; each tick rewrites the send button's
        // text.
        timeCount = new TimeCount(60000, 1000);
    }

    private void initListener() {
        back_line.setOnClickListener(clickListener);
        btnTvConfirm.setOnClickListener(clickListener);
        btnTvSend.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_line:
                    finish();
                    break;
                case R.id.reg_tv_confirm_next: //提交
                    phnum = mEtPhnum.getText().toString();
                    checknum = mEtchecknum.getText().toString();

                    // Checks run in order and stop at the first failure, so at most one toast
                    // appears; the typed code is checked only for being non-empty before logOut is
                    // called.
                    if (TextUtils.isEmpty(phnum)) {
                        showToastShort("手机号不能为空!");
                    } else if (!RegularUtil.isMobileNO(phnum)) {
                        showToastShort("请输入正确的手机号!");
                    } else if (checknum == null || checknum.equals("")) {
                        showToastShort("验证码不能为空!");
                    } else {
                        logOut(); //退出登录
                    }
                    break;
                case R.id.reg_tv_sendpre: //注销发送验证码
                    phnum = mEtPhnum.getText().toString();
                    // Both the send button and the phone field are disabled before dealCode is
                    // called.
                    if (RegularUtil.isMobileNO(phnum)) {
                        btnTvSend.setEnabled(false);
                        mEtPhnum.setEnabled(false);
                        dealCode();
                    } else {
                        showToastShort("请输入正确的手机号!");

                    }
                    break;
            }
        }
    };

    public void getRegToken(){
        // A fresh 10-character random key is generated on each call and placed in the request
        // path.
        tokenKey = CharacterUtils.getRandomString2(10);
        // requestKey pins the key used by this request; if getRegToken runs again before this
        // reply arrives, tokenKey has changed and the stale reply is dropped rather than pairing
        // an old token with the new key.
        final String requestKey = tokenKey;
        String url = "https://www.app-server.example/mobile/user/getRegToken/" + tokenKey;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject status = json.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // Code 0 stores the token, 110 opens the token dialog from MyDialog, and any
                    // other code or a parse failure leaves tokenCode as it was.
                    if (code.equals("0")){
                        if (requestKey.equals(tokenKey)) {
                            tokenCode = json.optString("data");
                        }
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(Activity_delete_mobile.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(Activity_delete_mobile.this,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    private void dealCode() {
        // With no token yet, the send is aborted, the button is re-enabled and a new token is
        // requested, so the user must press send again once it arrives.
        if (tokenCode == null) {
            showToastShort("网络异常!");
            btnTvSend.setEnabled(true);
            getRegToken();
            return;
        }
        // regSecret is the MD5 hex of "com.lorvavik.<phone>.<tokenCode>"; phone 13800000000 and
        // tokenCode "abc" hash "com.lorvavik.13800000000.abc".
        String regSecret = Activity_delete_mobile.md5("com.lorvavik." + phnum + "." + tokenCode);
        // The request carries the phone, type cancel, device 1, the token key and the MD5 secret;
        // tokenCode itself is not sent, only its hash together with the phone.
        RequestParams params = new RequestParams("https://www.app-server.example/mobile/user/smscode");
        params.addParameter("username", phnum);
        params.addParameter("type", "cancel");
        params.addParameter("device", "1");//设备端 android
        params.addParameter("regToken", tokenKey);
        params.addParameter("regSecret", regSecret);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject status = json.getJSONObject("status");
                    String msg = status.optString("message");
                    String code = status.optString("code");
                    // The countdown starts only on code 0, and the send button stays disabled
                    // until TimeCount.onFinish re-enables it.
                    if(code.equals("0")){
                        //获取验证码成功,开始倒计时
                        timeCount.start();
                        showToastShort("获取验证码成功！");
                    }else{
                        //获取验证码失败，提示服务器返回的信息
                        showToastShort(msg);
                        // A server rejection, network error or JSON parse failure re-enables the
                        // button at once for a retry.
                        btnTvSend.setEnabled(true);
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
     * Drives the resend button: each tick shows the whole seconds left, and the finish restores
     * the label and re-enables the button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnTvSend.setText("重新获取");
            btnTvSend.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows 59秒.
            btnTvSend.setText(millisUntilFinished / 1000 + "秒");
        }
    }
/**
 * 注销登录
 */
private void logOut() {
    //通过登录的session设置header
    mDialog = MyDialog.getLoadDialog(this, "正在加载");
    // The dialog stays up until onFinished dismisses it.
    mDialog.show();
    RequestParams params = new RequestParams("https://www.app-server.example/mobile/user/logout");
    // The session token is read from pk_session, with an empty default, and sent twice: as the
    // sessionToken parameter and as the token header.
    String jsession = SharedPreferencesUtils.getString(Activity_delete_mobile.this, "pk_session", "");
    params.addParameter("sessionToken", jsession);
    params.addHeader("token", SharedPreferencesUtils.getString(
            Activity_delete_mobile.this, "pk_session", ""));

    x.http().post(params, new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                JSONObject status = json.getJSONObject("status");
                String code = status.optString("code");
                // Only code 110 gets a reaction here; all local cleanup is done in onFinished
                // whatever the response was.
                if(code.equals("0")){

                }else if(code.equals("110")){
                    MyDialog.getTokenDialog(Activity_delete_mobile.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(Activity_delete_mobile.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        // xUtils calls onFinished after onSuccess, onError or onCancelled, so the user is signed
        // out locally even when the server call failed.
        @Override
        public void onFinished() {
            /**
             * 退出时清空保存的数据
             */
            mDialog.dismiss();
            Intent intent = new Intent();
            // Sends a broadcast with this custom action; any receiver registered for it is
            // notified of the logout.
            intent.setAction("com.o4bs.setting_activity");
            sendBroadcast(intent);
            // 注销登录时清空消息数据库
            CityDbHelper helper;
            SQLiteDatabase db = (helper = CityDbHelper.getInstance(Activity_delete_mobile.this)).getWritableDatabase();
            // Synchronizing on the helper keeps the reopen check and beginTransaction together
            // against other threads using the same helper object; a handle closed elsewhere is
            // reopened first.
            synchronized (helper) {
                if (!db.isOpen()) {
                    db = helper.getWritableDatabase();
                }
                db.beginTransaction();
            }
            // Deletes every row of the message table inside the transaction begun above; the
            // database is then handed to DaoConfig.closeDb.
            db.execSQL(
                    "delete from message"
            );
            DaoConfig.closeDb(null, db, true);
            // Preferences are cleared in bulk first, then the login-related keys are written
            // explicitly to logged-out values: flags false, ids and session empty.
            DataCleanManager.cleanSharedPreference(Activity_delete_mobile.this);
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isOnline", false);
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isLogin", false);
            SharedPreferencesUtils.saveString(Activity_delete_mobile.this, "pk_user", "");
            SharedPreferencesUtils.saveString(Activity_delete_mobile.this, "customer", "");
            SharedPreferencesUtils.saveString(Activity_delete_mobile.this, "updateName", "");
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isEntry", false);
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isSetBankFront", false);
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isSetBankBack", false);
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isSetIdCardFront", false);
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isSetIdCardBack", false);
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "noEducation", false);

            SharedPreferencesUtils.saveString(Activity_delete_mobile.this, "pk_user", "");
            SharedPreferencesUtils.saveString(Activity_delete_mobile.this, "pk_session", "");
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isDeal", false);
            SharedPreferencesUtils.saveBoolean(Activity_delete_mobile.this, "isDealPic", false);

            DataCleanManager.cleanExternalCache(Activity_delete_mobile.this);

            // The login screen is started before finish, so it takes this screen's place.
            Intent intent2 = new Intent(Activity_delete_mobile.this,
                    Activity_login.class);
            startActivity(intent2);
            finish();
            //注销后清空jpush别名
            JPushInterface.setAlias(Activity_delete_mobile.this, "", new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                }
            });
        }
    });
}

    //MD5加密
    public static String md5(String string) {
        // Null or empty input returns an empty string without hashing.
        if(TextUtils.isEmpty(string)){
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as its
            // bytes in that charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns a signed byte into 0..255: byte -1 becomes ff, and byte
                // 10 becomes a, padded to 0a, so every byte gives two hex digits and the result is
                // 32 characters long.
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
        // Reached only when MD5 is unavailable; callers then get an empty string.
        return "";
    }
}
