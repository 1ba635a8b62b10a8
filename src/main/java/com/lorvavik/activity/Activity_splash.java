/*
 * Launch screen that shows a welcome image for 800 ms and then sends the user on to the next
 * screen. It resumes JPush if push was stopped, and reports resume and pause to JPush as the
 * screen's lifecycle changes. Routing reads two saved flags: a logged-in user goes to the main
 * screen; otherwise the guide opens while isFirstIn is unset or true, and the login screen opens
 * in every other case.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.SharedPreferencesUtils;

/**
 * 启动页
 *
 */
public class Activity_splash extends BaseActivity {
    private ImageView mLogoIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        /**极光推送*/
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        initView();
        startAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void initView() {
        mLogoIv =  (ImageView) findViewById(R.id.splash_logo_iv);
    }

    private void startAnimation() {
        mLogoIv.setBackgroundResource(R.mipmap.welcome);
        // The delay is posted on the logo view; finish after startActivity removes the splash, so
        // going back from the next screen does not return here.
        mLogoIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isLogin is checked first, so a logged-in user skips the guide even if isFirstIn
                // is still true; isFirstIn defaults to true, so a fresh install sees the guide.
                if (SharedPreferencesUtils.getBoolean(Activity_splash.this, "isLogin", false)) {
                    startActivity(new Intent(Activity_splash.this, MainActivity.class));
                } else if (SharedPreferencesUtils.getBoolean(Activity_splash.this, "isFirstIn", true)) {
                    startActivity(new Intent(Activity_splash.this, Activity_guide.class));
                } else {
                    startActivity(new Intent(Activity_splash.this, Activity_login.class));
                }
                finish();
            }
        }, 800);

    }
}
