/*
 * Shows a two-tab benefits screen backed by paged HTTP lists, plus an image banner that advances
 * on its own. onCreateView finds the views, wires the listeners and requests the banner image
 * URLs. It loads the first page of the tab chosen by page only when the stored "isEntry" flag is
 * true. Tab buttons, search, pull-to-refresh, load-more and a detail-screen result all reset or
 * advance pageIndex or mypageIndex and then call initData, whose request callbacks fill
 * welfareList or myBenefitsList and rebuild the list adapter. The banner is driven by a
 * single-thread scheduler that bumps currPage every two seconds and posts to handler, which moves
 * the ViewPager on the main thread.
 */
package com.lorvavik.monneymodule;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.MyBenefitsPojo;
import com.lorvavik.Bean.OwnerPojo;
import com.lorvavik.Bean.WelfareContent;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.activity.MybenefitsDetailActivity;
import com.lorvavik.activity.WelfareDetailActivity;
import com.lorvavik.adapter.MyBenefitsAdapter;
import com.lorvavik.adapter.WelfareAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.iupdataview.IDialogView;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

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
 * Acts as its own listener for the search key, button clicks, the list's refresh and load-more
 * gestures and the dialog callbacks, so every handler reads and writes the same fields.
 */
public class FragmentPageMoneyold extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener, XListView.IXListViewListener, IDialogView {

    private static String TAG = "FragmentPageMoney";
    private XListView welfare_list;
    private Button title_welfare_tv,exchange_history_tv;
    private TextView no_welfare_content;
    private TextView tv_help;
    /**
     * Rows for the first tab; pages are appended one after another, and the list is cleared only
     * when a request goes out with pageIndex back at 1.
     */
    private List<WelfarePojo> welfareList;
    /**
     * Rows for the second tab, filled the same way as welfareList but keyed by mypageIndex.
     */
    private List<MyBenefitsPojo> myBenefitsList;
    /**
     * 1-based page number sent as pageNumber for the first tab; mypageIndex plays the same role
     * for the second tab.
     */
    private int pageIndex =1;
    private int mypageIndex = 1;
    /**
     * Selects the tab: 0 for the benefits list, any other value for the second list; initData, the
     * item click handler and onLoadMore all branch on it.
     */
    private int page =0;
    /**
     * Trimmed keyword from the search box, sent as keywords only when not blank; it applies to
     * whichever tab is active.
     */
    private String search = "";
    /**
     * Becomes true once a search has been submitted, so that cancelling reloads only when a filter
     * was actually applied.
     */
    private boolean searched = false;
    /**
     * Total row counts reported by the server for each tab; each is compared with its page index
     * times the page size of 10 to decide whether another page exists.
     */
    private int count;
    private int mycount;
    private String ouId;
    private EditText et_search;
    private TextView main_cancel_tv;
    private RelativeLayout head_line_welfare;
    private RelativeLayout rl_search_welfare;
    private ImageView iv_search;
    private RelativeLayout relativeLayout;
    private BaseAdapter adapter;
    /**
     * Starts false and becomes true only in a request's onFinished, so onRefresh refuses to start
     * a new load until one has finished; if initData never runs, refresh keeps refusing.
     */
    private boolean isComplete;
    /**
     * Page index written by onPageSelected and by the scheduler thread, then read by handler when
     * it moves the pager.
     */
    private int currPage = 0;    //当前页
    private int oldPage = 0;    //旧页
    private ViewPager viewPager;
    private List<String> images;
    /**
     * Holds three indicator views; the banner can hold more pages than dots, so indexes are
     * bounds-checked before use.
     */
    private ArrayList<View>dots;//显示小圆点
    private ArrayList<ImageView> imageSource;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Created while the fragment is constructed, normally on the main thread, so handleMessage
     * runs there and may touch the ViewPager; the message content is ignored.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currPage);    //更新ViewPager内容
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_money_old,null);
        welfareList = new ArrayList<WelfarePojo>();
        myBenefitsList = new ArrayList<>();;
        images = new ArrayList<>();
        // initView must run before initListener and initImages, because both use the views it
        // looks up.
        initView(view);
        initListener();
        initImages(view);
        // The list is requested only when the stored "isEntry" flag is true; otherwise the
        // empty-state text shows a fixed notice, no request is made and isComplete stays false.
        if(SharedPreferencesUtils.getBoolean(getActivity(),"isEntry",false)){
            initData();
        }else {
            no_welfare_content.setVisibility(View.VISIBLE);
            no_welfare_content.setText("只有入职后才能使用时币功能");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stopping the scheduler and dropping queued messages keeps banner ticks from reaching a
        // ViewPager whose view has been torn down.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initView(View view) {
        title_welfare_tv = (Button) view.findViewById(R.id.title_welfare_tv);
        exchange_history_tv = (Button) view.findViewById(R.id.exchange_history_tv);
        no_welfare_content = (TextView) view.findViewById(R.id.no_welfare_content);
        tv_help = (TextView) view.findViewById(R.id.tv_help);
        welfare_list= (XListView) view.findViewById(R.id.welfare_list);
        et_search  = (EditText) view.findViewById(R.id.et_search);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        main_cancel_tv = (TextView) view.findViewById(R.id.main_cancel_tv);
        head_line_welfare = (RelativeLayout) view.findViewById(R.id.head_line_welfare);
        rl_search_welfare = (RelativeLayout) view.findViewById(R.id.rl_search_welfare);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        et_search.setOnEditorActionListener(this);
        // Load-more starts off and is switched on by the request callbacks once the server reports
        // more rows than have been loaded.
        welfare_list.setPullLoadEnable(false);
        welfare_list.setPullRefreshEnable(true);
        welfare_list.setXListViewListener(this);
    }

    private void initListener() {
        title_welfare_tv.setOnClickListener(this);
        exchange_history_tv.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        main_cancel_tv.setOnClickListener(this);
        welfare_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private WelfarePojo pojo;
            private MyBenefitsPojo myBenefitsPojo;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(page == 0){
                    // Positions are shifted by one, so list position 0 is not treated as a data
                    // row and position n maps to element n-1.
                    pojo = welfareList.get(position-1);
                    Intent intent = new Intent(getActivity(), WelfareDetailActivity.class);
                    Bundle bundel = new Bundle();
                    bundel.putSerializable("pojo",pojo);
                    intent.putExtras(bundel);
                    // Request code 1 is matched in onActivityResult, where result code 2 triggers
                    // a full refresh.
                    startActivityForResult(intent,1);
                }else {
                    myBenefitsPojo = myBenefitsList.get(position -1);
                    Intent intent = new Intent(getActivity(), MybenefitsDetailActivity.class);
                    Bundle bundel = new Bundle();
                    bundel.putSerializable("pojo",myBenefitsPojo);
                    intent.putExtras(bundel);
                    startActivityForResult(intent,1);
                }
            }
        });
    }

    private void initData() {
        // Dispatches to the loader for the active tab; each loader reads its own page index and
        // the shared search keyword.
        if(page == 0){
            initWelfare();
        }else {
            initMyBenefitData();
        }
    }

    private void initImages(final View mView) {
        // Fetches the banner image URLs once per view. On status code "0" every entry in data is
        // appended to images and the pager is built. Network errors and non-zero codes are
        // ignored, which leaves the pager without an adapter and with no auto-advance.
        RequestParams params = new RequestParams("https://app.example/mobile/ADManager/homeADImages");
        params.setConnectTimeout(20000);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getJSONObject("status").optString("code").equals("0")){
                        JSONArray imageData = jsonObject.getJSONArray("data");
                        for (int i =0;i<imageData.length();i++){
                            String ss = (String) imageData.get(i);
                            images.add(ss);

                        }
                        dealPhotos(mView);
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
     * Builds one ImageView per URL, pads the set to at least three pages, attaches the adapter and
     * page listener, then starts the auto-advance timer.
     */
    private void dealPhotos(View view) {
        imageSource = new ArrayList<>();
        ImageLoader imageLoader = ImageLoaderUtil.getLoader(getActivity());
        DisplayImageOptions initOptions = ImageLoaderUtil.getAdOptions();

        for(int i = 0;i< images.size(); i++){
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each URL gets the x-oss-process style parameter appended before it is loaded into
            // its view.
            imageLoader.displayImage(images.get(i)+"?x-oss-process=style/AD",imageView,initOptions);
            imageSource.add(imageView);
        }
        // 不足三张时用本地默认图补齐
        if(imageSource.size() < 3){
            for (int i = imageSource.size();i< 3; i++){
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage("drawable://2131558544",imageView);
                imageSource.add(imageView);
            }
        }
        // The dots are looked up in the fragment's root view, which is passed down from
        // onCreateView through initImages.
        dots=new ArrayList<>();
        dots.add( view.findViewById(R.id.dot1));
        dots.add( view.findViewById(R.id.dot2));
        dots.add( view.findViewById(R.id.dot3));
        MyPagerAdapter pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        MyPageChangeListener pageChangeListener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Any earlier scheduler is shut down first, so only one timer advances the pager.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 2 seconds, then one every 2 seconds at a fixed rate, all on
        // the scheduler's own thread.
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 2,2, TimeUnit.SECONDS);

    }

    /**
     * Serves the prebuilt ImageView list directly: each page's key object is the view itself,
     * which is why isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return imageSource.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
     * Tracks whether the last scroll passed through a non-drag moving state, and wraps the banner
     * around its ends when a drag ends without one.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

        /**
         * Set false when the user starts dragging and true when scrolling enters any other
         * non-idle state, such as settling.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state){
                case 0:
                    //Idle
                    if(viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1 && !isAutoPlay){
                        viewPager.setCurrentItem(0);
                    } else if(viewPager.getCurrentItem() == 0 && !isAutoPlay){
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount()-1);
                    }
                    break;
                case 1:
                    //正在滑动
                    isAutoPlay = false;
                    break;
                default:
                    //Stop sliding
                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the new dot and clears the previous one; both checks skip indexes past
            // the third dot when there are more than three images.
            if (position < dots.size()) {
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            }
            if (oldPage < dots.size()) {
                dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
            }
            // Storing the position in currPage keeps the timer advancing from wherever the user
            // left the banner.
            oldPage = position;
            currPage = position;
        }
    }

    /**
     * Runs on the scheduler thread; it only computes the next index and hands the ViewPager change
     * to handler, since views must be touched on the main thread.
     */
    private class ViewPagerTask implements Runnable{
        @Override
        public void run() {
            // Wraps past the last page: with 3 pages, currPage 2 becomes 0.
            currPage = (currPage + 1) % imageSource.size();    // Update the page position
            handler.sendEmptyMessage(0);// Update related UI components in the main thread
        }
    }

    /**
     * 初始化福利信息
     */
    private void initWelfare() {
        // A first-page request replaces the list, while later pages are appended to it.
        if(pageIndex ==1 && welfareList.size() >0 ){
            welfareList.clear();
        }
        RequestParams params = new RequestParams("https://app.example/mobile/benefit/lstBenefitsAll");
        params.addParameter("uId", SharedPreferencesUtils.getString(getActivity(),"pk_user",""));
        params.addParameter("pageNumber", pageIndex);
        // Page size is fixed at 10, matching the *10 checks in the callbacks and in onLoadMore.
        params.addParameter("pageSize", 10);
        if(!search.trim().equals("")){
            params.addParameter("keywords",search);
        }
        // The stored session value is sent as a token header; a status code of "110" in the reply
        // opens the token dialog instead of updating the list.
        params.addHeader("token", SharedPreferencesUtils.getString(getActivity(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Total rows on the server, used to decide whether load-more stays
                        // enabled.
                        count = data.optInt("count");
                        JSONArray array = data.getJSONArray("data");
                        for(int i = 0; i < array.length(); i++){
                            WelfarePojo pojo = new WelfarePojo();
                            JSONObject object = (JSONObject) array.get(i);
                            pojo.setStartTime(object.optString("startTime"));
                            pojo.setObjectId(object.optString("objectId"));
                            pojo.setOuId(object.optString("ouId"));
                            pojo.setType(object.optString("type"));
                            pojo.setName(object.optString("name"));
                            pojo.setCoin(object.optString("coin"));
                            pojo.setDuration(object.optString("duration"));
                            pojo.setBeginTime(object.optString("beginTime"));
                            pojo.setEndTime(object.optString("endTime"));
                            pojo.setRules(object.optString("rules"));
                            pojo.setDesc(object.optString("desc"));
                            JSONObject jContent = object.getJSONObject("content");

                            WelfareContent content = new WelfareContent();
                            content.setCode(jContent.optString("code").trim());
                            content.setCount(jContent.optString("count"));
                            content.setImage(jContent.optString("image"));
                            pojo.setWelfareContent(content);
                            welfareList.add(pojo);
                        }

                        if (welfareList.size()>0){
                            no_welfare_content.setVisibility(View.GONE);
                            // Example: count 25 with pageIndex 2 gives 25 > 20, so load-more stays
                            // on; at pageIndex 3, 25 > 30 is false and the footer shows the
                            // no-more-records text.
                            if(count>pageIndex*10){
                                welfare_list.setPullLoadEnable(true);
                            }else {
                                welfare_list.setFooterText("已无更多记录");
                                welfare_list.setPullLoadEnableLoadmore(false);
                            }
                        }else {

                            welfare_list.setPullLoadEnable(false);
                            no_welfare_content.setText("暂无福利信息");
                            no_welfare_content.setVisibility(View.VISIBLE);
                        }

                    }else if(code.equals("110")) {
                        MyDialog.getTokenDialog(getActivity());

                    }
                } catch (JSONException e) {
                    // If the reply is malformed, any rows parsed before the error stay in
                    // welfareList, and onFinished still shows them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Runs after success, error or cancel, so it always re-enables refresh through
            // isComplete and rebuilds the adapter over the current list.
            @Override
            public void onFinished() {
                isComplete = true;
                adapter = new WelfareAdapter(getActivity(), welfareList);
                welfare_list.setAdapter(adapter);
                if(welfareList.size() >0){
                    // Scrolls to the first row of the page just loaded; with pageIndex 3 that is
                    // position 21, one past item 20 because of the row at position 0.
                    welfare_list.setSelection((pageIndex-1)*10+1);
                }else {
                    welfare_list.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 初始化我的福利信息
     */
    private void initMyBenefitData() {

        // Same paging rule as initWelfare, but driven by mypageIndex.
        if(mypageIndex ==1 && myBenefitsList.size() >0 ){
            myBenefitsList.clear();
        }

        RequestParams params = new RequestParams("https://app.example/mobile/benefit/lstMyBenefitsAll");
        params.addParameter("uId",SharedPreferencesUtils.getString(getActivity(),"pk_user",""));
        params.addParameter("pageNumber", mypageIndex);
        params.addParameter("pageSize", 10);
        if(!search.trim().equals("")){
            params.addParameter("keywords", search);
        }
        params.addHeader("token", SharedPreferencesUtils.getString(getActivity(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        mycount = data.optInt("count");
                        JSONArray array = data.getJSONArray("data");
                        for(int i = 0; i < array.length(); i++){

                            MyBenefitsPojo pojo= new MyBenefitsPojo();
                            JSONObject object = (JSONObject) array.get(i);

                            pojo.setObjectId(object.optString("objectId"));
                            pojo.setStatus(object.optString("status"));
                            pojo.setChangeTime(object.optString("changeTime"));
                            pojo.setCreatedAt(object.optString("createdAt"));
                            pojo.setUpdatedAt(object.optString("updatedAt"));

                            // Records without an ownerBenefit object are skipped entirely, so the
                            // list can hold fewer rows than the server returned while mycount
                            // still reflects the server total.
                            if(!object.isNull("ownerBenefit")){
                                JSONObject ownerBenefit = object.getJSONObject("ownerBenefit");
                                WelfarePojo welfarePojo = new WelfarePojo();
                                welfarePojo.setStartTime(ownerBenefit.optString("startTime"));
                                welfarePojo.setObjectId(ownerBenefit.optString("objectId"));
                                welfarePojo.setOuId(ownerBenefit.optString("ouId"));
                                welfarePojo.setType(ownerBenefit.optString("type"));
                                welfarePojo.setName(ownerBenefit.optString("name"));
                                welfarePojo.setCoin(ownerBenefit.optString("coin"));
                                welfarePojo.setDuration(ownerBenefit.optString("duration"));
                                welfarePojo.setBeginTime(ownerBenefit.optString("beginTime"));
                                welfarePojo.setEndTime(ownerBenefit.optString("endTime"));
                                welfarePojo.setRules(ownerBenefit.optString("rules"));
                                welfarePojo.setDesc(ownerBenefit.optString("desc"));
                                JSONObject content = ownerBenefit.getJSONObject("content");
                                WelfareContent welfareContent = new WelfareContent();
                                welfareContent.setCode(content.optString("code".trim()));
                                welfareContent.setCount(content.optString("count"));
                                welfareContent.setImage(content.optString("image"));
                                welfarePojo.setWelfareContent(welfareContent);
                                // A record with ownerBenefit must also carry ownerUser;
                                // getJSONObject throws JSONException otherwise, which ends parsing
                                // of the remaining records.
                                JSONObject ownerUser = object.getJSONObject("ownerUser");
                                OwnerPojo ownerPojo = new OwnerPojo();
                                ownerPojo.set__type(ownerUser.optString("__type"));
                                ownerPojo.setClassName(ownerUser.optString("className"));
                                ownerPojo.setObjectId(ownerUser.optString("objectId"));
                                pojo.setWelfarePojo(welfarePojo);
                                pojo.setOwnerPojo(ownerPojo);
                                myBenefitsList.add(pojo);
                            }
                        }

                        if (myBenefitsList.size()>0){
                            no_welfare_content.setVisibility(View.GONE);
                            // Same rule as the first tab: more pages exist while mycount exceeds
                            // mypageIndex times 10.
                            if(mycount>mypageIndex*10){
                                welfare_list.setPullLoadEnable(true);
                            }else {
                                welfare_list.setFooterText("已无更多记录");
                                welfare_list.setPullLoadEnableLoadmore(false);
                            }
                        }else {

                            welfare_list.setPullLoadEnable(false);
                            no_welfare_content.setText("暂无兑换记录");
                            no_welfare_content.setVisibility(View.VISIBLE);
                        }
                    }else if (code.equals("110")) {
                        MyDialog.getTokenDialog(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Mirrors the first tab's onFinished, using MyBenefitsAdapter and mypageIndex for
                // the scroll target.
                isComplete = true;
                adapter = new MyBenefitsAdapter(getActivity(), myBenefitsList);
                welfare_list.setAdapter(adapter);
                if (myBenefitsList.size()>0){
                    welfare_list.setSelection((mypageIndex-1)*10+1);
                }else {
                    welfare_list.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tab buttons swap the highlight drawables and text colors, then reset only that tab's
        // page index and reload; the current search keyword stays in effect.
        switch (v.getId()){
            case R.id.title_welfare_tv:
                exchange_history_tv.setBackgroundResource(R.drawable.welfare_right);
                exchange_history_tv.setTextColor(Color.parseColor("#ffffff"));
                title_welfare_tv.setBackgroundResource(R.drawable.welfare_left_select);
                title_welfare_tv.setTextColor(Color.parseColor("#4FBEBE"));
                page =0;
                pageIndex = 1;
                initData();
                break;
            case R.id.exchange_history_tv:
                exchange_history_tv.setBackgroundResource(R.drawable.welfare_right_select);
                exchange_history_tv.setTextColor(Color.parseColor("#4FBEBE"));
                title_welfare_tv.setBackgroundResource(R.drawable.welfare_left);
                title_welfare_tv.setTextColor(Color.parseColor("#ffffff"));
                page =1;
                mypageIndex = 1;
                initData();
                break;
            case R.id.iv_search://点击搜索
                head_line_welfare.setVisibility(View.GONE);
                rl_search_welfare.setVisibility(View.VISIBLE);
                break;
            // Cancel clears the box and restores the header; it reloads from page 1 only when a
            // search had been submitted, because otherwise the list is already unfiltered.
            case R.id.main_cancel_tv://点击取消
                et_search.setText("");
                head_line_welfare.setVisibility(View.VISIBLE);
                rl_search_welfare.setVisibility(View.GONE);
                KeyBordUtil.hideKeyBord(getActivity(), et_search);
                if (searched) {
                    searched = false;
                    search = "";
                    pageIndex = 1;
                    mypageIndex = 1;
                    initData();
                }
                break;

            case R.id.tv_help:
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                startActivity(intent);
                break;
            default:break;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        mypageIndex = 1;
        no_welfare_content.setVisibility(View.GONE);
        if (isComplete) {
            isComplete = false;
            initData();
            welfare_list.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        welfare_list.stopRefresh();
        welfare_list.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        if (page ==0 && count>pageIndex*10) {
            pageIndex++;
            welfare_list.setPullLoadEnable(true);
            initData();
        } else if(page==1&& mycount>mypageIndex*10) {
            mypageIndex++;
            welfare_list.setPullLoadEnable(true);
            initData();
        }else {
            welfare_list.setFooterText("已无更多记录");
            welfare_list.setPullLoadEnableLoadmore(false);
        }
        welfare_list.stopRefresh();
        welfare_list.stopLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screens opened by item clicks use request code 1; a result code of 2
        // from them reloads the active tab from page 1.
        if(requestCode == 1){
            if(resultCode == 2){
                onRefresh();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action submits the trimmed text as the keyword and reloads the
        // active tab from page 1; empty text removes the filter, since blank keywords are not
        // sent.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyBordUtil.hideKeyBord(getActivity(), et_search);
            // 输入框有搜索内容，根据当前板块搜索
            search = et_search.getText().toString().trim();
            pageIndex = 1;
            mypageIndex = 1;
            initData();
            searched = true;
        }
        // Returning false lets the editor's default action handling run as well.
        return false;
    }

    /**
     * The IDialogView callbacks take no action here.
     */
    @Override
    public void onCancel(DialogInterface dialog, View view) {

    }

    @Override
    public void onConfirm(DialogInterface dialog, View view) {

    }
}
