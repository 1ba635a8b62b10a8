/*
 * Displays local image paths full screen in a ViewPager, one page per path, and lets the user
 * delete the page on show. The pager listener, the counter and the delete action share
 * currentIndex and imageList and keep them in step. The back arrow, the system back key and
 * deleting the last image all go through back(), which is the only place a result is set.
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
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 大图查看：从 currentIndex 开始左右翻看 imageList 里的本地图片，可删除当前图片；
 * 返回时以结果码 1 带回剩下的 imageList
 */
public class CommentLargeImageActivity extends BaseActivity {
    /**
     * These extra names are shared with the caller; KEY_IMAGE_LIST carries the list in and also
     * carries the shortened list back.
     */
    public static final String KEY_IMAGE_LIST = "imageList";
    public static final String KEY_CURRENT_INDEX = "currentIndex";
    /**
     * 返回码：调用方据此取回剩下的图片
     */
    private static final int RESULT_CODE_LARGE_IMAGE = 1;
    private LinearLayout ll_large_image_back;
    private TextView tv_large_image_index;
    private TextView tv_large_image_delete;
    private ViewPager vp_large_image;
    private ArrayList<String> imageList;
    private int currentIndex;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LargeImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_large_image);
        initView();
        initData();
    }

    private void initView() {
        ll_large_image_back = (LinearLayout) findViewById(R.id.ll_large_image_back);
        tv_large_image_index = (TextView) findViewById(R.id.tv_large_image_index);
        tv_large_image_delete = (TextView) findViewById(R.id.tv_large_image_delete);
        vp_large_image = (ViewPager) findViewById(R.id.vp_large_image);
        ll_large_image_back.setOnClickListener(this);
        tv_large_image_delete.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing list becomes an empty one, so getCount, showIndex and deleteCurrent never see
        // null.
        imageList = intent.getStringArrayListExtra(KEY_IMAGE_LIST);
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        // The index defaults to 0 when the caller passes none.
        currentIndex = intent.getIntExtra(KEY_CURRENT_INDEX, 0);
        imageLoader = ImageLoaderUtil.getLoader(this);
        options = ImageLoaderUtil.getRecOptions();
        adapter = new LargeImageAdapter();
        vp_large_image.setAdapter(adapter);
        // The listener is added after setCurrentItem, so the starting page never reaches
        // onPageSelected; the showIndex call below draws the first counter instead.
        vp_large_image.setCurrentItem(currentIndex);
        vp_large_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                showIndex();
            }
        });
        showIndex();
    }

    /**
     * 标题显示“当前第几张/共几张”
     */
    private void showIndex() {
        // The counter is one-based: currentIndex 0 of 3 images reads "1/3".
        tv_large_image_index.setText((currentIndex + 1) + "/" + imageList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_large_image_back:
                back();
                break;
            case R.id.tv_large_image_delete:
                deleteCurrent();
                break;
        }
    }

    /**
     * 删除当前图片，删完了就直接返回
     */
    private void deleteCurrent() {
        // This guards remove against an empty list, where any index would throw.
        if (imageList.isEmpty()) {
            back();
            return;
        }
        imageList.remove(currentIndex);
        if (imageList.isEmpty()) {
            back();
            return;
        }
        // Deleting the last page steps back one, e.g. 3 images at index 2 leave 2 images at index
        // 1, shown as "2/2". Deleting a middle page keeps the index, which now points at the next
        // image.
        if (currentIndex >= imageList.size()) {
            currentIndex = imageList.size() - 1;
        }
        // Together with POSITION_NONE in getItemPosition, this makes the pager drop every cached
        // page, so no page keeps showing a removed path.
        adapter.notifyDataSetChanged();
        vp_large_image.setCurrentItem(currentIndex);
        showIndex();
    }

    private void back() {
        Intent data = new Intent();
        // The same list object that deleteCurrent shortened is sent back, so every deletion
        // reaches the caller.
        data.putStringArrayListExtra(KEY_IMAGE_LIST, imageList);
        setResult(RESULT_CODE_LARGE_IMAGE, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private class LargeImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(CommentLargeImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoader.displayImage("file://" + imageList.get(position), imageView, options);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The ImageView itself is the page key, which is why isViewFromObject compares by
            // identity.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt after a delete
            return POSITION_NONE;
        }
    }
}
