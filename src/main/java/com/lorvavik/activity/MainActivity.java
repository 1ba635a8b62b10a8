/*
 * Hosts five tab pages in one container. showTab hides the previous fragment and either adds or
 * shows the chosen one, so each page keeps its state while hidden. The same index links a tab
 * view, its fragment, the fragment tag "tabN" and the saved "current_tab" value, so all four must
 * stay in the same order. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, lets other screens jump to the position tab or close this activity.
 */
package com.lorvavik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.mainmodule.FragmentPageMain;
import com.lorvavik.mainmodule.FragmentPagePosition;
import com.lorvavik.minemodule.FragmentPageMine;
import com.lorvavik.monneymodule.FragmentPageMoney;
import com.lorvavik.newsmodule.FragmentPageNews;
import com.lorvavik.utils.ActivityUtil;

/**
 * 主页面：首页、职位、消息、时币商城、我的 五个标签页
 */
public class MainActivity extends BaseActivity {
    /**
     * 消息标签上的未读红点
     */
    public ImageView small_red_image3;

    private String ouId;
    private String staffId;
    private String status;
    private String areaId;

    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * Index of the visible tab, or -1 before the first showTab; starting at -1 makes the first
     * call skip the hide step.
     */
    private int current = -1;
    private MainReceiver mainReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityUtil.activityList.add(this);
        small_red_image3 = (ImageView) findViewById(R.id.small_red_image3);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_main), (TextView) findViewById(R.id.tab_position),
                (TextView) findViewById(R.id.tab_news), (TextView) findViewById(R.id.tab_money),
                (TextView) findViewById(R.id.tab_mine)};
        fragments = new Fragment[]{new FragmentPageMain(), new FragmentPagePosition(), new FragmentPageNews(),
                new FragmentPageMoney(), new FragmentPageMine()};
        // Tabs and fragments are paired by array index, so both arrays must list the pages in the
        // same order.
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            // After recreation the fragment manager has already re-attached the fragments added
            // under "tab0" to "tab4". Reusing them (for example, "tab2" replacing the new
            // FragmentPageNews) makes showTab show the existing page instead of adding a second
            // copy.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Reopens the tab stored in onSaveInstanceState, or tab 0 on a fresh start.
        showTab(savedInstanceState != null ? savedInstanceState.getInt("current_tab", 0) : 0);

        mainReceiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.o4bs.position.action");
        filter.addAction("com.o4bs.setting_activity");
        // Must stay paired with the unregister in onDestroy, because unregistering a receiver that
        // was never registered throws.
        registerReceiver(mainReceiver, filter);
    }

    /**
     * 切换标签页，已创建的页面只隐藏不销毁
     */
    public void showTab(int index) {
        // Tapping the visible tab again, or receiving the position broadcast while already on that
        // tab, changes nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_container, fragments[index], "tab" + index);
        }
        // Allowing state loss lets a switch triggered by the broadcast after onSaveInstanceState
        // commit without throwing. Such a change can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.parseColor("#999999"));
        }
        current = index;
    }

    public void setouId(String ouId) {
        this.ouId = ouId;
    }

    public void setstaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getstaffId() {
        return staffId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_tab", current);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mainReceiver);
        super.onDestroy();
    }

    /**
     * 首页“更多职位”切到职位标签；退出登录时关闭主页面
     */
    class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The position action selects index 1, the position tab; the settings action closes
            // this screen.
            if ("com.o4bs.position.action".equals(intent.getAction())) {
                showTab(1);
            } else if ("com.o4bs.setting_activity".equals(intent.getAction())) {
                finish();
            }
        }
    }
}
