/*
 * Resets a forgotten password with an SMS code. onCreate first calls getRegToken, which makes a
 * random 10-character key, asks the server for a matching code and keeps both in tokenKey and
 * tokenCode. The send view checks the phone number and runs dealCode, which needs that code to
 * build an MD5 secret and request the SMS, starting a 60-second countdown on success. The confirm
 * button checks phone, code and password, PUTs them and opens the login screen on success. Two eye
 * icons swap the password field between masked and plain text.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class FindPasActivity extends BaseActivity implements  View.OnClickListener {
    private EditText find_et_phnum,find_et_inputchencknum,find_et_pass;
    private TextView find_tv_send;
    private Button find_tv_confirm;
    ImageView findpas_tv_tologinpre,pass_vis_img,pass_invis_img;
    private String phone_num,checknum,pass;
    /**
     * Built in initView with 60000 ms in 1000 ms steps on the send view, i.e. 60 ticks; started
     * only after an SMS request succeeds.
     */
    private TimeCount timeCount;
    /**
     * Replaced by each getRegToken call and sent as regToken with every SMS request.
     */
    private String tokenKey;//发送给后台Id
    /**
     * Stays null until a getRegToken reply with code 0 arrives for the current key; dealCode will
     * not send an SMS request while it is null.
     */
    private String tokenCode;//后台返回来的Code
    private WeakReference<FindPasActivity> weak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pas);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<FindPasActivity>(this);
        //获取regToken
        getRegToken();
        if(weak.get() != null){
            initView(weak.get());
        }

    }

    private void initView(FindPasActivity activity) {
        find_et_phnum = (EditText) activity.findViewById(R.id.find_et_phnum);
        pass_vis_img = (ImageView) findViewById(R.id.pass_vis_img);
        pass_invis_img = (ImageView) findViewById(R.id.pass_invis_img);
        find_et_inputchencknum = (EditText) activity.findViewById(R.id.find_et_inputchencknum);
        find_tv_send = (TextView) activity.findViewById(R.id.find_tv_send);
        find_tv_confirm = (Button) activity.findViewById(R.id.find_tv_confirm_next);
        findpas_tv_tologinpre = (ImageView)activity.findViewById(R.id.findpas_tv_tologinpre);
        find_et_pass = (EditText) activity.findViewById(R.id.find_et_pass);
        //发送mobile和确认密码绑定信息的是否显示的处理
        timeCount = new TimeCount(60000, 1000, find_tv_send);//构造CountDownTimer对象

        find_tv_send.setOnClickListener(this);
        find_tv_confirm.setOnClickListener(this);
        findpas_tv_tologinpre.setOnClickListener(this);

        pass_vis_img.setOnClickListener(this);
        pass_invis_img.setOnClickListener(this);
        find_et_pass.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each press shows the cursor again, which the eye-icon handlers hide, and puts
                // the caret after the last character; returning false lets the field still take
                // focus and handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    find_et_pass.setCursorVisible(true);
                    int length = find_et_pass.getText().toString().length();
                    find_et_pass.setSelection(length);

                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.find_tv_send:
                String phone = find_et_phnum.getText().toString();
                boolean mobileNO = RegularUtil.isMobileNO(phone);
                if(mobileNO){
                    // Disabled before the request; only the failure paths in dealCode turn it back
                    // on, while success starts timeCount instead.
                    find_tv_send.setEnabled(false);//保证每次利用TimeCount开始计时
                    dealCode(phone);
                }else{
                    Toast.makeText(weak.get(), "手机号错误,请重新输入!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.find_tv_confirm_next:
                //发送网络请求,提交数据
                phone_num = find_et_phnum.getText().toString();
                checknum = find_et_inputchencknum.getText().toString();
                pass = find_et_pass.getText().toString();
                if (TextUtils.isEmpty(phone_num)) {
                    Toast.makeText(weak.get(), "手机号不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    if (!RegularUtil.isMobileNO(phone_num)) {
                        Toast.makeText(weak.get(), "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (checknum==null||checknum.equals("")){
                            Toast.makeText(weak.get(), "验证码不能为空!", Toast.LENGTH_SHORT).show();
                        }else{
                            //判断密码是否符合要求
                            boolean matches = pass.matches("[a-zA-Z\\d_]{8,16}");
                            // The pattern allows 8 to 16 letters, digits or underscores, so
                            // "abcd_123" (8 characters) passes while "abc-1234" fails on the
                            // hyphen and a 17-character entry fails on length.
                            if(!matches){
                                Toast.makeText(weak.get(), "请输入8-16位,由大小写字母数字和下划线三部分组成密码!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (TextUtils.isEmpty(pass)) {
                                Toast.makeText(weak.get(), "密码不能为空!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            //拼接url
                            String url = "https://www.shiftapp.example/mobile/user/forgetPassword";
                            RequestParams params = new RequestParams(url);
                            params.addParameter("username", phone_num);
                            params.addParameter("password", pass);
                            params.addParameter("code", checknum);
                            x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        //解析返回数据
                                        JSONObject status = jsonObject.getJSONObject("status");
                                        String code = status.optString("code");
                                        String message = status.optString("message");
                                        // On code 0 the login screen is opened and this one
                                        // finished; any other code shows the server's own message
                                        // text as the toast.
                                        if(code.equals("0")){
                                            Toast.makeText(weak.get(),"成功更改密码!", Toast.LENGTH_SHORT).show();
                                            //跳转到登录界面
                                            Intent intent = new Intent(weak.get(), Activity_login.class);
                                            startActivity(intent);
                                            finish();
                                        }else{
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
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    }
                }


                break;
            case R.id.findpas_tv_tologinpre:

                weak.get().finish();
                break;

            case R.id.pass_vis_img:
                find_et_pass.setCursorVisible(false);
                KeyBordUtil.hideKeyBord(this, find_et_pass);
                pass_vis_img.setVisibility(View.GONE);
                pass_invis_img.setVisibility(View.VISIBLE);
                // The visible-password variation shows the characters; the cursor is hidden and
                // the keyboard closed first, and the next touch on the field brings the cursor
                // back through the touch listener.
                find_et_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);// 输入类型 选择显示或者隐藏

                break;
            case R.id.pass_invis_img:
                find_et_pass.setCursorVisible(false);
                KeyBordUtil.hideKeyBord(this, find_et_pass);
                pass_vis_img.setVisibility(View.VISIBLE);
                pass_invis_img.setVisibility(View.GONE);
                // Switches back to masked input and brings back the icon for showing the password.
                find_et_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 输入类型 选择显示或者隐藏

                break;
        }
    }

    //获取验证码
    private void dealCode(String phone) {
        // Without a code from getRegToken no secret can be built, so this tap fails, the send view
        // is re-enabled and a fresh token is requested; the user must tap again once it arrives.
        if (tokenCode == null) {
            Toast.makeText(weak.get(), "网络异常", Toast.LENGTH_SHORT).show();
            find_tv_send.setEnabled(true);
            getRegToken();
            return;
        }
        //将前缀+mobile+tokenCode设置成MD5
        String md5 = md5("com.lorvavik." + phone + "." + tokenCode);
        String url = "https://www.shiftapp.example/mobile/user/smscode";
        RequestParams params = new RequestParams(url);
        params.addParameter("username", phone);
        params.addParameter("type", "forget");
        params.addParameter("device", "1");
        params.addParameter("regToken", tokenKey);
        // The secret is the MD5 hex of the fixed prefix, the phone number and tokenCode joined by
        // dots, so a new tokenCode gives a different secret for the same phone.
        params.addParameter("regSecret", md5);
        //发起网络请求
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String message = status.optString("message");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        // Only a success reply starts the countdown; error codes, unparseable
                        // replies and network errors re-enable the send view at once.
                        timeCount.start();
                        showToastShort("获取验证码成功！");
                    } else {
                        showToastShort(message);
                        find_tv_send.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    public void getRegToken(){
         // Each call replaces tokenKey with a new random 10-character string, which is also
         // appended to the request path.
         tokenKey = CharacterUtils.getRandomString2(10);
        final String requestKey = tokenKey;
        String url = "https://www.shiftapp.example/mobile/user/getRegToken/" + tokenKey;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //获取到的code并保存起来和tokenKey一起用于生成MD5串
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if (code.equals("0")) {
                        // requestKey holds the key this call sent; if a newer call replaced
                        // tokenKey in the meantime, the older reply is dropped so a late answer
                        // cannot overwrite tokenCode.
                        if (requestKey.equals(tokenKey)) {
                            tokenCode = jsonObject.optString("data");
                        }
                    }else if(code.equals("110")){//token失效
                        // Code 110 opens the token dialog, and tokenCode stays unchanged.
                        MyDialog.getTokenDialog(FindPasActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(FindPasActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
     * Returns the lowercase hex MD5 of the string's bytes, or an empty string for null or empty
     * input and when the MD5 algorithm is unavailable.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255 so negative bytes don't
                // print as long ffffff… strings; a byte of 10 gives "a", padded to "0a", so each
                // of the 16 digest bytes adds two characters and the result is 32 long.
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
