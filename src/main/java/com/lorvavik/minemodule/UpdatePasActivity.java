/*
 * Lets a user reset their password by phone. onCreate requests a registration token and then binds
 * the form. The send-code button only goes ahead once that token has arrived: it signs the phone
 * number with the token through md5, asks the server to text a code, and starts a 60-second
 * countdown when the server confirms. The confirm button checks phone, code and password on the
 * device, sends them in a PUT request, and closes the screen when the server returns code 0.
 * tokenKey and tokenCode are shared state: getRegToken fills them asynchronously and dealCode
 * reads them.
 */
package com.lorvavik.minemodule;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.CharacterUtils;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.TimeCount;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdatePasActivity extends BaseActivity implements View.OnClickListener {

    private EditText find_et_phnum;
    private String phone_num;
    private EditText find_et_inputchencknum;
    private String checknum;
    private EditText find_et_pass;
    private TextView find_tv_send;
    private TimeCount timeCount;
    private Button find_tv_confirm;
    private String pass;
    ImageView pass_vis_img;
    ImageView pass_invis_img;
    private LinearLayout ll_back_update_pas;

    /**
     * Weak handle to this activity, used as the Context for toasts and as the view source in
     * initView; it is set in onCreate before anything reads it.
     */
    private WeakReference<UpdatePasActivity> weak;
    /**
     * Secret that getRegToken receives from the server; it stays null until that request succeeds,
     * and while it is empty the send-code button does not proceed.
     */
    private String tokenCode;
    /**
     * Random key that the token was requested with; dealCode sends it back as regToken so the
     * server can pair it with tokenCode.
     */
    private String tokenKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pas);
        ActivityUtil.activityList.add(this);

        weak = new WeakReference<>(this);

        // The token request starts before the views are bound; none of its callbacks touch the
        // form views, so this order is harmless.
        getRegToken();
        if (weak.get() != null) {
            initView(weak.get());
        }
    }


    /**
     * Requests a token tied to a fresh random 10-character key. On status code 0 the key and the
     * returned data string are stored together. Code 110 shows the token dialog. Any other code, a
     * parse error or a network error leaves both fields as they were, so a later send tap asks
     * again.
     */
    public void getRegToken() {

        final String key = CharacterUtils.getRandomString2(10);

        String url = "https://www.app-backend.example/mobile/user/getRegToken/" + key;

        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject status = jsonObject.getJSONObject("status");

                    String code = status.optString("code");

                    String message = status.optString("message");

                    if (code.equals("0")) {
                        //请求成功
                        tokenKey = key;
                        tokenCode = jsonObject.optString("data");
                    } else if(code.equals("110")) {
                        MyDialog.getTokenDialog(UpdatePasActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(UpdatePasActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
     * The parameter shadows the weak field and is this same activity, so the lookups that call
     * findViewById directly reach the same views.
     */
    private void initView(final UpdatePasActivity weak) {
        ll_back_update_pas = (LinearLayout) weak.findViewById(R.id.ll_back_update_pas);
        find_et_phnum = (EditText) weak.findViewById(R.id.find_et_phnum);
        pass_vis_img = (ImageView) findViewById(R.id.pass_vis_img);
        pass_invis_img = (ImageView) findViewById(R.id.pass_invis_img);

        find_et_inputchencknum = (EditText) weak.findViewById(R.id.find_et_inputchencknum);
        find_tv_send = (TextView) weak.findViewById(R.id.find_tv_send);
        find_tv_confirm = (Button) weak.findViewById(R.id.find_tv_confirm_next);
        find_et_pass = (EditText) weak.findViewById(R.id.find_et_pass);
        //定义一个获取验证码的CountDownTimer
        timeCount = new TimeCount(60000, 1000, find_tv_send);

        find_tv_send.setOnClickListener(this);
        find_tv_confirm.setOnClickListener(this);
        pass_vis_img.setOnClickListener(this);
        ll_back_update_pas.setOnClickListener(this);
        pass_invis_img.setOnClickListener(this);

        // On touch-down the cursor, which the visibility toggles hide, is shown again and moved to
        // the end of the text; returning false lets the EditText handle the touch as usual.
        find_et_pass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    find_et_pass.setCursorVisible(true);
                    Editable editable = find_et_pass.getText();// 获取EditText的文字
                    int len = editable.length();
                    find_et_pass.setSelection(len);// 光标置后

                }
                return false;
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_tv_confirm_next:
                phone_num = find_et_phnum.getText().toString();
                checknum = find_et_inputchencknum.getText().toString();
                pass = find_et_pass.getText().toString();

                // Checks run in order and stop at the first one that fails: empty phone, phone
                // rejected by RegularUtil, empty code, then the password pattern. The pattern
                // needs 8 to 16 letters, digits or underscores, so abc_1234 passes and abc123, at
                // 6 characters, fails.
                if (TextUtils.isEmpty(phone_num)) {
                    Toast.makeText(weak.get(), "手机号不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!RegularUtil.isMobileNO(phone_num)) {
                    Toast.makeText(weak.get(), "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (checknum == null || checknum.equals("")) {
                    Toast.makeText(weak.get(), "验证码不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!pass.matches("[a-zA-Z\\d_]{8,16}")) {
                    Toast.makeText(weak.get(), "请输入8-16位,由大小写字母数字和下划线三部分组成密码!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(weak.get(), "密码不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // The request is only built once every check above has passed.
                    RequestParams params = new RequestParams("https://www.app-backend.example/mobile/user/forgetPassword");
                    params.addParameter("username", phone_num);
                    params.addParameter("password", pass);
                    params.addParameter("code", checknum);

                    x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject status = jsonObject.getJSONObject("status");
                                String code = status.optString("code");
                                String message = status.optString("message");
                                // Code 0 shows success and closes the screen; any other code shows
                                // the server's own message.
                                if (code.equals("0")) {
                                    Toast.makeText(weak.get(), "成功更改密码!", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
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
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }
                break;

            case R.id.find_tv_send:
                String s = find_et_phnum.getText().toString();
                // Without a token no code can be requested, so the tap shows a wait message and
                // fires another token request; the user has to tap again.
                if (TextUtils.isEmpty(tokenCode)) {
                    Toast.makeText(weak.get(), "正在获取验证信息,请稍后重试!", Toast.LENGTH_SHORT).show();
                    getRegToken();
                } else if (RegularUtil.isMobileNO(s)) {
                    // Disabled so that repeat taps cannot fire while the request runs; each
                    // failure path in dealCode enables it again, and on success it is left to
                    // timeCount.
                    find_tv_send.setEnabled(false);
                    dealCode(s);
                } else {
                    Toast.makeText(weak.get(), "手机号错误,请重新输入!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_back_update_pas:
                weak.get().finish();

                break;
            case R.id.pass_invis_img:
                // The two icons swap visibility so that only one shows at a time; this one masks
                // the password again and hides the cursor and keyboard.
                find_et_pass.setCursorVisible(false);// 隐藏光标
                KeyBordUtil.hideKeyBord(this, find_et_pass);
                pass_vis_img.setVisibility(View.VISIBLE);
                pass_invis_img.setVisibility(View.GONE);
                find_et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
                break;

            case R.id.pass_vis_img:
                find_et_pass.setCursorVisible(false);// 隐藏光标
                KeyBordUtil.hideKeyBord(this, find_et_pass);
                pass_vis_img.setVisibility(View.GONE);
                pass_invis_img.setVisibility(View.VISIBLE);
                // Shows the password as plain text; the class flag is kept so the field stays a
                // text field.
                find_et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
                break;
        }
    }

    /**
     * Asks the server to text a reset code. regSecret is the md5 of "com.lorvavik.", the phone, a
     * dot, then tokenCode, so phone p with token t signs "com.lorvavik.p.t". This needs tokenCode,
     * which the send case checks before calling here.
     */
    private void dealCode(String s) {

        String s1 = md5("com.lorvavik." + s + "." + tokenCode);

        String url = "https://www.app-backend.example/mobile/user/smscode";

        RequestParams params = new RequestParams(url);

        params.addParameter("username", s);
        params.addParameter("type", "forget");
        params.addParameter("device", "1");
        params.addParameter("regToken", tokenKey);
        params.addParameter("regSecret", s1);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String message = status.optString("message");

                    String code = status.optString("code");

                    if (code.equals("0")) {// 验证码发送成功，开始倒计时
                        // The countdown only starts after the server confirms the send, so a
                        // failed attempt can be retried at once.
                        timeCount.start();
                        showToastShort("获取验证码成功！");
                    } else {
                        showToastShort(message);
                        find_tv_send.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed also enables the button again, so the user
                    // is not left locked out.
                    find_tv_send.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常", Toast.LENGTH_SHORT).show();
                find_tv_send.setEnabled(true);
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
     * Returns the lowercase hex MD5 of the string's bytes in the default charset, always 32
     * characters, or an empty string for null or empty input or when MD5 is not available.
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
                // b & 0xff turns the signed byte into 0..255, and a single hex digit is padded:
                // byte 0x0a gives "a" and then "0a", which keeps two characters per byte.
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

}
