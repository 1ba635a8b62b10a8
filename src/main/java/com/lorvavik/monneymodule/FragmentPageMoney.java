/*
 * Runs the shop home page as a fragment with three parts: a top banner carousel, a hot-goods list
 * and a cart badge, each filled by its own HTTP GET through xUtils. onCreateView builds the views,
 * wires the listeners and fetches the banner image URLs once. Each onResume fetches the hot-goods
 * list again and, for a logged-in user, the cart count. dealPhotos turns the banner URLs into
 * pager pages and starts a two-second scheduled task that posts to the main-thread handler, and
 * the handler advances the shared currPage. onPageSelected keeps currPage, oldPage and the three
 * indicator dots in step, and onDestroyView stops the timer and drops pending messages.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.MerchInfoPojo;
import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.adapter.MerchandiseAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PrintUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.SListView;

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

public class FragmentPageMoney extends BaseFragment implements SListView.IXListViewListener, MerchandiseAdapter.MerchClickListener {
    /**
     * Prefix for the System.out debug lines printed from the request callbacks.
     */
    private static String TAG = "FragmentPageMoney";
    private TextView tv_my_order;//我的订单
    private TextView tv_no_content; //商品列表无内容
    private ImageButton btn_cart; //购物车 图标
    private FrameLayout fl_cart;
    private TextView tv_cart_number;//购物车 显示条目的布局
    private LinearLayout ll_search_go_store; //搜索
    private List<String> images;
    private ArrayList<ImageView> imageSource;
    private ViewPager viewPager;
    private ArrayList<View> dots;// 图片标题正文的那些点
    /**
     * Index of the banner page on screen. Both onPageSelected and the handler write it, so
     * auto-advance carries on from a page the user swiped to.
     */
    private int currPage = 0;// 当前页
    /**
     * Cart count from the last successful count request. It is not reset between calls, so if a
     * later request fails, onFinished redraws the badge from the previous value, or from 0 on
     * first use.
     */
    private int count;
    /**
     * Index whose dot is currently drawn focused; the next onPageSelected sets that dot back to
     * normal.
     */
    private int oldPage = 0;
    private SweetAlertDialog loadDialog;
    private SListView merch_list; //热门商品 列表
    //shangpin liebiao
    private MerchandiseAdapter merchandiseAdapter; //热门商品adapter
    private ArrayList<MerchInfoPojo> merchList; //热门商品数据
    /**
     * False until a hot-goods request has finished. onRefresh clears it before starting a new
     * request, so pulls made while one is in flight are refused with a toast.
     */
    private boolean isComplete; //上啦刷新数据 请求结束标记
    /**
     * Created in dealPhotos only after banner data arrives, and shut down in onDestroyView.
     */
    private ScheduledExecutorService excutor; //轮播定时器
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //view
        View view = inflater.inflate(R.layout.fragment_money, null);
        // One dialog is shared by the cart and hot-goods requests. Each request shows it only if
        // it is hidden and dismisses it in onFinished, so whichever request finishes first closes
        // it.
        loadDialog = MyDialog.getLoadDialog(getActivity(), "正在加载");
        //初始化
        initView(view);
        // Must run before initImages and onResume, because their callbacks append to images and
        // merchList.
        initData();
        initListener();
        // 联网   获取资源  图片
        initImages();
        return view;
    }

    @Override
    public void onDestroyView() {
        // shutdownNow stops further ViewPagerTask runs.
        if (excutor != null) {
            excutor.shutdownNow();
            excutor = null;
        }
        // Drops advance messages that are already queued, so the handler does not move the pager
        // after its view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 联网获取资源  商品   折扣   热门商品
        inithotCommodities();
        //判断用户状态      未登录    登录
        if (PrintUtil.getUerLogin(getActivity())) {
            //判断   购物车    状态     个数
            initCountInCart();
        }
    }

    /**
     * 初始化 控件
     */
    private void initView(View view) {
        tv_my_order = (TextView) view.findViewById(R.id.tv_my_order);
        tv_no_content = (TextView) view.findViewById(R.id.tv_no_content);
        tv_cart_number = (TextView) view.findViewById(R.id.tv_cart_number);
        btn_cart = (ImageButton) view.findViewById(R.id.btn_cart);
        fl_cart = (FrameLayout) view.findViewById(R.id.fl_cart);
        //获取viewpager
        viewPager = (ViewPager) view.findViewById(R.id.vp_store);
        // 热门商品  结果展示的 listview
        merch_list = (SListView) view.findViewById(R.id.merch_list);
        ll_search_go_store = (LinearLayout) view.findViewById(R.id.ll_search_go_store);//搜索
        // Exactly three indicator dots exist; onPageSelected skips any page index with no matching
        // dot.
        dots = new ArrayList<View>();
        //添加指示点（小圆点）
        dots.add(view.findViewById(R.id.dot1));//点1
        dots.add(view.findViewById(R.id.dot2));//点2
        dots.add(view.findViewById(R.id.dot3));//点3
    }

    private void initData() {
        images = new ArrayList<String>();
        //数据源
        merchList = new ArrayList<MerchInfoPojo>();
    }

    private void initListener() {
        tv_my_order.setOnClickListener(this);
        btn_cart.setOnClickListener(this);
        ll_search_go_store.setOnClickListener(this);
        // 做加载
        merch_list.setPullRefreshEnable(true);
        merch_list.setFooterText("点击查看更多");
        merch_list.setPullLoadEnable(true);
        merch_list.setXListViewListener(this);
    }

    //判断购物车     数量
    private void initCountInCart() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            //显示进度条
            loadDialog.show();
        }
        // 请求数据
        String url = "https://www.shop.example/mobile/commodity/countInCart/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        //params 头文件 传递token  sp
        params.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override //表示成功  返回数据
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    // Code "0" updates count and code "110" opens the token-expired dialog. Any
                    // other code leaves count as it was.
                    if (code.equals("0")) {
                        JSONObject data = object.getJSONObject("data");
                        count = data.optInt("count");
                        System.out.println(TAG+count);
                    } else if (code.equals("110")) {
                        //token失效
                        MyDialog.getTokenDialog(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override //失败
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override  //取消
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                //判断是否正在加载
                if (loadDialog != null && loadDialog.isShowing()) {
                    //关闭加载框
                    loadDialog.dismiss();
                }
                // 有内容
                if (count > 0 && count <= 99) {
                    fl_cart.setVisibility(View.VISIBLE);
                    tv_cart_number.setText(count + "");
                } else if (count > 99) {
                    fl_cart.setVisibility(View.VISIBLE);
                    tv_cart_number.setText("99");
                } else {
                    // 购物车  无内容
                    fl_cart.setVisibility(View.GONE);
                }
            }
        });
    }

    //获取网络图片
    private void initImages() {
        //------联网获取图片
        String url = "https://www.shop.example/mobile/ADManager/coinADImages";
        RequestParams params = new RequestParams(url);
        //超时判断
        params.setConnectTimeout(20000);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    //成功
                    if (code.equals("0")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element is taken as an image URL string and appended to
                            // images.
                            String img = (String) array.get(i);
                            images.add(img);
                        }
                        // Only a "0" code reaches dealPhotos. Otherwise the pager gets no adapter
                        // and no carousel timer is started.
                        dealPhotos();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 处理图片
     */
    private void dealPhotos() {
        //---------获取图片
        imageSource = new ArrayList<ImageView>();
        //异步图片
        ImageLoader loader = ImageLoaderUtil.getLoader(getContext());
        DisplayImageOptions adOptions = ImageLoaderUtil.getAdOptions();
        // 遍历图片  集合
        for (int i = 0; i < images.size(); i++) {
            // Each ImageView is created once here and reused by the adapter for its page for the
            // pager's whole life.
            ImageView imageView = new ImageView(getActivity());
            //设置填充
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//填充满屏幕
            //加载图片，后缀为 OSS 图片样式参数
            loader.displayImage(images.get(i) + "?x-oss-process=style/AD", imageView, adOptions);
            //添加图片
            imageSource.add(imageView);
        }
        //判断图片  资源
        if (imageSource.size() < 3) {
            //补足3张
            for (int i = imageSource.size(); i < 3; i++) {
                // This loop runs 3 − size times. With one URL, i takes 1 and 2, adding two pages
                // loaded from a bundled drawable, so there are always at least three pages to
                // match the three dots. More than three URLs give more pages than dots.
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //添加资源
                loader.displayImage("drawable://2131558544", imageView);
                //添加到 图片集合中
                imageSource.add(imageView);
            }
        }
        //创建 适配器
        MyPagerAdapter adapter = new MyPagerAdapter();
        //设置适配器
        viewPager.setAdapter(adapter);
        //设置滑动监听
        MyPageChangeListener listener = new MyPageChangeListener();
        // The listener is set after the adapter, so page callbacks always see the filled
        // imageSource.
        viewPager.setOnPageChangeListener(listener);
        //设置自动轮播  2 秒中执行
        excutor = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes 2 seconds after start, then one every 2 seconds, all on the
        // executor's thread.
        excutor.scheduleAtFixedRate(new ViewPagerTask(), 2, 2, TimeUnit.SECONDS);
    }

    //定义接收图片资源  adapter
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The handler's modulo divides by this size, which is at least 3 once dealPhotos has
            // run.
            return imageSource.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The same ImageView instance is removed here and added back by instantiateItem when
            // the page returns.
            container.removeView(imageSource.get(position));
        }
        //container  viewpager 本身
        //position  要创建的页面索引
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageSource.get(position));//获取图片
            return imageSource.get(position);
        }
    }
    // 定义接受资源  监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        //Viewpager 是否正在自动轮播
        boolean isAutoPlay = false;
        @Override
        public void onPageScrollStateChanged(int position) {
            // The argument is ViewPager's scroll state, not a position: 1 means dragging, 2
            // settling and 0 idle. A drag sets isAutoPlay false and a settle sets it true, so the
            // idle branch below acts only when a drag ends without any settle, for example when
            // pushing past the first or last page.
            switch (position) {
                case 1:
                    isAutoPlay = false;
                    break;
                default:
                    isAutoPlay = true;
                    break;
                // Case order inside a switch does not affect matching, so this idle case is still
                // reached for 0 even though it follows default.
                case 0: //滑动结束
                    // 手动滑动到最后一页时跳回第一页，停在第一页时跳到最后一页
                    if (viewPager.getCurrentItem() == (viewPager.getAdapter().getCount() - 1) && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        //setCurrentItem(int);  切换
                        //viewPager.getAdapter()  获取viewPager 的适配器
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int currPosition) {
            //设置圆点
            if (currPosition < dots.size()) {
                // Pages beyond the third have no dot, so nothing is highlighted for them.
                dots.get(currPosition).setBackgroundResource(R.drawable.dot_focused);
            }
            if (oldPage < dots.size()) {
                dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
            }
            oldPage = currPosition;
            // Syncing currPage here makes the next auto tick continue from the page the user
            // chose.
            currPage = currPosition;
        }
    }
    // 执行 轮播的线程
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread, so it leaves advancing the index and the page
            // change to the handler; with 3 pages it goes 0, 1, 2, 0.
            // 更新 ui  界面 判断数据
            handler.sendEmptyMessage(0);
        }
    }
    //在主线程切换轮播页面
    private Handler handler = new Handler() {
        // Any message advances currPage and moves the pager to it, so the message content is
        // never read.
        @Override  //接受结果
        public void handleMessage(Message msg) {
            // Messages can only arrive after dealPhotos has created the executor, so imageSource
            // is already filled. For example, 4 pages at currPage 3 gives (3+1)%4 = 0.
            currPage = (currPage + 1) % imageSource.size();
            //更新界面
            viewPager.setCurrentItem(currPage);//切换当前的viewPager页面
        }
    };
    //热门商品资源
    private void inithotCommodities() {
        //判断状态
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String hotCOMmodities = "https://www.shop.example/mobile/commodity/hotCommodities";
        RequestParams params = new RequestParams(hotCOMmodities);
        params.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        // 联网请求服务器  下载热门商品
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override //成功
            public void onSuccess(String result) {
                try {
                    // The list is cleared on every successful response before parsing, so a
                    // response replaces the old items. An error callback leaves the old items in
                    // place.
                    if (merchList.size() > 0) {
                        merchList.clear();
                    }
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status"); //status  是msg 信息对象
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data1 = object.getJSONObject("data");
                        JSONArray ja = data1.getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject object1 = (JSONObject) ja.get(i); //data下面的list 的map元素
                            String json = object1.toString();
                            // Each list element is turned back into JSON text and parsed by
                            // JsonUtil into a MerchInfoPojo through a Gson TypeToken.
                            MerchInfoPojo merchInfoPojo = JsonUtil.fromJson(json, new TypeToken<MerchInfoPojo>() {
                            }.getType());
                            System.out.println(TAG + merchInfoPojo.toString());
                            //判断是否 包含
                            if (!merchList.contains(merchInfoPojo)) {
                                merchList.add(merchInfoPojo); // 将实体类， 添加到集合
                            }
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(),"网络异常!",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // Set whether the request succeeded or failed, so a refresh is allowed again after
                // an error.
                isComplete = true;

                if (merchList.size() > 0) {
                    tv_no_content.setVisibility(View.GONE);
                    merch_list.setPullLoadEnable(true);
                    // A new adapter is built on every completed request instead of updating the
                    // old one. The fragment is passed in as the click listener that receives
                    // merchClick.
                    merchandiseAdapter = new MerchandiseAdapter(merchList, getContext(), FragmentPageMoney.this);
                    //绑定数据
                    merch_list.setAdapter(merchandiseAdapter);
                } else {
                    // With no goods, the see-more footer is turned off and the empty-list text is
                    // shown.
                    merch_list.setPullLoadEnable(false);
                    tv_no_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the ids below are checked.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_my_order:
                //我的订单  判断用户的状态
                if (!PrintUtil.getUerLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), Activity_login.class));
                    ActivityUtil.exitClient(getActivity());
                } else {
                    // 我的订单
                    startActivity(new Intent(getContext(), MyOrderActivity.class));
                }
                break;
            case R.id.btn_cart:
                //用户未登录
                if (!PrintUtil.getUerLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), Activity_login.class));
                    ActivityUtil.exitClient(getActivity());
                } else {
                    //购物车
                    startActivity(new Intent(getContext(), ShoppingCartActivity.class));
                }
                break;
            case R.id.ll_search_go_store:
                //进入商品集合
                Intent intent = new Intent(getContext(), LorvavikStoreActivity.class);
                // The "type" extra picks the store screen's mode: "search" here and "normal" from
                // onLoadMore.
                intent.putExtra("type", "search");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onRefresh() {
        tv_no_content.setVisibility(View.GONE);//隐藏无内容
        // Starts a new request only when the previous one has finished.
        if (isComplete){
            isComplete = false;
            // 重新获取热门商品的数据
            inithotCommodities();
            //刷新列表
            if (merchandiseAdapter != null) {
                // This runs right after the request starts, before new data comes back. The
                // visible list changes when onFinished installs a fresh adapter.
                merchandiseAdapter.notifyDataSetChanged();
            }
            // The refresh time is passed as epoch milliseconds in text form.
            merch_list.setRefreshTime(System.currentTimeMillis() + "");
        }else{
            Toast.makeText(getContext(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Both indicators are stopped at once in either branch, so they hide without waiting for
        // the network.
        merch_list.stopRefresh();
        merch_list.stopLoadMore();
    }

    @Override  //热门商品  加载更多调转
    public void onLoadMore() {
        // Load-more does not fetch more rows; it opens the full store list in normal mode.
        Intent intent = new Intent(getContext(), LorvavikStoreActivity.class);
        intent.putExtra("type", "normal");
        startActivity(intent);
        merch_list.stopRefresh();
        merch_list.stopLoadMore();
    }
//商品listview 商品的点击事件
    @Override
    public void merchClick(View v) {
        //获取点击的索引
        int index = (int) v.getTag();
        switch (v.getId()) {
            case R.id.rl_content_merch: //商品
                Intent it1 = new Intent(getContext(), MerchDetailActivity.class);
                // The clicked item's object id is passed to the detail screen as "commId".
                it1.putExtra("commId", merchList.get(index * 2).getObjectId());
                startActivity(it1);
                break;
            case R.id.rl_content_merch1:
                Intent it2 = new Intent(getContext(), MerchDetailActivity.class);
                it2.putExtra("commId",merchList.get(index*2+1).getObjectId());
                startActivity(it2);
                break;
        }
    }
}
