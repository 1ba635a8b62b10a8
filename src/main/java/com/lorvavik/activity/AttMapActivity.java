/*
 * Shows the device's current address and coordinates and, for each attendance site of a store,
 * whether the device is inside that site's range. onCreate takes the store id from the newest
 * clock-in screen on ActivityUtil.activityList, starts the AMap location client and requests the
 * store's attendance settings; the fix and the settings arrive independently and in either order.
 * Each successful fix stores dPointNow and asks the adapter to redraw. On each redraw, SiteAdapter
 * judges a GPS site by its distance from dPointNow and a Wi-Fi site by its MAC. Location updates
 * are stopped and the client released in onDestroy.
 */
package com.lorvavik.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.AttendancePojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.utils.StringUtil;
import com.lorvavik.utils.WifiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 考勤地点：当前所在位置（地址、坐标）与门店各考勤地点的对照，是否已进入考勤范围
 */
public class AttMapActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views, toasts, dialogs and finish() reach the activity through this reference instead of
     * through this.
     */
    private WeakReference<AttMapActivity> weak;
    private LinearLayout image_line;
    private TextView tv_now_address, tv_now_location, no_content_tv;
    private ListView att_map_lv;

    private String ouId;
    private List<AttendancePojo> attendanceLists;
    private SiteAdapter adapter;

    /**
     * Built once in onCreate with the BAIDU source type. getDistance feeds it one site at a time,
     * so each coord call is immediately followed by its convert.
     */
    private CoordinateConverter converter;
    //当前位置，定位成功前为null
    private DPoint dPointNow = null;

    public AMapLocationClient mLocationClient = null;
    AMapLocationClientOption option = new AMapLocationClientOption();
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location is ignored. Error code 0 replaces dPointNow and redraws the list so
            // each GPS row recomputes its distance. Any other code only logs and changes the
            // address text, leaving dPointNow at its last value, so rows keep their last distance
            // or keep showing the locating text.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    dPointNow = new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    if (StringUtil.isNull(aMapLocation.getAddress())) {
                        tv_now_address.setText("暂无地址信息");
                    } else {
                        tv_now_address.setText(aMapLocation.getAddress());
                    }
                    // The longitude is printed first and the latitude second, the reverse of the
                    // order passed to DPoint above.
                    tv_now_location.setText("经度：" + aMapLocation.getLongitude() + "  纬度：" + aMapLocation.getLatitude());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    tv_now_address.setText("定位失败，请打开定位权限！");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_map);
        // 门店取自打开本页面的打卡页面
        ouId = getClockOuId();
        // Registration happens only after getClockOuId has run, so the search there sees only
        // screens opened earlier and never this one.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<AttMapActivity>(this);
        attendanceLists = new ArrayList<>();

        // Site coordinates from the server are read as BAIDU-type coordinates and converted before
        // any distance is measured against the device fix.
        converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.BAIDU);

        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        // Asks for a fix every 1000 ms, in high-accuracy mode and with an address lookup; that
        // address is what fills tv_now_address.
        option.setInterval(1000);
        option.setNeedAddress(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(option);
        mLocationClient.stopLocation();
        mLocationClient.startLocation();

        // initView sets the fields that both the location listener and the settings reply write
        // into.
        if (weak.get() != null) {
            initView(weak.get());
            getAttSettingFromNet();
        }
    }

    /**
     * 打卡页面（ClockActivity、AttMainActivity）不带参数打开本页面，门店ouId取自最近打开的打卡页面
     */
    private String getClockOuId() {
        // Walks the stack from newest to oldest, so if both kinds of clock screen are open, the
        // one opened last supplies ouId. When neither is open the method returns null, and that
        // null becomes the ouId query parameter.
        for (int i = ActivityUtil.activityList.size() - 1; i >= 0; i--) {
            Activity activity = ActivityUtil.activityList.get(i);
            if (activity instanceof ClockActivity || activity instanceof AttMainActivity) {
                return activity.getIntent().getStringExtra("ouId");
            }
        }
        return null;
    }

    private void initView(AttMapActivity activity) {
        image_line = (LinearLayout) activity.findViewById(R.id.image_line);
        tv_now_address = (TextView) activity.findViewById(R.id.tv_now_address);
        tv_now_location = (TextView) activity.findViewById(R.id.tv_now_location);
        no_content_tv = (TextView) activity.findViewById(R.id.no_content_tv);
        att_map_lv = (ListView) activity.findViewById(R.id.att_map_lv);
        tv_now_address.setText("正在定位...");
        image_line.setOnClickListener(this);
    }

    /**
     * Loads the store's attendance sites. The token header comes from SharedPreferences under
     * pk_session, and an empty string is sent when nothing is stored.
     */
    private void getAttSettingFromNet() {
        RequestParams params = new RequestParams("https://www.attendance.example/mobile/attendanceSetting/view");
        params.addQueryStringParameter("ouId", ouId);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getJSONObject("status").optString("code");
                    // Status code 0 replaces the list and code 110 opens the token dialog. Any
                    // other code leaves both the list and the views as they were.
                    if ("0".equals(code)) {
                        attendanceLists.clear();
                        // A null data object leaves the list empty, which shows the no-content
                        // text below.
                        if (!object.isNull("data")) {
                            JSONArray content = object.getJSONObject("data").getJSONArray("content");
                            for (int i = 0; i < content.length(); i++) {
                                // Each element of data.content is turned back into a string and
                                // parsed into an AttendancePojo.
                                AttendancePojo attendancePojo = (AttendancePojo) JsonUtil.fromJson(content.get(i).toString(), new TypeToken<AttendancePojo>() {
                                }.getType());
                                attendanceLists.add(attendancePojo);
                            }
                        }
                        if (attendanceLists.size() > 0) {
                            no_content_tv.setVisibility(View.GONE);
                            att_map_lv.setVisibility(View.VISIBLE);
                            // A new adapter is made on every successful load, around the same
                            // attendanceLists object. A fix that arrives before this point has no
                            // adapter to notify, and the first getView then uses whatever
                            // dPointNow holds at that moment.
                            adapter = new SiteAdapter(weak.get(), attendanceLists);
                            att_map_lv.setAdapter(adapter);
                        } else {
                            no_content_tv.setVisibility(View.VISIBLE);
                            att_map_lv.setVisibility(View.GONE);
                        }
                    } else if ("110".equals(code)) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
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
     * 当前位置到GPS考勤点的距离（米），考勤点为百度坐标，先转成高德坐标；尚未定位或转换失败时为-1
     */
    private double getDistance(AttendancePojo pojo) {
        // Example: before any fix this returns -1 and the row shows the locating text. After a
        // fix, site strings lat 31.2 and lon 121.5 become a DPoint, are converted, and are
        // measured as a straight-line distance in metres. A missing location or a non-numeric
        // coordinate throws, is caught and also gives -1.
        if (dPointNow == null) {
            return -1;
        }
        try {
            DPoint dPointShop = new DPoint(Double.parseDouble(pojo.getLocation().getLat()), Double.parseDouble(pojo.getLocation().getLon()));
            converter.coord(dPointShop);
            DPoint gdDPointShop = converter.convert();
            return CoordinateConverter.calculateLineDistance(dPointNow, gdDPointShop);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private String getMacFromDevice() {
        // A null or empty MAC from WifiUtil becomes the empty string, so callers can compare it
        // with equals without a null check.
        String mac = WifiUtil.tryGetMAC((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (StringUtil.isNull(mac)) {
            return "";
        }
        return mac;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates and releases the client, so the listener no longer writes to this
        // activity's views once it is destroyed.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    /**
     * 考勤地点列表：名称、考勤方式和是否已进入考勤范围
     */
    class SiteAdapter extends BaseAdapter {
        private Context context;
        /**
         * This is the activity's attendanceLists object itself, as passed in, so clearing it in a
         * later load changes what this adapter sees.
         */
        private List<AttendancePojo> lists;

        SiteAdapter(Context context, List<AttendancePojo> lists) {
            this.context = context;
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SiteHolder holder;
            // Rows are recycled, with the holder stored once as the row's tag. For that reason
            // every branch below sets both the text and the colour of tv_site_state, so a reused
            // row never keeps another site's state.
            if (convertView == null) {
                holder = new SiteHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.att_map_item, null);
                holder.tv_site_title = (TextView) convertView.findViewById(R.id.tv_site_title);
                holder.tv_site_type = (TextView) convertView.findViewById(R.id.tv_site_type);
                holder.tv_site_state = (TextView) convertView.findViewById(R.id.tv_site_state);
                convertView.setTag(holder);
            } else {
                holder = (SiteHolder) convertView.getTag();
            }
            AttendancePojo pojo = lists.get(position);
            holder.tv_site_title.setText(pojo.getTitle());
            // Any type other than GPS, including null, is handled as a Wi-Fi site.
            if ("GPS".equals(pojo.getType())) {
                holder.tv_site_type.setText("GPS考勤，误差范围：" + pojo.getErrorRange());
                double distance = getDistance(pojo);
                if (distance < 0) {
                    holder.tv_site_state.setText("正在定位...");
                    holder.tv_site_state.setTextColor(Color.parseColor("#999999"));
                } else if (distance <= Double.parseDouble(pojo.getErrorRange().replace("米", "").trim())) {
                    holder.tv_site_state.setText("距离" + Math.round(distance) + "米，已进入考勤范围");
                    holder.tv_site_state.setTextColor(Color.parseColor("#48BA5A"));
                } else {
                    holder.tv_site_state.setText("距离" + Math.round(distance) + "米，未进入考勤范围");
                    holder.tv_site_state.setTextColor(Color.parseColor("#EE4D55"));
                }
            } else {
                holder.tv_site_type.setText("Wi-Fi考勤，路由器：" + pojo.getMac());
                // A null site MAC never matches. Otherwise this is an exact, case-sensitive string
                // match against the device MAC, which is read again for every Wi-Fi row drawn.
                if (pojo.getMac() != null && pojo.getMac().equals(getMacFromDevice())) {
                    holder.tv_site_state.setText("已连接该Wi-Fi，已进入考勤范围");
                    holder.tv_site_state.setTextColor(Color.parseColor("#48BA5A"));
                } else {
                    holder.tv_site_state.setText("未连接该Wi-Fi，未进入考勤范围");
                    holder.tv_site_state.setTextColor(Color.parseColor("#EE4D55"));
                }
            }
            return convertView;
        }

        class SiteHolder {
            TextView tv_site_title, tv_site_type, tv_site_state;
        }
    }
}
