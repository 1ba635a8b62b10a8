/*
 * Shows the onboarding pages. initView builds three full-page ImageViews and hands them to a
 * ViewPager through an adapter that adds and removes those same view instances as pages scroll in
 * and out. Tapping the last page saves the isFirstIn flag as false, starts Activity_login and
 * finishes this activity.
 */
package com.lorvavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 引导页
 */
public class Activity_guide extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        initView();
    }
    //初始化组件或控件
    private void initView() {
        ViewPager vp = (ViewPager) findViewById(R.id.view_pager);
        List<View> pages=new ArrayList<>();
        ImageView iv1=new ImageView(this);
        iv1.setBackgroundResource(R.drawable.one);
        ImageView iv2=new ImageView(this);
        iv2.setBackgroundResource(R.drawable.two);
        ImageView iv3=new ImageView(this);
        iv3.setBackgroundResource(R.drawable.one);

        pages.add(iv1);
        pages.add(iv2);
        pages.add(iv3);

        ViewPagerAdapter adapter=new ViewPagerAdapter(this,pages);
        vp.setAdapter(adapter);
    }
    /**
     * Each position maps to one fixed view from pages, so destroyItem must detach a page before
     * ViewPager asks for it again, because adding a view that still has a parent throws.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private Context context;
        private  List<View> pages;
        //是否首次进入
        private boolean isFrist =true;
        public ViewPagerAdapter(Context context,List<View> pages) {
            this.context=context;
            this.pages=pages;
        }

        //销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager vp=(ViewPager)container;
            vp.removeView(pages.get(position));

        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img=(ImageView)pages.get(position);
            ViewPager vp= (ViewPager) container;
            vp.addView(img,0);
            // Only the last page gets a listener, which with three pages is position 2.
            // setOnClickListener replaces any earlier listener, so re-instantiating the page does
            // not stack handlers.
            if(position==pages.size()-1){
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isFrist =false;
                        // isFrist was set to false on the line before, so the value saved here is
                        // always false.
                        SharedPreferencesUtils.saveBoolean(Activity_guide.this, "isFirstIn",isFrist);
                        Activity_guide.this.startActivity(new Intent(Activity_guide.this, Activity_login.class));
                        ((Activity)context).finish();
                    }
                });
            }


            return img;
        }

        //viewer是否为object生成的界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key object.
            return arg0 == arg1;
        }
        //返回要滑动的VIew个数
        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
