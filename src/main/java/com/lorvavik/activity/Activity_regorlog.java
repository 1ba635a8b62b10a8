/*
 * Entry screen with two choices: the login text opens the login activity and the register text
 * opens the registration activity. The activity is its own click listener, so both views share one
 * onClick that picks the target by view id. It does not finish itself, so it stays under the
 * screen it opens, and it adds itself to ActivityUtil.activityList on creation.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;

public class Activity_regorlog extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Activity_regorlog";
    private TextView tv_login,tv_regiest;
    private View rl_offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regorlog);
        ActivityUtil.activityList.add(this);
        initView();
        initListener();
    }

    private void initListener() {
        tv_login.setOnClickListener(this);
        tv_regiest.setOnClickListener(this);
    }

    private void initView() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_regiest = (TextView) findViewById(R.id.tv_regiest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                startActivity(new Intent(this,Activity_login.class));
                break;
            case R.id.tv_regiest:
                startActivity(new Intent(this,Activity_reg.class));
                break;
        }
    }
}
