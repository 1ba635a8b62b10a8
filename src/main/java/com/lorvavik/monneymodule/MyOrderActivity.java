/*
 * Shows the user's orders in four tabs: awaiting payment, awaiting shipment, awaiting receipt and
 * completed. setSelect keeps the tab labels, underline views and ViewPager page in step. The pager
 * adapter is attached 100 ms after onCreate through a Handler. That step then selects tab 0, lets
 * the "ouId" extra move to another tab, and registers a page listener so swipes update the header.
 * A separate link opens the full order list screen.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    private LinearLayout ll_back_myorder, ll_obl_myorder, ll_waitsend_myorder, ll_waitrec_myorder, ll_done_myorder;
    private TextView tv_obl_myorder, tv_waitsend_myorder, tv_waitrec_myorder, tv_done_myorder, tv_all_order;
    private View v_obl_myorder, v_waitsend_myorder, v_waitrec_myorder, v_done_myorder;
    private ViewPager vp_myorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        // initViewPager must follow initView, because its delayed task uses vp_myorder and the
        // views that setSelect changes.
        initView();
        initListener();
        initViewPager();
    }

    /**
     * Called from the delayed task after the adapter is set, so the pages exist before
     * setCurrentItem. An ouId of "3" selects tab 2 and "4" selects tab 3. Any other value, a
     * missing extra or a null intent keeps tab 0.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String ouId = intent.getStringExtra("ouId");
            if ("3".equals(ouId)) {
                setSelect(2);
            }else if ("4".equals(ouId)) {
                setSelect(3);
            }
        }
    }

    private void initView() {
        vp_myorder = findViewById(R.id.vp_myorder);
        ll_back_myorder = findViewById(R.id.ll_back_myorder);
        ll_obl_myorder = findViewById(R.id.ll_obl_myorder);
        ll_waitsend_myorder = findViewById(R.id.ll_waitsend_myorder);
        ll_waitrec_myorder = findViewById(R.id.ll_waitrec_myorder);
        ll_done_myorder = findViewById(R.id.ll_done_myorder);
        tv_obl_myorder = findViewById(R.id.tv_obl_myorder);
        tv_waitsend_myorder = findViewById(R.id.tv_waitsend_myorder);
        tv_waitrec_myorder = findViewById(R.id.tv_waitrec_myorder);
        tv_done_myorder = findViewById(R.id.tv_done_myorder);
        tv_all_order = findViewById(R.id.tv_all_order);
        v_obl_myorder = findViewById(R.id.v_obl_myorder);
        v_waitsend_myorder = findViewById(R.id.v_waitsend_myorder);
        v_waitrec_myorder = findViewById(R.id.v_waitrec_myorder);
        v_done_myorder = findViewById(R.id.v_done_myorder);
    }

    private void initListener() {
        ll_back_myorder.setOnClickListener(this);
        ll_obl_myorder.setOnClickListener(this);
        ll_waitsend_myorder.setOnClickListener(this);
        ll_waitrec_myorder.setOnClickListener(this);
        ll_done_myorder.setOnClickListener(this);
        tv_all_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back_myorder: //返回
                finish();
                break;
            case R.id.ll_obl_myorder: //待付款
                setSelect(0);
                break;
            case R.id.ll_waitsend_myorder: //待发货
                setSelect(1);
                break;
            case R.id.ll_waitrec_myorder: //待收货
                setSelect(2);
                break;
            case R.id.ll_done_myorder: //已完成
                setSelect(3);
                break;
            case R.id.tv_all_order: //所有订单
                // Opens the all-orders screen on top of this one; this activity stays in the back
                // stack.
                startActivity(new Intent(this, AllOrderActivity.class));
                break;
        }
    }

    private void initViewPager() {
        // Fragment order sets the page indices 0–3, which must match the tab indices used by
        // setSelect and onClick.
        final List<Fragment> lists = new ArrayList<>();
        if (lists.size() > 0) {
            lists.clear();
        }

        lists.add(new FragmentOrderObl());
        lists.add(new FragmentOrderWaitsend());
        lists.add(new FragmentOrderWaitrec());
        lists.add(new FragmentOrderDone());

        // The Handler is created on the main thread in onCreate, so the task runs there 100 ms
        // later, where view and FragmentManager calls are allowed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = getSupportFragmentManager();
                MyAdapter adapter = new MyAdapter(manager, lists);
                vp_myorder.setAdapter(adapter);
                // Tab 0 is selected first, and initData runs after it so that an ouId extra can
                // replace this default.
                setSelect(0);
                //按传入的 ouId 选中对应页
                initData();

                // Registered after the initial selection, so the setCurrentItem calls above do not
                // pass through this listener; later swipes call setSelect to move the highlight.
                vp_myorder.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        switch (position) {
                            case 0:
                                setSelect(0);
                                break;
                            case 1:
                                setSelect(1);
                                break;
                            case 2:
                                setSelect(2);
                                break;
                            case 3:
                                setSelect(3);
                                break;
                        }
                    }
                });
            }
        }, 100);
    }

    /**
     * Index 0–3 colours the chosen label #4FBEBE and the rest #666666, shows only the chosen
     * underline view, and moves the pager to that page. For example, setSelect(2) highlights the
     * awaiting-receipt label and shows page 2. Any other index changes nothing.
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                tv_obl_myorder.setTextColor(Color.parseColor("#4FBEBE"));
                tv_waitsend_myorder.setTextColor(Color.parseColor("#666666"));
                tv_waitrec_myorder.setTextColor(Color.parseColor("#666666"));
                tv_done_myorder.setTextColor(Color.parseColor("#666666"));

                v_obl_myorder.setVisibility(View.VISIBLE);
                v_waitsend_myorder.setVisibility(View.GONE);
                v_waitrec_myorder.setVisibility(View.GONE);
                v_done_myorder.setVisibility(View.GONE);

                vp_myorder.setCurrentItem(0);
                break;
            case 1:
                tv_obl_myorder.setTextColor(Color.parseColor("#666666"));
                tv_waitsend_myorder.setTextColor(Color.parseColor("#4FBEBE"));
                tv_waitrec_myorder.setTextColor(Color.parseColor("#666666"));
                tv_done_myorder.setTextColor(Color.parseColor("#666666"));

                v_obl_myorder.setVisibility(View.GONE);
                v_waitsend_myorder.setVisibility(View.VISIBLE);
                v_waitrec_myorder.setVisibility(View.GONE);
                v_done_myorder.setVisibility(View.GONE);

                vp_myorder.setCurrentItem(1);
                break;
            case 2:
                tv_obl_myorder.setTextColor(Color.parseColor("#666666"));
                tv_waitsend_myorder.setTextColor(Color.parseColor("#666666"));
                tv_waitrec_myorder.setTextColor(Color.parseColor("#4FBEBE"));
                tv_done_myorder.setTextColor(Color.parseColor("#666666"));

                v_obl_myorder.setVisibility(View.GONE);
                v_waitsend_myorder.setVisibility(View.GONE);
                v_waitrec_myorder.setVisibility(View.VISIBLE);
                v_done_myorder.setVisibility(View.GONE);

                vp_myorder.setCurrentItem(2);
                break;
            case 3:
                tv_obl_myorder.setTextColor(Color.parseColor("#666666"));
                tv_waitsend_myorder.setTextColor(Color.parseColor("#666666"));
                tv_waitrec_myorder.setTextColor(Color.parseColor("#666666"));
                tv_done_myorder.setTextColor(Color.parseColor("#4FBEBE"));

                v_obl_myorder.setVisibility(View.GONE);
                v_waitsend_myorder.setVisibility(View.GONE);
                v_waitrec_myorder.setVisibility(View.GONE);
                v_done_myorder.setVisibility(View.VISIBLE);

                vp_myorder.setCurrentItem(3);
                break;
        }
    }

    /**
     * Serves the pre-built fragments by position; getItem returns the same instance from the list
     * instead of creating a new one.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        List<Fragment> lists = new ArrayList<>();

        public MyAdapter(@NonNull FragmentManager fm, List<Fragment> lists) {
            super(fm);
            // The constructor argument replaces the list made by the field initializer, so the
            // adapter shares the caller's list.
            this.lists = lists;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return lists.get(position);
        }

        @Override
        public int getCount() {
            return lists.size();
        }
    }

}
