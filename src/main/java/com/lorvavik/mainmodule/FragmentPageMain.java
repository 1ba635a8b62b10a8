/*
 * Runs the home tab of MainActivity. The tab has an ad carousel, a grid of function shortcuts and
 * a short list of recruit posts for a city. onCreateView builds the view once and starts loading.
 * initData then branches on the saved "isEntry" flag: it either fetches the user's staff records
 * and picks a current store (dealTrue), or shows the city picker (dealFalse). The chosen store's
 * ouId and staffId are kept in fields and pushed to MainActivity, and they drive the store ads,
 * basic info and the function list. getfunction's completion picks one of three icon sets by
 * record status, while a scheduled executor posts to a main-thread handler every two seconds to
 * advance the carousel.
 */
package com.lorvavik.mainmodule;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.DesertBean;
import com.lorvavik.Bean.DesertConPojo;
import com.lorvavik.Bean.EntrySouPojo;
import com.lorvavik.Bean.JobCity;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.Bean.StPerBean;
import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.activity.AgreementActivity;
import com.lorvavik.activity.CityListActivity;
import com.lorvavik.activity.ClockActivity;
import com.lorvavik.activity.DesertActivity;
import com.lorvavik.activity.DesertListActivity;
import com.lorvavik.activity.EntryHelpActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.ManhourRegActivity;
import com.lorvavik.activity.OffWorkActivity;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.activity.SalaryActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.activity.TrainActivity;
import com.lorvavik.activity.WelfareActivity;
import com.lorvavik.adapter.PartTimeMainAdapter;
import com.lorvavik.adapter.PosNameAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.config.GlobalMain;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.NetUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentPageMain extends BaseFragment implements ComponentCallbacks2 {

    /**
     * Static, so the flag is shared by every instance of this fragment and survives the view being
     * rebuilt. onTrimMemory sets it and onStart consumes it.
     */
    private static boolean isBack = true;
    public String areaId;
    public String areaName;
    private GridView gview;
    private ViewPager viewPager;
    private boolean isLess = true;
    private ArrayList<ImageView> imageSource;
    /**
     * Each icon array is read by index next to the name array of the same set, so iconNorm[i] must
     * be the icon for iconNameNorm[i]. A new shortcut goes into both arrays at the same index. The
     * grid builders loop over the icon array's length, so a shorter name array would throw.
     */
    private int[] iconNorm = new int[]{R.drawable.guid_in_job, R.drawable.guid_mm, R.drawable.guid_qu};
    /**
     * The eleven shortcuts used when getfunction sees status "SS4". Their order here is the order
     * the cells appear after filtering.
     */
    private int[] iconEntry = {R.drawable.guid_mm, R.drawable.guid_out_job, R.drawable.guid_qu,
            R.drawable.guid_protocol, R.drawable.guid_work, R.drawable.guide_working_hours, R.drawable.guid_time,
            R.drawable.guid_long, R.drawable.guid_relax, R.drawable.guid_money, R.drawable.guid_welfare};
    /**
     * The two shortcuts used when getfunction sees status "SS5".
     */
    private int[] iconLeave = {R.drawable.guid_qu, R.drawable.guide_working_hours};
    /**
     * The labels are also keys. GlobalMain.getDic() maps each label to the code matched against
     * functionlist, and dealGridViewClick dispatches taps by comparing these exact strings. A
     * label renamed here without changing both places stops that shortcut from showing or opening
     * anything.
     */
    private String[] iconNameNorm = new String[]{"入职", "培训", "常见问题"};
    private String[] iconNameEntry = {"培训", "离职", "常见问题",
            "协议证明", "排班", "工时登记", "出勤", "加班"
            , "请假", "薪资", "福利"};
    private String[] iconNameLeave = {"常见问题", "工时登记"};
    private List<String> images;
    /**
     * currPage is the page the timer advances from, and oldPage is the page whose dot was last
     * highlighted. onPageSelected sets both, so a manual swipe also moves where the next automatic
     * step starts.
     */
    private int currPage = 0, oldPage = 0;
    /**
     * Backing list for the grid's SimpleAdapter. It is created once, then cleared and refilled by
     * each of the three grid builders, which also build a new adapter over it.
     */
    private List<Map<String, Object>> data_list;
    private ListView mScrolListView;
    private RelativeLayout rl_more_position;
    private RelativeLayout rl_store_choise, rl_city_choise;
    private TextView tv_store_name, tv_city_name;
    private ImageView iv_pull_arrow;
    private ListView lv_store;
    private View mRootView;
    /**
     * Holds the owner-user status of the last staff record parsed. It keeps its previous value
     * when the server returns no records, and a false value triggers the off dialog.
     */
    private Boolean status = true;
    /**
     * ouId and staffId identify the currently chosen store record. They are set from the first
     * non-"SS6" record in dealTrue and replaced when another store is picked. Most grid shortcuts
     * pass them on.
     */
    private String ouId;
    private String staffId;
    /**
     * Function codes returned for the current organization unit. A grid cell appears only when its
     * label's dictionary code is in this list, and only getfunction fills it.
     */
    private ArrayList<String> functionlist;
    /**
     * Basic staff info from getBasic. It stays null until that request succeeds, which is why the
     * "常见问题" branch checks it before reading.
     */
    private StPerBean bean;
    private StateRec stateRec;
    private List<DesertBean> desertLists;
    private SweetAlertDialog mDialog;
    /**
     * Reset to true by initData, then set from the record status at the end of getfunction. It is
     * only passed to the onboarding screen.
     */
    private Boolean canEdit;
    private MainActivity mainActivity;
    /**
     * These profile fields are copied from the chosen store record and handed to the resignation
     * screens by dealList and startAc.
     */
    private String avatar;
    private String enterTime;
    private String name;
    private String userName;
    private String positionName;
    private ArrayList<View> dots;
    private List<RequirePojo> fullList;
    private PartTimeMainAdapter partTimeAdapter;
    /**
     * Offline flag of the chosen store record, passed to the agreement and onboarding screens.
     */
    private boolean offline;
    private ScheduledExecutorService scheduledExecutorService;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs on the looper that handler was bound to when this fragment was
            // constructed, not on the timer thread. It picks the next page, wrapping around the
            // page count, and moves the pager there. It skips while no image has loaded yet.
            if (imageSource.size() == 0) {
                return;
            }
            currPage = (currPage + 1) % imageSource.size();
            viewPager.setCurrentItem(currPage);
        }
    };
    private SimpleAdapter sim_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires that this fragment is only hosted by MainActivity. The activity is
        // used later to share the chosen area, store and staff ids.
        mainActivity = (MainActivity) getActivity();
        stateRec = new StateRec();
        // A new receiver is registered on every onCreateView call and onDestroyView unregisters
        // it, so the two calls stay paired while the view is detached and recreated.
        getActivity().registerReceiver(stateRec, new IntentFilter("com.o4bs.pos.change.action"));

        // The loading dialog is recreated on every call. initData shows it only in the employed
        // path, and the staff and function callbacks dismiss it.
        mDialog = MyDialog.getLoadDialog(getActivity(), "正在加载");
        // The lists, inflation, the ad and data requests, and the carousel timer happen only the
        // first time. Later calls reuse the same view and its state.
        if (mRootView == null) {
            desertLists = new ArrayList<>();
            functionlist = new ArrayList<>();
            images = new ArrayList<>();
            imageSource = new ArrayList<>();
            fullList = new ArrayList<>();
            mRootView = inflater.inflate(R.layout.fragment_main, null);
            // initView must run first, because the ad, timer and data callbacks all write to the
            // views it looks up.
            initView();
            initImages();
            initTask();
            initData();
            isBack = false;
        }

        // The cached root may still be attached to a container from an earlier call. Adding a view
        // that already has a parent throws IllegalStateException, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Looks up the widgets inside mRootView, so it must be called after inflation.
     */
    public void initView() {
        rl_store_choise = mRootView.findViewById(R.id.rl_store_choise);
        rl_city_choise = mRootView.findViewById(R.id.rl_city_choise);
        tv_store_name = mRootView.findViewById(R.id.tv_store_name);
        tv_city_name = mRootView.findViewById(R.id.tv_city_name);
        iv_pull_arrow = mRootView.findViewById(R.id.iv_pull_arrow);
        lv_store = mRootView.findViewById(R.id.lv_store);
        viewPager = mRootView.findViewById(R.id.vp);
        gview = mRootView.findViewById(R.id.gridview);
        gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        rl_more_position = mRootView.findViewById(R.id.rl_more_position);
        mScrolListView = mRootView.findViewById(R.id.lv_hot_position);
        // The store, city and "more" rows share this fragment's onClick. dealTrue replaces the
        // store row's listener when there are several stores.
        rl_store_choise.setOnClickListener(this);
        rl_city_choise.setOnClickListener(this);
        rl_more_position.setOnClickListener(this);
        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PtDetailActivity.class);
                // The adapter's item id is used as the index into fullList, so
                // PartTimeMainAdapter.getItemId must return the list index. The detail screen gets
                // the recruit's object id and the first entry of its demand type array.
                intent.putExtra("objectId", fullList.get((int) parent.getAdapter().getItemId(position)).getRecruit().getObjectId());
                intent.putExtra("type", fullList.get((int) parent.getAdapter().getItemId(position)).getRecruit().getDemand().getType()[0]);
                startActivity(intent);
            }
        });
    }


    /**
     * Only the city row and the "more" row are handled here; any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_city_choise:
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                intent.putExtra("class", "FragmentPageMain");
                // onActivityResult checks this request code 10, together with result code 11,
                // before reading the chosen city.
                startActivityForResult(intent, 10);
                break;
            case R.id.rl_more_position:
                Intent in = new Intent();
                // Sends a broadcast rather than opening a screen from here.
                in.setAction("com.o4bs.position.action");
                getContext().sendBroadcast(in);
                break;
        }
    }

    /**
     * Re-enables the grid that dealGridViewClick disables on each tap, so the shortcuts work again
     * after returning from an opened screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        gview.setEnabled(true);
    }

    /**
     * 自动滑动viewpager
     */
    private void initTask() {
        // The single-thread scheduler runs ViewPagerTask first after 2 seconds and then every 2
        // seconds. Runs do not overlap. It starts before any image has loaded, which is why the
        // handler skips the page move while imageSource is empty.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每两秒钟切换一次图片显示
        ViewPagerTask viewPagerTask = new ViewPagerTask();
        if (!scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.scheduleAtFixedRate(viewPagerTask, 2, 2,
                    TimeUnit.SECONDS);
        }

    }


    /**
     * Apart from calling super, this only writes empty log lines.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("", "");
        } else {
            Log.i("", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // isBack is static and starts true. onCreateView clears it when it loads data, so the
        // first start does not load again. After that, only a UI_HIDDEN trim sets it back, so returning from the
        // background reloads data once.
        if (isBack) {
            isBack = false;
            initData();
        }

    }

    /**
     * Loads the general ad list. It runs only from onCreateView's first pass and appends each URL
     * to images before dealPhotos builds the pages. Errors and cancellation are ignored, so the
     * carousel stays empty until some ad list arrives.
     */
    private void initImages() {
        String url = "https://www.app-server.example/mobile/ADManager/homeADImages";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(20000);
        x.http().get(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //解析列表
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jObject = jsonObject.getJSONObject("status");
                    String code = jObject.optString("code");
                    // Only status code "0" is used; any other code leaves images unchanged.
                    if (code.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each element of data is expected to be a URL string. Any other type
                            // makes this cast throw ClassCastException, which the JSONException
                            // catch does not handle.
                            String url = (String) array.get(i);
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
     * Loads the ads of the current store ouId. Unlike initImages it clears images first, so the
     * store's ads replace the general ones. A failed or non-zero response leaves the previous
     * pages in place.
     */
    private void getOrganAD() {
        String url = "https://www.app-server.example/mobile/ADManager/getADImagesByOuId/" + ouId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(20000);
        x.http().get(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //解析列表
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jObject = jsonObject.getJSONObject("status");
                    String code = jObject.optString("code");
                    if (code.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        images.clear();
                        for (int i = 0; i < array.length(); i++) {
                            String url = (String) array.get(i);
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
     * Fetches basic info for the current staffId, sending the saved session token. On a non-zero
     * code bean keeps its previous value, and a network error shows a toast.
     */
    private void getBasic() {
        String url = "https://www.app-server.example/mobile/staff/getBasicInfo/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().get(params, new CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONObject jData = jsonObject.getJSONObject("data");
                        Type type = new TypeToken<StPerBean>() {
                        }.getType();
                        // The data object is re-serialized and parsed into StPerBean through
                        // JsonUtil with a TypeToken type.
                        bean = JsonUtil.fromJson(jData.toString(), type);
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
            }

        });
    }

    /**
     * Rebuilds every carousel page from images, pads to three pages, binds the three dots and
     * installs a new adapter. A new adapter is needed because the page views themselves are
     * replaced.
     */
    private void dealPhotos() {
        imageSource.clear();
        //自定义显示轮播图片的信息
        ImageView imageView;
        ImageLoader loader = ImageLoaderUtil.getLoader(mainActivity);
        DisplayImageOptions options = ImageLoaderUtil.getAdOptions();
        for (int i = 0; i < images.size(); i++) {
            imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A fixed style query is appended to each ad URL. The loader fills the ImageView
            // asynchronously.
            loader.displayImage(images.get(i) + "?x-oss-process=style/AD", imageView, options);
            imageSource.add(imageView);

        }
        // The layout has exactly three dot views, so fewer than three ads are padded with the
        // no-ad drawable. For example, one ad URL gives the ad plus two placeholders. More than
        // three ads are kept, and their dots repeat through the modulo in onPageSelected.
        if (imageSource.size() < 3) {
            for (int i = imageSource.size(); i < 3; i++) {
                imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                loader.displayImage("drawable://" + R.drawable.home_no_ad, imageView);
                imageSource.add(imageView);
            }
        }
        dots = new ArrayList<View>();
        dots.add(mRootView.findViewById(R.id.dot1));
        dots.add(mRootView.findViewById(R.id.dot2));
        dots.add(mRootView.findViewById(R.id.dot3));
        // A fresh change listener is set each time, and setOnPageChangeListener replaces any
        // earlier one.
        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(myPageChangeListener);
    }

    /**
     * Loads the portal. It is called on first creation, from onStart after a background return,
     * and on each state-change broadcast.
     */
    private void initData() {
        // Created only once, because the grid adapters are built over this same list object.
        if (data_list == null) {
            data_list = new ArrayList<>();
        }
        // Reset before the request so a value from an earlier store does not linger until
        // getfunction sets it again.
        canEdit = true;
        //		[true:在职,false:离职]
        if (SharedPreferencesUtils.getBoolean(getActivity(), "isEntry", false)) {
            mDialog.show();
            dealTrue();

        } else {

            //离职门户
            dealFalse();
        }


    }

    /**
     * Builds the grid from the three basic shortcuts, keeping only those whose code is in
     * functionlist, then rebinds the adapter and click handling. For example, if functionlist
     * holds only the code for "常见问题", the grid shows that single cell.
     */
    private void dealFlaseView() {
        data_list.clear();
        for (int i = 0; i < iconNorm.length; i++) {
            Map<String, Object> map;
            map = new HashMap<>();
            if (functionlist.contains(GlobalMain.getDic().get(iconNameNorm[i]))) {
                map.put("image", iconNorm[i]);
                map.put("text", iconNameNorm[i]);
                data_list.add(map);
            }

        }
        dealGridViewClick();
    }

    /**
     * Applies the same filter over the eleven shortcuts; used for status "SS4".
     */
    private void dealTrueView() {
        data_list.clear();
        for (int i = 0; i < iconEntry.length; i++) {
            Map<String, Object> map;
            map = new HashMap<>();
            if (functionlist.contains(GlobalMain.getDic().get(iconNameEntry[i]))) {
                map.put("image", iconEntry[i]);
                map.put("text", iconNameEntry[i]);
                data_list.add(map);
            }

        }
        dealGridViewClick();
    }

    /**
     * Applies the same filter over the two shortcuts; used for status "SS5".
     */
    private void dealLeaveView() {
        data_list.clear();
        for (int i = 0; i < iconLeave.length; i++) {
            Map<String, Object> map;
            map = new HashMap<>();
            if (functionlist.contains(GlobalMain.getDic().get(iconNameLeave[i]))) {
                map.put("image", iconLeave[i]);
                map.put("text", iconNameLeave[i]);
                data_list.add(map);
            }

        }
        dealGridViewClick();
    }

    /**
     * Employed path. It refreshes the recruit list, empties the local entry table, then fetches
     * all staff records of the saved user. The response rewrites the table, selects the first
     * record not marked "SS6" as the current store, and loads that store's function list, ads and
     * basic info.
     */
    private void dealTrue() {
        getPosition();
        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The reopen check and beginTransaction both happen while holding the helper's monitor.
        // The same block is repeated before the inserts in the callback.
        synchronized (dbHelper) {
            if (!db.isOpen()) {
                db = dbHelper.getWritableDatabase();
            }
            //重新开始事务
            db.beginTransaction();
        }
        // Every row of entry is removed before the request, so afterwards the table holds only
        // what the latest successful response inserts.
        db.execSQL("delete from entry");
        DaoConfig.closeDb(null, db, true);
        final List<EntrySouPojo> lists = new ArrayList<>();
        String SERVER = "https://www.app-server.example/mobile/staff/getStaffsByUid";
        RequestParams requestParams = new RequestParams(SERVER);
        requestParams.setConnectTimeout(20000);
        requestParams.addParameter("uid", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestParams.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));
        x.http().get(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Dismissed as soon as a response arrives; onFinished dismisses it again for the
                // error and cancel cases.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    //解析列表
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jObject = jsonObject.getJSONObject("status");
                    String code = jObject.optString("code");
                    if (code.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        synchronized (dbHelper) {
                            if (!db.isOpen()) {
                                db = dbHelper.getWritableDatabase();
                            }
                            //重新开始事务
                            db.beginTransaction();
                        }
                        for (int i = 0; i < array.length(); i++) {

                            Type type = new TypeToken<EntrySouPojo>() {
                            }.getType();
                            EntrySouPojo eBean = JsonUtil.fromJson(array.getJSONObject(i).toString(), type);
                            lists.add(eBean);
                            // status is overwritten for each record, so after the loop it holds
                            // the owner status of the last record.
                            status = eBean.getOwnerUser().getStatus();
                            db.execSQL("insert into entry(staffId,ouId,userName,avatar,enterTime,positionName,status,uId) values(?,?,?,?,?,?,?,?);",
                                    new Object[]{eBean.getStaffId(), eBean.getOrganUnit().getObjectId(), eBean.getOwnerUser().getUsername()
                                            , eBean.getOwnerUser().getAvatar(), eBean.getEnterTime(), eBean.getOrganUnit().getName(),
                                            eBean.getStatus(), SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                        }
                        DaoConfig.closeDb(null, db, true);
                        // Uses the value left by the loop. With an empty data array it is whatever
                        // status held before, which is true on a first load.
                        if (!status) {
                            MyDialog.getOffDialog(mainActivity);
                        }
                        final List<EntrySouPojo> newLists = new ArrayList<>();
                        for (int i = 0; i < lists.size(); i++) {
                            // SS6 的记录不计入在职门店
                            if (!"SS6".equals(lists.get(i).getStatus())) {
                                newLists.add(lists.get(i));
                            }
                        }
                        // When every record is "SS6" or the list is empty, the user is treated as
                        // not employed. The flag is saved as false so later loads take dealFalse,
                        // and the method returns before any store field is set.
                        if (!newLists.isEmpty() && newLists.size() > 0) {
                            getfunction(newLists.get(0));
                        } else {
                            SharedPreferencesUtils.saveBoolean(getActivity(), "isEntry", false);
                            dealFalse();
                            dealFlaseView();
                            return;
                        }

                        // The first remaining record becomes the current store, with its ids
                        // stored here and on MainActivity. getOrganAD and getBasic read ouId and
                        // staffId, so those fields are set before the calls.
                        tv_store_name.setText(newLists.get(0).getOrganUnit().getName());
                        ouId = newLists.get(0).getOrganUnit().getObjectId();
                        staffId = newLists.get(0).getStaffId();
                        offline = newLists.get(0).isOffline();
                        mainActivity.setouId(ouId);
                        getOrganAD();
                        getBasic();
                        mainActivity.setstaffId(staffId);
                        mainActivity.setStatus(newLists.get(0).getStatus());
                        avatar = newLists.get(0).getOwnerUser().getAvatar();
                        name = newLists.get(0).getName();
                        userName = newLists.get(0).getOwnerUser().getUsername();
                        enterTime = newLists.get(0).getEnterTime();
                        positionName = newLists.get(0).getOrganUnit().getName();
                        // With one store the arrow is hidden, and the row keeps the fragment's
                        // onClick, which does nothing for it.
                        if (newLists.size() <= 1) {
                            iv_pull_arrow.setVisibility(View.GONE);
                        } else {
                            iv_pull_arrow.setVisibility(View.VISIBLE);
                            // Replaces the fragment-wide listener. Each tap toggles the store
                            // list, and opening it rebuilds the names from newLists, passing the
                            // current store name to the adapter.
                            rl_store_choise.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (lv_store.getVisibility() == View.VISIBLE) {
                                        lv_store.setVisibility(View.GONE);
                                    } else {
                                        lv_store.setVisibility(View.VISIBLE);
                                        final List<String> strs = new ArrayList<>();
                                        for (int i = 0; i < newLists.size(); i++) {
                                            strs.add(newLists.get(i).getOrganUnit().getName());
                                        }

                                        PosNameAdapter adapter1 = new PosNameAdapter(getActivity(), strs, tv_store_name.getText().toString());
                                        lv_store.setAdapter(adapter1);
                                        lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // strs was built from newLists in the same order, so
                                                // one position indexes both lists. Picking a store
                                                // repeats the first-record setup for that entry and
                                                // then reloads the grid for it through getfunction.
                                                tv_store_name.setText(strs.get(position));
                                                ouId = newLists.get(position).getOrganUnit().getObjectId();
                                                staffId = newLists.get(position).getStaffId();
                                                offline = newLists.get(position).isOffline();
                                                getOrganAD();
                                                getBasic();
                                                mainActivity.setouId(ouId);
                                                mainActivity.setstaffId(staffId);
                                                mainActivity.setStatus(newLists.get(position).getStatus());
                                                avatar = newLists.get(position).getOwnerUser().getAvatar();
                                                name = newLists.get(position).getName();
                                                userName = newLists.get(position).getOwnerUser().getUsername();
                                                enterTime = newLists.get(position).getEnterTime();
                                                positionName = newLists.get(position).getOrganUnit().getName();
                                                lv_store.setVisibility(View.GONE);
                                                getfunction(newLists.get(position));
                                            }
                                        });
                                    }

                                }
                            });
                        }
                    } else if (code.equals("110")) {
                        // Any code other than "0" and "110" is ignored without a message.
                        MyDialog.getTokenDialog(mainActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the loading
                // dialog is closed on every outcome.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

    }

    /**
     * Not-employed path. It refreshes the recruit list, shows the basic grid filtered by the
     * current functionlist, and swaps the store row for the city row. It still fetches the staff
     * records and rewrites the entry table, but the response does not change the grid or the
     * current store.
     */
    private void dealFalse() {
        getPosition();
        dealFlaseView();
        rl_store_choise.setVisibility(View.GONE);
        rl_city_choise.setVisibility(View.VISIBLE);
        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        synchronized (dbHelper) {
            if (!db.isOpen()) {
                db = dbHelper.getWritableDatabase();
            }
            //重新开始事务
            db.beginTransaction();
        }
        // Same clear-then-refill of the entry table as in dealTrue.
        db.execSQL("delete from entry");
        DaoConfig.closeDb(null, db, true);
        String SERVER = "https://www.app-server.example/mobile/staff/getStaffsByUid";
        RequestParams requestParams = new RequestParams(SERVER);
        requestParams.setConnectTimeout(20000);
        requestParams.addParameter("uid", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestParams.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));
        x.http().get(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //解析列表
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jObject = jsonObject.getJSONObject("status");
                    String code = jObject.optString("code");
                    if (code.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        CityDbHelper dbHelper = CityDbHelper.getInstance(getActivity());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        synchronized (dbHelper) {
                            if (!db.isOpen()) {
                                db = dbHelper.getWritableDatabase();
                            }
                            //重新开始事务
                            db.beginTransaction();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            Type type = new TypeToken<EntrySouPojo>() {
                            }.getType();
                            EntrySouPojo eBean = JsonUtil.fromJson(array.getJSONObject(i).toString(), type);
                            status = eBean.getOwnerUser().getStatus();
                            db.execSQL("insert into entry(staffId,ouId,userName,avatar,enterTime,positionName,status,uId) values(?,?,?,?,?,?,?,?);",
                                    new Object[]{eBean.getStaffId(), eBean.getOrganUnit().getObjectId(), eBean.getOwnerUser().getUsername()
                                            , eBean.getOwnerUser().getAvatar(), eBean.getEnterTime(), eBean.getOrganUnit().getName(),
                                            eBean.getStatus(), SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                        }
                        DaoConfig.closeDb(null, db, true);
                        // Only the off dialog depends on this response; ouId and staffId are left
                        // unchanged.
                        if (!status) {
                            MyDialog.getOffDialog(mainActivity);
                        }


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
            }
        });

    }

    /**
     * Loads the first page of ten recruit posts and rebinds the hot list. The city comes from
     * MainActivity, or a fixed default city code when none has been chosen.
     */
    private void getPosition() {
        // Refreshes the existing adapter before the request is sent.
        if (null != partTimeAdapter) {
            partTimeAdapter.notifyDataSetChanged();
        }
        String url = "https://www.app-server.example/mobile/recruit/list";
        RequestParams params = new RequestParams(url);
        if (TextUtils.isEmpty(mainActivity.getAreaId())) {
            params.addParameter("city", "110100");
        } else {
            params.addParameter("city", mainActivity.getAreaId());
        }
        params.addParameter("pageSize", 10);
        params.addParameter("pageNumber", 1);
        x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The list is emptied only when a response arrives, so on a network error fullList
                // keeps its old items.
                fullList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray jArray = jsonObject.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jArray.get(i);
                            Type type = new TypeToken<RequirePojo>() {
                            }.getType();
                            RequirePojo requirePojo = JsonUtil.fromJson(jsonObject1.toString(), type);
                            fullList.add(requirePojo);
                        }
                        // The adapter is also set in onFinished, which xUtils calls after every
                        // outcome, so the list is rebound even when the request fails.
                        partTimeAdapter = new PartTimeMainAdapter(getActivity(), fullList);
                        mScrolListView.setAdapter(partTimeAdapter);
                        partTimeAdapter.notifyDataSetChanged();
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
                partTimeAdapter = new PartTimeMainAdapter(getActivity(), fullList);
                mScrolListView.setAdapter(partTimeAdapter);
                partTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds data_list to the grid through gridview_item. Taps are dispatched by the cell's label
     * text rather than by position, so the same handler serves all three icon sets.
     */
    private void dealGridViewClick() {
        String[] from = {"image", "text"};
        sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.gridview_item, from, new int[]{R.id.image,
                R.id.text});
        gview.setAdapter(sim_adapter);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabled on each tap to block repeated taps while a screen opens or a request
                // runs. It is re-enabled on no network, on an unknown label, or in onResume.
                gview.setEnabled(false);
                // A getNetState result below zero is treated as no connection.
                if (NetUtil.getNetState(getActivity()) < 0) {
                    Toast.makeText(getActivity(), "网络似乎开小差了呢，请检查一下网络", Toast.LENGTH_SHORT).show();
                    gview.setEnabled(true);
                } else {
                    // The label is read from data_list at the tapped position, so this list must
                    // still match what the adapter shows.
                    String name = (String) data_list.get(position).get("text");
                    if ("培训".equals(name)) {
                        Intent intent = new Intent(getActivity(), TrainActivity.class);
                        intent.putExtra("ouId", ouId);
                        intent.putExtra("staffId", staffId);
                        startActivity(intent);
                    } else if ("离职".equals(name)) {
                        dealList();
                    } else if ("常见问题".equals(name)) {
                        Intent intent = new Intent(getActivity(), EntryHelpActivity.class);
                        intent.putExtra("ouId", ouId);
                        // bean may still be null if getBasic has not returned, so the type extra
                        // is added only when bean is present.
                        if (bean != null) {
                            intent.putExtra("type", bean.getPTType());
                        }
                        startActivity(intent);
                    } else if ("协议证明".equals(name)) {
                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                        intent.putExtra("staffId", staffId);
                        intent.putExtra("type", bean.getPTType());
                        intent.putExtra("workTitle", bean.getWorkTitle());
                        intent.putExtra("offline", offline);
                        startActivity(intent);
                    } else if ("排班".equals(name)) {
                        Intent intent = new Intent(getActivity(), ShiftsActivity.class);
                        // With no store id, the screen opens without the ouId and staffId extras.
                        if (ouId == null || "".equals(ouId) || TextUtils.isEmpty(ouId)) {

                        } else {
                            intent.putExtra("ouId", ouId);
                            intent.putExtra("staffId", staffId);
                        }

                        startActivity(intent);
                    } else if ("工时登记".equals(name)) {
                        Intent intent = new Intent(getActivity(), ManhourRegActivity.class);
                        if (ouId == null || "".equals(ouId) || TextUtils.isEmpty(ouId)) {

                        } else {
                            intent.putExtra("ouId", ouId);
                            intent.putExtra("staffId", staffId);
                        }
                        startActivity(intent);
                    } else if ("出勤".equals(name)) {
                        Intent intent = new Intent(getActivity(), ClockActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivity(intent);
                    } else if ("加班".equals(name)) {
                        Intent intent = new Intent(getActivity(), OffWorkActivity.class);
                        intent.putExtra("kind", "addWork");
                        intent.putExtra("ouId", ouId);
                        startActivity(intent);
                    } else if ("请假".equals(name)) {
                        Intent intent = new Intent(getActivity(), OffWorkActivity.class);
                        intent.putExtra("kind", "offWork");
                        intent.putExtra("ouId", ouId);
                        startActivity(intent);
                    } else if ("薪资".equals(name)) {
                        Intent intent = new Intent(getActivity(), SalaryActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivity(intent);
                    } else if ("福利".equals(name)) {
                        Intent intent = new Intent(getActivity(), WelfareActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivity(intent);
                    } else if ("入职".equals(name)) {
                        // canEdit comes from the status check at the end of getfunction.
                        Intent intent = new Intent(getActivity(), GoJobActivity.class);
                        intent.putExtra("staffId", staffId);
                        intent.putExtra("ouId", ouId);
                        intent.putExtra("canEdit", canEdit);
                        intent.putExtra("offline", offline);
                        startActivity(intent);
                    } else if ("培训".equals(name)) {
                        Intent intent = new Intent(getActivity(), TrainActivity.class);
                        intent.putExtra("ouId", ouId);
                        intent.putExtra("staffId", staffId);
                        startActivity(intent);
                    } else {
                        gview.setEnabled(true);
                    }
                }
            }
        });

    }

    /**
     * Resignation shortcut that fetches the user's approval records for the current store. If any
     * exist, they are copied into desertLists and shown in a list screen; otherwise startAc opens
     * the resignation form directly.
     */
    private void dealList() {
        if (desertLists.size() > 0) {
            desertLists.clear();
        }
        // The user id from preferences is part of the path, and ouId is added as a parameter.
        String SERVER = "https://www.app-server.example/mobile/approval/records/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams requestParams = new RequestParams(SERVER);
        requestParams.addBodyParameter("ouId", ouId);
        requestParams.setConnectTimeout(20000);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));
        x.http().get(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        // An empty array takes the else branch, so a user with no earlier records
                        // goes straight to the form.
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                DesertBean bean = new DesertBean();
                                JSONObject object = (JSONObject) jArray.get(i);
                                bean.setStatus(object.optString("status"));
                                bean.setAppraiser(object.optString("appraiser"));
                                bean.setCreatedAt(object.optString("createdAt"));
                                bean.setUpdatedAt(object.optString("updatedAt"));
                                bean.setRemark(object.optString("remark"));
                                bean.setObjectId(object.optString("objectId"));
                                bean.setOuId(object.optString("ouId"));
                                bean.setuId(object.optString("uId"));
                                DesertConPojo desertConPojo = new DesertConPojo();
                                JSONObject jsonObject1 = object.getJSONObject("content");
                                desertConPojo.setLeaveTime(jsonObject1.optString("leaveTime"));
                                desertConPojo.setReason(jsonObject1.optString("reason"));
                                desertConPojo.setType(jsonObject1.optString("type"));
                                bean.setContent(desertConPojo);
                                // The user name is not read from the response; every record gets
                                // the name of the current store record.
                                bean.setUserName(userName);
                                desertLists.add(bean);
                            }

                            Intent intent;
                            intent = new Intent(getActivity(), DesertListActivity.class);
                            // desertLists is an ArrayList, which implements Serializable, so the
                            // whole list can go into the intent.
                            intent.putExtra("desertLists", (Serializable) desertLists);
                            intent.putExtra("ouId", ouId);
                            intent.putExtra("avatar", avatar);
                            intent.putExtra("name", name);
                            intent.putExtra("enterTime", enterTime);
                            intent.putExtra("positionName", positionName);
                            intent.putExtra("staffId", staffId);
                            startActivity(intent);
                        } else {
                            startAc();
                        }

                    } else if (code.equals("110")) {
                        // For code "110", the login screen is started and ActivityUtil.exitClient
                        // is called.
                        Intent intent = new Intent(getActivity(), Activity_login.class);
                        startActivity(intent);
                        ActivityUtil.exitClient(getActivity());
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

            }
        });
    }

    /**
     * Opens the resignation form with the current store and profile fields, passing "MainActivity"
     * as the class extra.
     */
    private void startAc() {
        Intent intent;
        intent = new Intent(getActivity(), DesertActivity.class);
        intent.putExtra("staffId", staffId);
        intent.putExtra("ouId", ouId);
        intent.putExtra("class", "MainActivity");
        intent.putExtra("avatar", avatar);
        intent.putExtra("name", name);
        intent.putExtra("enterTime", enterTime);
        intent.putExtra("positionName", positionName);
        startActivity(intent);
    }

    /**
     * Replaces functionlist with the function codes of the given record's organization unit. Once
     * the request finishes, it rebuilds the grid for that record's status. The record is passed
     * in, so the status check uses the store that was just chosen.
     */
    public void getfunction(EntrySouPojo bean) {
        // Cleared before the request, so on failure the grid is rebuilt from an empty list and
        // shows no shortcut.
        functionlist.clear();
        String SERVER = "https://www.app-server.example/mobile/systemSetting/functions/" + bean.getOrganUnit().getObjectId();
        RequestParams requestParams = new RequestParams(SERVER);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().get(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    JSONObject status = jObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if ("0".equals(code)) {
                        JSONArray jsonArray = jObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is stored in its string form and later matched against
                            // GlobalMain.getDic() values.
                            String s = jsonArray.get(i).toString();
                            functionlist.add(s);
                        }
                    } else {
                        // Non-zero codes and parse errors close the loading dialog without a
                        // message; onFinished still rebuilds the grid.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                Log.i("TAG", "onfinish");
                // Runs after every outcome, so the grid always matches this record's status. "SS4"
                // uses the eleven-item set, "SS5" the two-item set, and any other status the three
                // basic items.
                if ("SS4".equals(bean.getStatus())) {
                    dealTrueView();
                } else if ("SS5".equals(bean.getStatus())) {
                    dealLeaveView();
                } else {
                    dealFlaseView();
                }

                // canEdit is true only for "SS3" and "SS0".
                if ("SS3".equals(bean.getStatus()) || "SS0".equals(bean.getStatus())) {
                    canEdit = true;
                } else {
                    canEdit = false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code from onClick and result code 11 must match, and a null intent is
        // ignored.
        if (resultCode == 11 && requestCode == 10) {
            if (data != null) {
                JobCity city = (JobCity) data.getSerializableExtra("city");
                areaId = city.getAreaId();
                areaName = city.getAreaName();
                // replace removes every occurrence of "市", not only a trailing one; for example,
                // "XX市" is shown as "XX".
                if (areaName.contains("市")) {
                    tv_city_name.setText(areaName.replace("市", ""));
                } else {
                    tv_city_name.setText(areaName);
                }
                // The area is stored on MainActivity because getPosition reads it from there; the
                // recruit list then reloads for the new city.
                mainActivity.setAreaId(areaId);
                getPosition();

            }
        }
    }

    /**
     * Balances the receiver registration made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(stateRec);
    }

    /**
     * The timer and handler outlive the view, so they are stopped only here. shutdownNow stops
     * further runs, and removeCallbacksAndMessages drops any page-change message already queued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen; other trim levels are
     * ignored.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBack = true;
            Log.i("", "");
        }
    }

    /**
     * Receives the broadcast registered in onCreateView and reloads the whole portal through
     * initData.
     */
    class StateRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

    /**
     * Keeps the dots in step with the selected page and wraps the carousel when the user drags
     * past either end.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set true when the pager settles and false when a drag starts. Reaching idle while it is
         * still false means a drag ended without changing the page.
         */
        private boolean isAutoPlay = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Dots are indexed modulo their count, so with five pages, page 4 lights dot 1. The old
         * page's dot is reset, and both page counters move to the new position.
         */
        @Override
        public void onPageSelected(int position) {
            dots.get(position % dots.size()).setBackgroundResource(R.drawable.dot_focused);
            dots.get(oldPage % dots.size()).setBackgroundResource(R.drawable.dot_normal);
            oldPage = position;
            currPage = position;
        }

        /**
         * States 1, 2 and 0 are ViewPager's dragging, settling and idle states.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换
                    isAutoPlay = true;
                    break;
                case 0:// 滑动结束
                    // With three pages, a drag forward on page 2 cannot move, so the state goes
                    // from 1 to 0 without 2 and the pager jumps to page 0. The same drag backward
                    // on page 0 jumps to page 2.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }

        }

    }

    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            // The timer calls this on the executor thread, so the page choice and the page change
            // are made by handler on the main thread instead of touching imageSource or viewPager
            // here. With three pages the order is 0, 1, 2, 0.
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Each page is one of the ImageViews in imageSource, so a page object and its view are the
     * same instance.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageSource.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the view itself.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageSource.get(position));
        }

        /**
         * Adds the prepared view rather than inflating one. The count and views follow
         * imageSource, which dealPhotos rebuilds before setting a new adapter.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageSource.get(position));
            return imageSource.get(position);
        }
    }
}
