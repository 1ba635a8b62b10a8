/*
 * Shows one month's attendance as four swipeable pages (all, late, early, lost), each with a tab
 * line whose label colour and underline mark the current page. The launching intent supplies the
 * month, a start page index and an id; the month also becomes the title text. Tab clicks and page
 * swipes both go through setSelect, which keeps the highlight and the pager on the same page. Any
 * change to the title text, such as a month chosen from the wheel picker, stores the new month and
 * rebuilds all four pages. A result with code 6 also rebuilds them, at a new start page.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.mainmodule.FragmentAllAtt;
import com.lorvavik.mainmodule.FragmentEarlyAtt;
import com.lorvavik.mainmodule.FragmentLateAtt;
import com.lorvavik.mainmodule.FragmentLostAll;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 出勤
 */

public class AllAttActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    private LinearLayout image_line;
    public TextView title_tv;
    private TextView salary_month_tv;
    private LinearLayout all_att_line;
    private LinearLayout lost_att_line;
    private LinearLayout late_att_line;
    private LinearLayout early_att_line;
    private TextView tv_all_att;
    private TextView tv_lost_att;
    private TextView tv_late_att;
    private TextView tv_early_att;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private ViewPager att_vp;
    private String ouId;
    private String month;
    /**
     * Held so that initView and the back button reach the activity through a weak reference
     * instead of a direct field.
     */
    private WeakReference<AllAttActivity> weak;
    /**
     * Start page for each pager build: 0 all, 1 late, 2 early, 3 lost. It is set only from the
     * intent or a code-6 result, never by clicks or swipes.
     */
    private int index=0;

    public String getOuId() {
        return ouId;
    }

    public String  getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_att);
        // Registers this activity in the shared list kept by ActivityUtil.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<AllAttActivity>(this);
        Intent intent=getIntent();
        if (intent!=null){
            // Without an "index" extra the first page (all) is shown. Without "month" or "ouId"
            // those fields stay null.
            index=intent.getIntExtra("index",0);
            month=intent.getStringExtra("month");
            ouId=intent.getStringExtra("ouId");
        }

        if (weak.get() != null) {
            initView(weak.get());
            initViewPager();

        }

    }
    private void initView(AllAttActivity activity) {
        image_line = (LinearLayout) activity.findViewById(R.id.image_line);
        salary_month_tv= (TextView) activity.findViewById(R.id.salary_month_tv);
        all_att_line = (LinearLayout) activity.findViewById(R.id.all_att_line);
        lost_att_line = (LinearLayout) activity.findViewById(R.id.lost_att_line);
        late_att_line = (LinearLayout) activity.findViewById(R.id.late_att_line);
        early_att_line = (LinearLayout) activity.findViewById(R.id.early_att_line);
        tv_all_att = (TextView) activity.findViewById(R.id.tv_all_att);
        tv_lost_att = (TextView) activity.findViewById(R.id.tv_lost_att);
        tv_late_att = (TextView) activity.findViewById(R.id.tv_late_att);
        tv_early_att = (TextView) activity.findViewById(R.id.tv_early_att);
        view1 = activity.findViewById(R.id.view1);
        view2 = activity.findViewById(R.id.view2);
        view3 = activity.findViewById(R.id.view3);
        view4 = activity.findViewById(R.id.view4);
        title_tv= (TextView) activity.findViewById(R.id.title_tv);
        // The title is filled before the text listener is added below, so this first setText does
        // not call afterTextChanged and build the pager a second time.
        title_tv.setText(month);
        att_vp = (ViewPager) activity.findViewById(R.id.att_vp);

        image_line.setOnClickListener(this);
        early_att_line.setOnClickListener(this);
        late_att_line.setOnClickListener(this);
        lost_att_line.setOnClickListener(this);
        all_att_line.setOnClickListener(this);
        salary_month_tv.setOnClickListener(this);
        title_tv.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing.
        if (resultCode == RESULT_CANCELED)
            return;
            // Only result code 6 with data changes the page. The "index" extra defaults to 0, and
            // the pages are rebuilt rather than just switched.
            if (resultCode == 6&&data!=null){
                index=data.getIntExtra("index",0);
               initViewPager();
            }

    }

    /**
     * Creates four new fragments on each call and, after a 100 ms delay on a main-thread Handler,
     * puts them in a new adapter that replaces the old one. Then it selects the page at index and
     * listens for swipes. Because setSelect runs inside the delayed task, setCurrentItem is only
     * called once the adapter is in place.
     */
    private void initViewPager() {
        final List<Fragment> lists = new ArrayList<>();
        if (lists.size()>0){
            lists.clear();
        }
        // List order fixes page positions and must match setSelect and the tab clicks: 0 all, 1
        // late, 2 early, 3 lost.
        lists.add(new FragmentAllAtt());
        lists.add(new FragmentLateAtt());
        lists.add(new FragmentEarlyAtt());
        lists.add(new FragmentLostAll());
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager= AllAttActivity.this.getSupportFragmentManager();
                MyAdapter myAdapter = new MyAdapter(fragmentManager, lists);
                att_vp.setAdapter(myAdapter);
                // If index is outside 0..3, setSelect does nothing: no tab is highlighted and the
                // pager stays on its default page.
                setSelect(index);
                att_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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
                            default:
                                break;
                        }
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }, 100);

    }

    /**
     * The parameter hides the index field, so a selection here does not change which page a later
     * rebuild opens. For each case the chosen label gets the highlight colour and the other three
     * the neutral one, and its underline view is shown while the rest are GONE. The pairs are
     * view1 all, view2 late, view3 early and view4 lost.
     */
    private void setSelect(int index) {
        switch (index) {
            case 0:
                tv_all_att.setTextColor(Color.parseColor("#4FBEBE"));
                tv_lost_att.setTextColor(Color.parseColor("#666666"));
                tv_late_att.setTextColor(Color.parseColor("#666666"));
                tv_early_att.setTextColor(Color.parseColor("#666666"));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                att_vp.setCurrentItem(0);
                break;
            case 1:
                tv_all_att.setTextColor(Color.parseColor("#666666"));
                tv_late_att.setTextColor(Color.parseColor("#4FBEBE"));
                tv_early_att.setTextColor(Color.parseColor("#666666"));
                tv_lost_att.setTextColor(Color.parseColor("#666666"));
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                att_vp.setCurrentItem(1);
                break;
            case 2:
                tv_all_att.setTextColor(Color.parseColor("#666666"));
                tv_late_att.setTextColor(Color.parseColor("#666666"));
                tv_early_att.setTextColor(Color.parseColor("#4FBEBE"));
                tv_lost_att.setTextColor(Color.parseColor("#666666"));
                view3.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                att_vp.setCurrentItem(2);
                break;
            case 3:
                tv_all_att.setTextColor(Color.parseColor("#666666"));
                tv_late_att.setTextColor(Color.parseColor("#666666"));
                tv_early_att.setTextColor(Color.parseColor("#666666"));
                tv_lost_att.setTextColor(Color.parseColor("#4FBEBE"));
                view4.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                att_vp.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * Serves the fragments in the given list, so the page count equals the list size, four here.
     * The field's initial empty list is replaced in the constructor.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        List<Fragment> lists = new ArrayList<>();

        public MyAdapter(FragmentManager fm, List<Fragment> lists) {
            super(fm);
            this.lists = lists;
        }

        @Override
        public Fragment getItem(int position) {
            return lists.get(position);
        }

        @Override
        public int getCount() {
            return lists.size();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                // The back area closes the activity.
                weak.get().finish();
                break;
            case R.id.salary_month_tv:
                View view=findViewById(R.id.wheelviews);
                WheelViews wheelViews= (WheelViews) view;
                // Opens the wheel picker tied to title_tv. A changed title then reaches
                // afterTextChanged.
                WheelUtil.getDataWheel(wheelViews,title_tv,this)
                .show(v);
                break;
            case R.id.all_att_line:
              setSelect(0);
                break;
            case R.id.late_att_line:
                setSelect(1);
                break;
            case R.id.early_att_line:
                setSelect(2);
                break;
            case R.id.lost_att_line:
               setSelect(3);
                break;
            default:
                break;
        }
    }

    /**
     * Only afterTextChanged is used; this callback and onTextChanged are required by TextWatcher
     * and do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        month=title_tv.getText().toString();
        initViewPager();
    }
}
