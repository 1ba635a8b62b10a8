/*
 * Shows a swipeable full-screen gallery of product images. initData reads relative paths from the
 * "images" extra and shows their total, and dealPhotos builds one ImageView per path, loading each
 * from a fixed host. MyPagerAdapter hands out those prebuilt views directly, while
 * MyPageChangeListener updates the 1-based page label and wraps around at either end. Tapping any
 * image or the back bar closes the screen.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.EvaluationPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity {
    private static final String TAG = "ImagePreviewActivity";
    private LinearLayout ll_preview_back;
    private ViewPager vp_goods_pics;
    private TextView tv_current_number;
    private TextView tv_pics_number;
    /**
     * Holds the index of the last selected page, set in onPageSelected.
     */
    private int currPage;
    private int count;
    private ArrayList<ImageView> imageSource;   //ViewPager数据源
    private ArrayList<String> images;
    private EvaluationPojo evaluationPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ll_preview_back = (LinearLayout) findViewById(R.id.ll_preview_back);
        vp_goods_pics = (ViewPager) findViewById(R.id.vp_goods_pics);
        tv_current_number = (TextView) findViewById(R.id.tv_current_number);
        tv_pics_number = (TextView) findViewById(R.id.tv_pics_number);
    }

    private void initData() {
        images=new ArrayList<>();
        Intent intent=getIntent();
        if (intent!=null){
            // getExtras() must return a bundle holding an "images" list here; the raw cast accepts
            // any ArrayList.
            images=(ArrayList)intent.getExtras().get("images");
            // Only the total is set here; the current-page label changes only when onPageSelected
            // fires.
            tv_pics_number.setText(""+images.size());
            dealPhotos(images);
        }
    }

    private void initListener() {
        ll_preview_back.setOnClickListener(this);
    }

    /**
     * 设置ViewPager数据源
     * @param images 图片集合
     */
    private void dealPhotos(ArrayList<String> images) {
        imageSource = new ArrayList<>();

        ImageLoader loader = ImageLoaderUtil.getLoader(this);

        DisplayImageOptions options = ImageLoaderUtil.getRecOptions();
        for (int x = 0; x <images.size() ; x++) {
            // Every image gets its own ImageView up front, so the pager never creates views
            // lazily.
            ImageView dynamicPic = new ImageView(this);
            dynamicPic.setScaleType(ImageView.ScaleType.FIT_CENTER);

                loader.displayImage("http://images.example/"+images.get(x), dynamicPic, options);

            imageSource.add(dynamicPic);
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
        vp_goods_pics.setAdapter(myPagerAdapter);
        MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
        vp_goods_pics.setOnPageChangeListener(myPageChangeListener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ll_preview_back:
                finish();
                break;

        }
    }

    /**
     * ViewPager适配器
     */
    private class MyPagerAdapter extends PagerAdapter{

        /**
         * One page per prebuilt view, so the page count equals the number of paths received.
         */
        @Override
        public int getCount() {
            return imageSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches its key only when
            // both are that same view.
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the prebuilt view so it has no parent and can be added again when the page
            // returns.
            container.removeView(imageSource.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The click listener is set again on every instantiation, and any tap on an image
            // closes the screen.
            imageSource.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageSource.get(position));
            return imageSource.get(position);
        }


    }

    /**
     * ViewPager滑动时监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Set true when the pager settles (state 2) and false on a drag (state 1). Wrapping
         * happens only when the pager goes idle after a drag with no settling in between.
         */
        boolean isAutoPlay = false;


        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case 0:// 空闲

                    // Idle on the last page jumps to the first and idle on the first jumps to the
                    // last; for example, with 4 images, idle at index 3 goes to index 0.
                    if (vp_goods_pics.getCurrentItem() == vp_goods_pics.getAdapter()
                            .getCount() - 1 && !isAutoPlay) {
                        vp_goods_pics.setCurrentItem(0);

                    } else if (vp_goods_pics.getCurrentItem() == 0 && !isAutoPlay) {
                        vp_goods_pics.setCurrentItem(vp_goods_pics.getAdapter()
                                .getCount() - 1);

                    }

                    break;
                case 1:// 拖动
                    isAutoPlay = false;

                    break;
                default:// 自动滑向目标页
                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Pages are 0-based, so the label shows pos + 1; for example, position 0 reads "1".
            tv_current_number.setText(""+(pos+1));
            currPage = pos;
        }
    }
}
