/*
 * Drives the settings screen: onCreate inflates the layout, adds the activity to ActivityUtil's
 * list, binds the rows and the cache-size label, then sends every row tap through one shared click
 * listener. Most rows only start another screen. The cache row clears cached data after a confirm
 * dialog, and the exit row runs logOut. logOut posts the session token to the server, and in
 * onFinished, which xUtils calls after success, error or cancel alike, it wipes the local message
 * table and saved login state, opens the login screen and clears the push alias.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.lorvavik.utils.DataCleanManager;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends BaseActivity {

    private TextView btnExit;
    private RelativeLayout clearCache;
    private RelativeLayout rl_update_pas;
    private RelativeLayout rl_about_us;
    private RelativeLayout rl_update_mobile;
    private RelativeLayout rl_delete_mobile;

    private TextView cacheValue;
    private RelativeLayout pushLine;
    /**
     * Loading dialog for logOut; it is kept in a field so the async onFinished callback can
     * dismiss it.
     */
    private SweetAlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityUtil.activityList.add(this);

        // initView declares a checked Exception, so it is caught here; initListener must run after
        // it because it uses the views initView binds.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initListener();

        mTitleManager.setTitle("设置")
                .setLeftIcon(R.mipmap.left_arrow);
    }

    /**
     * Every row gets the same listener, which picks the action by the tapped view's id.
     */
    private void initListener() {
        btnExit.setOnClickListener(clickListener);
        clearCache.setOnClickListener(clickListener);
        pushLine.setOnClickListener(clickListener);
        rl_about_us.setOnClickListener(clickListener);
        rl_update_pas.setOnClickListener(clickListener);
        rl_update_mobile.setOnClickListener(clickListener);
        rl_delete_mobile.setOnClickListener(clickListener);
    }

    private void initView() throws Exception {
        btnExit = (TextView) findViewById(R.id.settings_tv_exitlogin);
        clearCache = (RelativeLayout) findViewById(R.id.clearCache);
        pushLine = (RelativeLayout) findViewById(R.id.push_line);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_update_pas = (RelativeLayout) findViewById(R.id.rl_update_pas);
        rl_update_mobile = (RelativeLayout) findViewById(R.id.rl_update_mobile);
        rl_delete_mobile = (RelativeLayout) findViewById(R.id.rl_delete_mobile);
        cacheValue = (TextView) findViewById(R.id.cacheValue);
        // The cache size is read once when the screen is built; afterwards only the clear action
        // below changes this label.
        cacheValue.setText(DataCleanManager.getTotalCacheSize(this));
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A case only runs for a view that was given clickListener in initListener.
            switch (v.getId()) {
                case R.id.settings_tv_exitlogin:   //退出登录
                    logOut();
                    break;
                case R.id.clearCache:            //清空缓存
                    // A local dialog for this confirm only; it shadows the mDialog field, so the
                    // logout loading dialog is left alone.
                    final SweetAlertDialog mDialog = MyDialog.getChoiseDialog(SettingActivity.this, "是否清除应用缓存?");
                    mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            //清空
                            DataCleanManager.clearAllCache(SettingActivity.this);
                            // After clearing, the label is set to a fixed zero value instead of
                            // measuring the cache again.
                            cacheValue.setText("0.0B");
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                    break;

                case R.id.push_line:           //跳转到推送通道
                    // Opens the system app-details page; see requestPermission.
                    requestPermission();
                    break;

                case R.id.back:                //返回上一个界面
                    SettingActivity.this.onBackPressed();
                    break;
                case R.id.rl_about_us:              //进入关于我们界面
                    Intent intentAbout = new Intent(SettingActivity.this,AboutUsActivity.class);
                    startActivity(intentAbout);
                    break;
                case R.id.rl_update_pas:              //进入修改密码界面
                    Intent intent = new Intent(SettingActivity.this,UpdatePasActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_update_mobile:        //进入修改手机号界面
                    Intent mIntent = new Intent(SettingActivity.this, Activity_update_mobile.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_delete_mobile:        //进入删除手机号界面
                    Intent dIntent = new Intent(SettingActivity.this, Activity_delete_mobile.class);
                    startActivity(dIntent);
                    // Only this row also closes the settings screen, so pressing back on the
                    // delete-mobile screen does not return here.
                    finish();
                    break;
            }
        }
    };

    /*
    * 进入应用详情设置界面
    *
    * */
    protected void requestPermission() {
        // The package in the URI is fixed, so the system page shown is always the one for
        // com.lorvavik.
        Uri packageURI = Uri.parse("package:com.lorvavik");
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI));
    }


    //退出登录
    private void logOut() {
        // The loading dialog stays up until onFinished, which runs whether the request succeeds,
        // fails or is cancelled.
        mDialog = MyDialog.getLoadDialog(this, "正在退出");
        mDialog.show();
        String url = "https://www.app-backend.example/mobile/user/logout";
        RequestParams params = new RequestParams(url);
        // The same stored session token is sent both as a parameter and as the token header; if
        // none is stored, an empty string is sent.
        params.addParameter("sessionToken", SharedPreferencesUtils.getString(this, "pk_session", ""));
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Code 110 shows the token dialog, and other codes are ignored; in every case
                    // the local logout in onFinished still runs.
                    if (code.equals("110")) {
                        MyDialog.getTokenDialog(SettingActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; the device is still logged out in
                // onFinished.
                Toast.makeText(SettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Local cleanup lives here and not in onSuccess, so the device is logged out
                // whatever the server replied.
                mDialog.dismiss();

                Intent intent = new Intent();
                intent.setAction("com.o4bs.setting_activity");
                // Any receiver registered for this action is told that the user logged out.
                sendBroadcast(intent);

                //清空消息表
                CityDbHelper instance = CityDbHelper.getInstance(SettingActivity.this);
                SQLiteDatabase db = instance.getWritableDatabase();

                // 开启一个事务
                synchronized (instance) {
                    // The helper instance is shared, so its handle may have been closed; it is
                    // reopened if needed, and the lock on the helper keeps the open check and
                    // beginTransaction together.
                    if (!db.isOpen()) {
                        db = instance.getWritableDatabase();
                    }
                    db.beginTransaction();
                }
                // Every row of the message table is removed so that the next account does not see
                // this user's messages.
                db.execSQL("delete from message");
                DaoConfig.closeDb(null, db, true);


                //删除共享数据
                DataCleanManager.cleanSharedPreference(SettingActivity.this);
                // The login flags and user fields are written as false or empty so that later
                // reads see a logged-out state.
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isOnline", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isLogin", false);
                //清除保存的用户信息
                SharedPreferencesUtils.saveString(SettingActivity.this, "pk_user", "");
                SharedPreferencesUtils.saveString(SettingActivity.this, "customer", "");
                SharedPreferencesUtils.saveString(SettingActivity.this, "updateName", "");
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isEntry", false);

                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isSetBankFront", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isSetBankBack", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isSetIdCardFront", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isSetIdCardBack", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "noEducation", false);

                SharedPreferencesUtils.saveString(SettingActivity.this, "pk_user", "");
                // The session token is cleared only here, after the request above has already sent
                // it.
                SharedPreferencesUtils.saveString(SettingActivity.this, "pk_session", "");

                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isDeal", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isDealPic", false);

                DataCleanManager.cleanExternalCache(SettingActivity.this);

                //跳转到登录界面
                Intent mIntent = new Intent(SettingActivity.this, Activity_login.class);
                startActivity(mIntent);
                // Closing settings takes it off the back stack, so pressing back on the login
                // screen cannot return here.
                finish();

                //退出登录后解除极光推送的别名绑定
                JPushInterface.setAlias(SettingActivity.this, "", new TagAliasCallback() {
                    // The result is ignored; setAlias is called with an empty alias to unbind this
                    // device from the user's push alias.
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
            }
        });
    }
}
