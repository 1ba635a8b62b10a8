/*
 * Runs a job-search screen that pairs an auto-advancing banner carousel with a three-tab ViewPager
 * of list fragments, a search box and a city picker. onCreate looks up the views and starts the
 * asynchronous banner download. It then builds the tab pager and wires the listeners last. The
 * search text and chosen area id are stored on the activity and exposed through the CityInterface
 * getters. Every submitted search, cancel or city change rebuilds all three fragments so they see
 * the new values. The banner views, dots and position counters are shared by the download
 * callback, the timer handler and the banner page listener.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorvavik.Bean.JobCity;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.mainmodule.FragmentPageAll;
import com.lorvavik.mainmodule.FragmentPagePart;
import com.lorvavik.mainmodule.FragmentPagePractice;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.KeyBordUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own click, editor-action and text listener, so initListener registers this
 * same instance on several views.
 */
public class ApplicantActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,TextWatcher,CityInterface {

    private ViewPager mPageVp;//ViewPager
    private TextView mTabChatTv, mTabFriendTv, mTabContactsTv, tv_city;//导航文字
    private View tb_view1, tb_view2, tb_view3;//导航底部垂直线
    private LinearLayout id_tab_chat_ll, id_tab_friend_ll, id_tab_contacts_ll,ll_applicant_back,ll_applicant_city;//导航按钮

    private java.util.List<Fragment> mFragmentList;
    private FragmentViewPagerAdapter mFragmentAdapter;
    private EditText et_applicant_search;
    private  TextView tv_apolicant_cancel;
    /**
     * Set only by an IME search, so that cancel rebuilds the tabs only when a submitted search
     * filtered them.
     */
    private boolean searched;
    /** 当前选中页面，默认选中第一个 */
    private int currentIndex = 0;
    /**
     * Banner position advanced by the timer handler and overwritten by manual swipes, so autoplay
     * continues from the page the user left.
     */
    private int currPage = 0;
    /**
     * Previously selected banner page, whose dot is set back to normal when another page is
     * selected.
     */
    private int oldPage = 0;

    /**
     * Null until a city is picked; set in onActivityResult and read through getAreaId.
     */
    public String areaId;
    public String areaName;

    private List<String> images;
    private ViewPager vp_applicant_image;
    private ArrayList<ImageView> imageSource;
    private WeakReference<ApplicantActivity> weak;
    /**
     * Created only in dealPhotos once banner data arrives, so it stays null if the request fails;
     * hence the null check in onDestroy.
     */
    private ScheduledExecutorService executorService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set first, because initData, initListener and the callbacks all dereference it.
        weak = new WeakReference<>(this);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_applicant);
        images = new ArrayList<>();
        initview();
        // Asynchronous: the carousel is built only when the request succeeds, while initData
        // builds the tab pager right away.
        initImages();
        // Search string is set to "" before the fragments are created, so getSearchStr returns ""
        // rather than null.
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        if (executorService != null) {
            // shutdownNow cancels the repeating banner task, so no further page-switch messages
            // are posted once the activity is gone.
            executorService.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Only looks up views; behaviour is attached later in initListener.
     */
    private void initview() {
        mPageVp = findViewById(R.id.vp_applicant_position);
        vp_applicant_image = findViewById(R.id.vp_applicant_image);
        // 找到三个按钮控件
        mTabContactsTv = findViewById(R.id.id_contacts_tv);
        mTabFriendTv = findViewById(R.id.id_friend_tv);
        mTabChatTv = findViewById(R.id.id_chat_tv);
        tv_city = findViewById(R.id.tv_city);

        // 找到三个垂直控件
        tb_view1 = findViewById(R.id.tb_view1);
        tb_view2 = findViewById(R.id.tb_view2);
        tb_view3 = findViewById(R.id.tb_view3);

        //三个上方按钮
        id_tab_chat_ll = findViewById(R.id.id_tab_chat_ll1);
        id_tab_friend_ll = findViewById(R.id.id_tab_friend_ll1);
        id_tab_contacts_ll = findViewById(R.id.id_tab_contacts_ll1);
        //返回键
        ll_applicant_back = findViewById(R.id.ll_applicant_back);
        //其他
        ll_applicant_city = findViewById(R.id.ll_applicant_city);
        tv_apolicant_cancel = findViewById(R.id.tv_apolicant_cancel);
        et_applicant_search = findViewById(R.id.et_applicant_search);

    }

    private void initData(){
        weak.get().setSearchStr("");
        initViewpager();
    }

    private void initListener() {
        ll_applicant_back.setOnClickListener(weak.get());
        ll_applicant_city.setOnClickListener(weak.get());
        tv_apolicant_cancel.setOnClickListener(weak.get());
        id_tab_chat_ll.setOnClickListener(weak.get());
        id_tab_friend_ll.setOnClickListener(weak.get());
        id_tab_contacts_ll.setOnClickListener(weak.get());
        et_applicant_search.setOnEditorActionListener(this);
        et_applicant_search.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tab buttons move the pager and highlight their tab directly; onPageSelected also runs
        // when the item changes, and it resets the other tabs' text colour.
        switch (v.getId()) {
            case R.id.id_tab_chat_ll1:
                mPageVp.setCurrentItem(0);
                selectFrist();
                currentIndex = 0;
                break;
            case R.id.id_tab_friend_ll1:
                mPageVp.setCurrentItem(1);
                selectSecond();
                currentIndex = 1;
                break;
            case R.id.id_tab_contacts_ll1:
                mPageVp.setCurrentItem(2);
                selectThrid();
                currentIndex = 2;
                break;
            case R.id.ll_applicant_back:
                KeyBordUtil.hideKeyBord(weak.get(), et_applicant_search);
                weak.get().finish();
                break;
            case R.id.ll_applicant_city:
                Intent intent = new Intent(weak.get(), CityListActivity.class);
                // The "class" extra tells the city picker which screen launched it; request code
                // 10 is matched in onActivityResult.
                intent.putExtra("class","ApplicantActivity");
                startActivityForResult(intent, 10);
                break;

            case R.id.tv_apolicant_cancel:
                // setText fires onTextChanged, which shows cancel and hides the city button, so
                // the two visibility lines below must come after it to restore the normal state.
                et_applicant_search.setText("");
                tv_apolicant_cancel.setVisibility(View.GONE);
                ll_applicant_city.setVisibility(View.VISIBLE);
                KeyBordUtil.hideKeyBord(weak.get(), et_applicant_search);

                // Cancelling text that was only typed and never submitted leaves the current tab
                // lists untouched.
                if (searched){
                    searched = false;
                    weak.get().setSearchStr("");
                    initViewpager();
                }
                break;
        }
    }

    /**
     * Fetches banner URLs; when the status code is "0", each "data" entry is appended to images
     * and the carousel is built. Other codes or bad JSON leave it unbuilt, and a network error
     * shows a toast.
     */
    private void initImages() {
        RequestParams params = new RequestParams("https://www.jobapp.example/mobile/ADManager/homeADImages");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");

                    if (code.equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            Object data1 = data.get(i);
                            // Each array entry is taken as a plain URL string.
                            String url = (String) data1;
                            images.add(url);
                        }
                        dealPhotos();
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Wraps each URL in an ImageView, pads to at least three pages, binds the three dots, then
     * attaches the adapter and listener and starts the timer. For example, one URL gives one
     * remote page plus two fillers, three in all; five URLs give five pages but still only three
     * dots.
     */
    private void dealPhotos() {
        imageSource = new ArrayList<>();

        ImageLoader loader = ImageLoaderUtil.getLoader(weak.get());
        // The placeholder drawable is shown while loading, on failure and for empty URIs. RGB_565
        // uses two bytes per pixel instead of four for ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.moren_picture)
                .showImageOnFail(R.mipmap.moren_picture)
                .showImageOnLoading(R.mipmap.moren_picture)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).build();

        for (int i = 0; i < images.size(); i++) {
            final ImageView iv = new ImageView(weak.get());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);//设置整屏
            // The image-processing style is appended as a query string to every banner URL before
            // loading.
            String image = images.get(i)+"?x-oss-process=style/AD";
            //阿里云图片
            loader.displayImage(image, iv, options);
            imageSource.add(iv);
        }

        // 不足三张时用默认图片补齐
        if (imageSource.size() < 3) {
            // Starting at the current size adds exactly the missing fillers: with size 1, i runs
            // over 1 and 2, adding two views.
            for (int i = imageSource.size(); i < 3; i++) {
                ImageView iv = new ImageView(weak.get());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);//设置整屏
                // Filler pages load a fixed drawable URI with the loader's default options, not
                // the options built above.
                loader.displayImage("drawable://2131558544", iv);
                imageSource.add(iv);
            }
        }
        // Always these three dot views whatever the page count; onPageSelected guards positions
        // past them.
        dots = new ArrayList<View>();

        dots.add(findViewById(R.id.dot1));
        dots.add(findViewById(R.id.dot2));
        dots.add(findViewById(R.id.dot3));

        MyPagerAdapter adapter = new MyPagerAdapter();
        vp_applicant_image.setAdapter(adapter);
        MyPageChangeListener pageChangeListener = new MyPageChangeListener();
        vp_applicant_image.setOnPageChangeListener(pageChangeListener);
        // The executor thread only posts messages; the page change itself runs in the handler.
        executorService = Executors.newSingleThreadScheduledExecutor();

        // 每隔2秒钟切换一张图片
        executorService.scheduleAtFixedRate(new ViewPagerTask(), 2, 2, TimeUnit.SECONDS);

    }

    /**
     * Creates three new fragments and a fresh adapter on every call, which is how search and city
     * changes reach the lists. It restores currentIndex so the user stays on the same tab.
     */
    public void initViewpager() {

        mFragmentList = new ArrayList<>();
        // 初始化三个Fragment页面
        Fragment fragmentPart = new FragmentPagePart();
        Fragment fragmentPractice = new FragmentPagePractice();
        Fragment fragmentAll = new FragmentPageAll();

        mFragmentList.add(fragmentPart);
        mFragmentList.add(fragmentPractice);
        mFragmentList.add(fragmentAll);

        // 初始化ViewPager Adapter
        FragmentManager manager = getSupportFragmentManager();
        mFragmentAdapter = new FragmentViewPagerAdapter(manager, mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mFragmentAdapter.notifyDataSetChanged();
        // 设置ViewPager最大缓存的页面个数
        mPageVp.setOffscreenPageLimit(3);
        // 设置ViewPager当前页面
        mPageVp.setCurrentItem(currentIndex);
        // 选中当前页对应的导航
        if (currentIndex == 0) {
            selectFrist();
        } else if (currentIndex == 1) {
            selectSecond();
        } else if (currentIndex == 2) {
            selectThrid();
        }
        // 添加ViewPager页面切换监听器
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Colours are reset first because each select method colours only its own tab's
                // text.
                resetTextView();
                currentIndex = position;
                switch (position) {
                    case 0:
                        selectFrist();
                        break;
                    case 1:
                        selectSecond();
                        break;
                    case 2:
                        selectThrid();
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

    /**
     * Colours the third tab's text, shows only its underline and clears the other two buttons'
     * background resources; other tabs' text colours are left to resetTextView.
     */
    private void selectThrid() {
        mTabContactsTv.setTextColor(Color.parseColor("#4FBEBE"));
        id_tab_chat_ll.setBackgroundResource(0);
        id_tab_friend_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.GONE);
        tb_view2.setVisibility(View.GONE);
        tb_view3.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as selectThrid for the second tab.
     */
    private void selectSecond() {
        mTabFriendTv.setTextColor(Color.parseColor("#4FBEBE"));
        id_tab_chat_ll.setBackgroundResource(0);
        id_tab_contacts_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.GONE);
        tb_view2.setVisibility(View.VISIBLE);
        tb_view3.setVisibility(View.GONE);
    }

    /**
     * Same pattern as selectThrid for the first tab.
     */
    private void selectFrist() {
        mTabChatTv.setTextColor(Color.parseColor("#4FBEBE"));
        id_tab_friend_ll.setBackgroundResource(0);
        id_tab_contacts_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.VISIBLE);
        tb_view2.setVisibility(View.GONE);
        tb_view3.setVisibility(View.GONE);
    }

    /**
     * 重置三个按钮的文字颜色
     */
    private void resetTextView() {
        mTabChatTv.setTextColor(Color.BLACK);
        mTabFriendTv.setTextColor(Color.BLACK);
        mTabContactsTv.setTextColor(Color.BLACK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 16 for request 10 with non-null data is handled; anything else leaves
        // the area and tabs as they were.
        if (resultCode == 16 && requestCode == 10 && data != null) {
            JobCity jobCityBean = (JobCity) data.getSerializableExtra("city");
            areaId = jobCityBean.getAreaId();
            areaName = jobCityBean.getAreaName();
            // replace removes every "市" from the label only, so areaName keeps the full name that
            // was received.
            if (areaName.contains("市")){
                tv_city.setText(areaName.replace("市",""));
            }else {
                tv_city.setText(areaName);
            }
            weak.get().setAreaId(areaId);
            // The tabs are rebuilt so the new fragments read the updated area id.
            initViewpager();
        }
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Null until initData sets "", then holds the submitted search text, and is reset to "" by
     * cancel.
     */
    private String searchStr;

    @Override
    public String getSearchStr() {
        return searchStr;
    }

    @Override
    public void setSearchStr(String str) {
        this.searchStr = str;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; returning false does not consume the event, so the
        // editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            KeyBordUtil.hideKeyBord(weak.get(), et_applicant_search);
            weak.get().setSearchStr(et_applicant_search.getText().toString());
            initViewpager();
            // Marks that the tabs are now filtered, so cancel knows a rebuild is needed.
            searched = true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text change, clearing included, swaps the city button for the cancel button; cancel
        // reverses this after its own setText.
        tv_apolicant_cancel.setVisibility(View.VISIBLE);
        ll_applicant_city.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }



    /**
     * Runs every two seconds on the executor thread and only posts a message, so the pager is
     * touched from the handler.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);// 通过Handler切换图片
        }
    }

    // 利用 Handler 刷新 UI
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Wraps modulo the page count: with three pages, 2 becomes (2+1)%3 = 0. The count is
            // at least three because of the padding in dealPhotos.
            currPage = (currPage + 1) % imageSource.size();
            vp_applicant_image.setCurrentItem(currPage);
        }
    };

    /**
     * Tracks whether the last scroll came from a drag, and at idle makes manual swipes wrap
     * between the first and last banner.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        // 当页面滑动到某个状态
        @Override
        public void onPageScrollStateChanged(int state) {
            // state有三种状态值：
            // 1：手指拖动
            // 2.自动切换
            // 0.什么都没有
            switch (state) {
                // At idle with the flag false, for example after dragging to index 2 of three
                // pages, the pager jumps to 0; at index 0 it jumps to the last page.
                case 0:
                    // 手动滑到最后一页时跳回第一页，滑到第一页时跳到最后一页
                    if (vp_applicant_image.getCurrentItem() == vp_applicant_image.getAdapter().getCount() - 1
                            && !isAutoPlay) {
                        vp_applicant_image.setCurrentItem(0);

                    } else if (vp_applicant_image.getCurrentItem() == 0 && !isAutoPlay) {
                        vp_applicant_image.setCurrentItem(
                                vp_applicant_image.getAdapter().getCount() - 1);

                    }
                    break;
                case 1:
                    // Dragging clears the flag.
                    isAutoPlay = false;
                    break;
                default:
                    // Settling sets the flag, so the wrap jump happens only when idle follows a
                    // drag directly without settling.
                    isAutoPlay = true;
                    break;
            }


        }

        /**
         * Per-listener field; starts false, so the first idle state can trigger a wrap.
         */
        boolean isAutoPlay = false;

        // 当页面滚动
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // 当页面被选中
        @Override
        public void onPageSelected(int position) {
            // 将相应位置的点设置为选中状态
            if (position < dots.size()) {
                // Only the first three positions have a dot; later banner pages light none.
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            }

            // 还原上一个位置背景
            if (oldPage < dots.size()) {
                // Restores the previous position's dot before oldPage is overwritten.
                dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
            }
            // 实时变化 oldPage
            oldPage = position;
            // Syncs the timer's counter, so the next auto advance goes to the page after the one
            // swiped to.
            currPage = position;

        }

    }

    /**
     * Pages are the prebuilt ImageViews; instantiateItem adds the view and returns it as its own
     * key, which is why isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return  imageSource.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view so it can be added again when the page returns.
            container.removeView(imageSource.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageSource.get(position));

            return imageSource.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Assigned in dealPhotos; null until banner data has been loaded.
     */
    private ArrayList<View> dots;

}
