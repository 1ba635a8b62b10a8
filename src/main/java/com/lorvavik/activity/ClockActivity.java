/*
 * Shows a clock-in screen: it loads the clock-in spots for an organisation unit, checks the device
 * position or Wi-Fi MAC against them once a second, lists shift records and posts sign-in or
 * sign-out punches. initData chains the requests. The settings request fills attendanceLists and
 * starts TimeThread, and when it finishes it fetches yesterday's absences. If that result is
 * empty, today's records are loaded instead, while a separate request fills the monthly hours and
 * rank. The location listener writes dPointNow, each handler tick runs dealRange to set isCanSign
 * and signTitle, and the adapter's attClick confirms and posts a punch, then reloads today's
 * records.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.lorvavik.Bean.Beans;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.adapter.ClockAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.utils.StringUtil;
import com.lorvavik.utils.WifiUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ClockActivity extends BaseActivity implements View.OnClickListener,ClockAdapter.AttClickListener {
    public static final String TAG = "AttMainActivity";
    /**
     * Network callbacks and dialogs reach the activity through this reference instead of holding
     * it directly.
     */
    private WeakReference<ClockActivity> weak;
    /**
     * Formats the monthly hours with two decimals, for example 7.5 becomes "7.50" and 0 becomes
     * "0.00".
     */
    private DecimalFormat df;
    /**
     * Clock-in spots from the settings request; dealRange reads it on every tick, and the adapter
     * receives the same list.
     */
    private List<AttendancePojo> attendanceLists;
    /**
     * Set in onCreate to read Baidu coordinates, so each configured spot is converted before its
     * distance to an AMap fix is measured.
     */
    private CoordinateConverter converter;
    private LinearLayout image_line;
    /**
     * The what-code of the once-per-second tick that TimeThread posts and mHandler consumes.
     */
    private static final int msgKey1 = 7;
    /**
     * Latest device position, overwritten by the location listener and read by dealRange.
     */
    DPoint dPointNow = null;
    /**
     * dPointShop is reused for each GPS spot in Baidu coordinates, and gdDPointShop holds the
     * converted point used for the distance.
     */
    DPoint dPointShop = null;
    DPoint gdDPointShop;
    /**
     * Device Wi-Fi MAC, refreshed in onResume and again on each non-GPS check in dealRange.
     */
    private String mMac;
    //声明定位客户端
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    AMapLocationClientOption option = new AMapLocationClientOption();
    private SweetAlertDialog noPerDialog;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    amapLocation.getAddress();//地址
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息
                    amapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                    amapLocation.getFloor();//获取当前室内定位的楼层
                    //获取定位时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);
                    //记录当前定位的位置
                    dPointNow.setLatitude(amapLocation.getLatitude());
                    dPointNow.setLongitude(amapLocation.getLongitude());
                }else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    private SweetAlertDialog choiseDialog;
    private String type;
    private NormalAttBean bean;
    private List<NormalAttBean> attLists;
    /**
     * Recomputed on every tick by dealRange; attClick only opens the confirm dialog while it is
     * true.
     */
    private boolean isCanSign=false;
    private int position;
    /**
     * Recreated whenever records reload; its timer must be stopped before replacement and in
     * onDestroy.
     */
    private ClockAdapter adapter;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    weak=new WeakReference<ClockActivity>(this);
    ActivityUtil.activityList.add(this);
    setContentView(R.layout.activity_clock);
    df=new DecimalFormat("######0.00");

    attendanceLists=new ArrayList<>();
    dPointNow = new DPoint();
    dPointShop = new DPoint();
    converter=new CoordinateConverter(ClockActivity.this);
    converter.from(CoordinateConverter.CoordType.BAIDU);
    //初始化定位
    mLocationClient = new AMapLocationClient(getApplicationContext());
//设置定位回调监听
    mLocationClient.setLocationListener(mLocationListener);


    //设置定位间隔,单位毫秒
    option.setInterval(1000);
    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

    // The stop-then-start pair restarts the client with the option just set: high accuracy, one
    // fix per second.
    if(mLocationClient!=null){
        mLocationClient.setLocationOption(option);
//重置定位的服务
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    attLists=new ArrayList<>();
    bean=new NormalAttBean();
    Intent intent = getIntent();
    // ouId must be read before initData, because every request sends it as a parameter.
    if(intent!=null){
        ouId = intent.getStringExtra("ouId");
    }
    // initView runs first because it sets strDate, which initData sends as the month.
    if(weak.get()!=null){
        initView(weak.get());
        initData();
    }
}

    /**
     * Returns the MAC reported by WifiUtil, or an empty string when StringUtil treats it as null,
     * so the equals check in dealRange never receives a null device value.
     */
    private String getMacFromDevice(int timeOut) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAddr = WifiUtil.tryGetMAC(wifiManager);
        if (!StringUtil.isNull(macAddr)) return macAddr;
        if (StringUtil.isNull(macAddr))  return "";
        return macAddr;
    }

    /**
     * Server-side date and time from the latest records response; serverTime is passed to each new
     * adapter.
     */
    private String serverDate,serverTime;
    /**
     * Loads yesterday's absence records; when the server returns none, it falls through to
     * dealCardRecord for today.
     */
    private void absenceForYesterday() {
        // The list is cleared before the request, so it stays empty until the response arrives.
        if(attLists.size()>0){
          attLists.clear();
        }
        String url = "https://www.clock-service.example/mobile/attendanceRecord/absenceForYesterday";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("uId", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        params.addQueryStringParameter("ouId", ouId);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    if ("0".equals(status.optString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                         serverDate = data.optString("serverDate");
                         serverTime = data.optString("serverTime");
                        JSONArray results = data.optJSONArray("results");
                        // With results, the adapter is rebuilt after each added bean, so the final
                        // adapter shows the whole list; the old adapter's timer is stopped each
                        // time.
                        if (results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject indexObject = (JSONObject) results.get(i);
                                bean = new NormalAttBean();
                                bean.setOuId(indexObject.optString("ouId"));
                                bean.setObjectId(indexObject.optString("objectId"));
                                bean.setShiftEnd(indexObject.optString("shiftEnd"));
                                bean.setShiftStart(indexObject.optString("shiftStart"));
                                bean.setSignInResult(indexObject.optString("signInResult"));
                                bean.setSignInTime(indexObject.optString("signInTime"));
                                bean.setSignOutResult(indexObject.optString("signOutResult"));
                                bean.setSignOutTime(indexObject.optString("signOutTime"));
                                bean.setUpdatedAt(indexObject.optString("updatedAt"));
                                bean.setWorkDay(indexObject.optString("workDay"));
                                bean.setAddress(indexObject.optString("address"));
                                attLists.add(bean);
                                if (adapter != null) {
                                    adapter.stopTimer();
                                }
                                adapter = new ClockAdapter(weak.get(), attLists, attendanceLists,weak.get(),serverTime);
                                attend_lv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // An empty absence list means there is nothing to show for yesterday,
                            // so today's records are fetched instead.
                            dealCardRecord();
                        }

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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Dismissing here closes the loading dialog opened in initData once the record
                // chain ends, on success or error.
                if(loadDialog!=null){
                    loadDialog.dismiss();
                }

            }
        });
    }

    /**
     * Loads the records for today's work day and rebuilds the list adapter; it is also called
     * after a successful punch.
     */
    private void dealCardRecord() {
        if(attLists.size()>0){
            attLists.clear();
        }
        String url = "https://www.clock-service.example/mobile/attendanceRecord/getRecordByDate";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("uId", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        params.addQueryStringParameter("ouId", ouId);
        // DateUtil supplies the current day, so only today's shifts are returned.
        params.addQueryStringParameter("workDay", DateUtil.getCurrentDay());
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    if ("0".equals(status.optString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        serverDate = data.optString("serverDate");
                        serverTime = data.optString("serverTime");
                        JSONArray results = data.optJSONArray("results");
                        if (results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject indexObject = (JSONObject) results.get(i);
                                bean = new NormalAttBean();
                                bean.setOuId(indexObject.optString("ouId"));
                                bean.setObjectId(indexObject.optString("objectId"));
                                bean.setShiftEnd(indexObject.optString("shiftEnd"));
                                bean.setShiftStart(indexObject.optString("shiftStart"));
                                bean.setSignInResult(indexObject.optString("signInResult"));
                                bean.setSignInTime(indexObject.optString("signInTime"));
                                bean.setSignOutResult(indexObject.optString("signOutResult"));
                                bean.setSignOutTime(indexObject.optString("signOutTime"));
                                bean.setUpdatedAt(indexObject.optString("updatedAt"));
                                bean.setWorkDay(indexObject.optString("workDay"));
                                bean.setAddress(indexObject.optString("address"));
                                attLists.add(bean);
                            }
                        }else{
                            attLists.add(bean);
                        }
                       if (adapter != null) {
                           adapter.stopTimer();
                       }
                       adapter = new ClockAdapter(weak.get(), attLists, attendanceLists,weak.get(),serverTime);
                        attend_lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if(loadDialog!=null){
                    loadDialog.dismiss();
                }

            }
        });
    }
    private com.lorvavik.sweetalert.SweetAlertDialog loadDialog;
    /**
     * Posts the punch: type is "signIn" or "signOut" from attClick, and the address is the spot
     * title that dealRange last matched.
     */
    private void dealCanClick() {

        String url = "https://www.clock-service.example/mobile/attendanceRecord/attendanceFor711/"+SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("ouId",ouId);
        params.addBodyParameter("type",type);
        params.addBodyParameter("address",signTitle);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session", ""));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    // Code "0" means the punch was stored, so today's records are reloaded to show
                    // it; code "110" opens the token dialog instead.
                    if (code.equals("0")) {
                        toast = Toast.makeText(weak.get(), "成功打卡", Toast.LENGTH_SHORT);
                        toast.show();
                        dealCardRecord();
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Scans the spots in order and stops at the first one in range, setting isCanSign and
     * signTitle; if none match, the last checked spot leaves isCanSign false, and an empty list
     * leaves both unchanged.
     */
    private void dealRange(List<AttendancePojo> lists) {
          for(int i=0;i<lists.size();i++){
            if("GPS".equals(lists.get(i).getType())){
                // Spot coordinates arrive as strings and are parsed before conversion.
                dPointShop.setLatitude(Double.parseDouble(lists.get(i).getLocation().getLat()));
                dPointShop.setLongitude(Double.parseDouble(lists.get(i).getLocation().getLon()));
                try{
                converter.coord(dPointShop);
                gdDPointShop = converter.convert();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    double yes = CoordinateConverter.calculateLineDistance(dPointNow, gdDPointShop);
                    // The range string has its meter suffix stripped, so "200米" becomes 200.0; a
                    // distance of 150 then passes and 250 fails.
                    if(yes>Double.parseDouble(lists.get(i).getErrorRange().replace("米","").trim())){
                        isCanSign=false;
                        //在选择打卡时需做判断，是否打卡
                    }else{
                        signTitle=lists.get(i).getTitle();
                        isCanSign=true;
                        break;
                    }
            }else{//非GPS类型按Wi-Fi的MAC地址判断
                mMac=getMacFromDevice(1);
                if(lists.get(i).getMac().equals(mMac)){
                    signTitle=lists.get(i).getTitle();
                    isCanSign=true;
                    break;
                }else {
                    isCanSign=false;
                }
            }
        }
    }

    /**
     * Loads the clock-in spots; an empty or missing list shows a dialog that closes the screen on
     * confirm.
     */
    private void getAttSettingFromNet() {
        if(attendanceLists.size()>0){
            attendanceLists.clear();
        }
        String url = "https://www.clock-service.example/mobile/attendanceSetting/view";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("ouId", ouId);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                       if(!object.isNull("data")){
                           JSONObject data = object.getJSONObject("data");
                           JSONArray content = data.getJSONArray("content");
                           if(content==null||content.length()==0){
                                   MyDialog.getConfirmDialog(weak.get(),"店长未设置打卡地点")
                                           .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                               @Override
                                               public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                   weak.get().finish();
                                               }
                                           }).show();

                           }else {
                               for(int i=0;i<content.length();i++){
                                   // Each spot is deserialised with Gson through the TypeToken
                                   // into an AttendancePojo.
                                   AttendancePojo attendancePojo = (AttendancePojo) JsonUtil.fromJson(content.get(i).toString(), new TypeToken<AttendancePojo>() {}.getType());
                                   attendanceLists.add(attendancePojo);
                               }
                               // The null check starts the ticking thread only once, even when
                               // initData runs again after AllAttActivity returns.
                               if (timeThread == null) {
                                   timeThread = new TimeThread();
                                   timeThread.start();
                               }
                           }

                        }else{
                           if(loadDialog!=null){
                               loadDialog.dismiss();
                           }
                           MyDialog.getConfirmDialog(weak.get(),"店长未设置打卡地点")
                                   .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                       @Override
                                       public void onClick(SweetAlertDialog sweetAlertDialog) {
                                           weak.get().finish();
                                       }
                                   }).show();
                       }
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
                // Runs after success, error or cancel alike, so the record list always loads after
                // the settings request.
                absenceForYesterday();
            }
        });
    }

    /**
     * Posts msgKey1 to mHandler every second so the range check runs on the main thread.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey1;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            } while (true);
        }
    }


    /**
     * Copies complaint statuses onto the beans whose objectId matches an exception entry;
     * "complaint_absence", "complaint_late" and "complaint_early" set different fields, and other
     * types are ignored.
     */
    private void initViewPager(List<NormalAttBean> attLists, List<Beans> exceptionList) {
        for (NormalAttBean attBean : attLists) {
            for (int i = 0; i < exceptionList.size(); i++) {
                if (attBean.getObjectId().equals(exceptionList.get(i).getObjectId())) {
                    String tsType = exceptionList.get(i).getType();
                    switch (tsType) {
                        case "complaint_absence":
                            attBean.setAbsenceStatus(exceptionList.get(i).getStatus());
                            break;
                        case "complaint_late":
                            attBean.setLateStatus(exceptionList.get(i).getStatus());
                            break;
                        case "complaint_early":
                            attBean.setEarlyStatus(exceptionList.get(i).getStatus());
                            break;
                    }
                }
            }
        }
    }



    /**
     * Opens the loading dialog and starts the settings-then-records chain, then fetches the
     * monthly hours and rank in parallel.
     */
    private void initData() {
        if(loadDialog==null){
            loadDialog  = MyDialog.getLoadDialog(weak.get(),"正在加载");
        }
        // The dialog is created once and reused, so calling initData again only shows it again.
        loadDialog.show();
        getAttSettingFromNet();

        String url = "https://www.clock-service.example/mobile/attendanceRecord/getHoursAndRank/"+SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams params=new RequestParams(url);
        params.addQueryStringParameter("ouId",ouId);
        params.addQueryStringParameter("month", strDate);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = object.getJSONObject("data");
                        all_att_hour.setText(df.format(data.optDouble("hours")));
                        // The rank value is wrapped in the surrounding ordinal wording before
                        // display.
                        month_sort.setText("第"+data.optString("rank")+"名");
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Held so onDestroy can interrupt it, and checked so getAttSettingFromNet starts only one
     * thread.
     */
    private TimeThread timeThread;

    /**
     * Created during construction on the main thread, so its ticks can touch views and the
     * adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgKey1:
                    dealRange(attendanceLists);
                    // Refreshing the adapter each second lets rows redraw with the latest state.
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    private TextView all_att_tv, all_att_hour,  month_sort;

    private ListView attend_lv;

    /**
     * The parameter is the activity itself and shadows the weak field inside this method.
     */
    private void initView(ClockActivity weak) {
        noPerDialog = MyDialog.getConfirmDialog(weak, "定位失败，请打开定位权限！");
        noPerDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The screen closes only when the dialog was showing at the moment of
                // confirmation.
                if(noPerDialog.isShowing()){
                    noPerDialog.dismiss();
                    weak.finish();
                }
            }
        });


        attend_lv = (ListView) weak.findViewById(R.id.attend_lv);
        all_att_tv = (TextView) weak.findViewById(R.id.all_att_tv);
        all_att_hour = (TextView) weak.findViewById(R.id.all_att_hour);
        month_sort = (TextView) weak.findViewById(R.id.month_sort);
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        // strDate holds the month used by initData and passed to AllAttActivity.
        strDate = DateUtil.getDate();
        image_line.setOnClickListener(this);
        all_att_tv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped before the client is destroyed.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        if (timeThread != null) {
            timeThread.interrupt();
        }
        // Pending ticks are dropped so dealRange does not run after the activity is destroyed.
        mHandler.removeMessages(msgKey1);
        if (adapter != null) {
            adapter.stopTimer();
        }
        if(toast!=null){
            toast.cancel();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the MAC each time the screen returns, because Wi-Fi may have changed while it
        // was hidden.
        mMac = getMacFromDevice(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(toast!=null){
            toast.cancel();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if(toast!=null){
            toast.cancel();
        }
    }

    private String  strDate;//当前日期，用于按月查询
    /**
     * Title of the matched spot, sent as the punch address.
     */
    private String signTitle;

    @Override
    public void onClick(View v) {

        // The hours label opens the full attendance screen at tab index 0, and the back bar closes
        // this screen.
        switch (v.getId()) {
            case R.id.all_att_tv:
                startAc(0);
                break;
            case R.id.image_line:
                weak.get().finish();
                break;
        }
    }
    /**
     * Asks for confirmation; only the confirm button sends the punch, and cancelling just closes
     * the dialog.
     */
    private void dealDialog() {
        choiseDialog = MyDialog.getChoiseDialog(weak.get(),"确定要打卡吗？");
        choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                choiseDialog.dismiss();
                dealCanClick();
            }
        });
        choiseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                choiseDialog.dismiss();
            }
        });
        choiseDialog.show();

    }

    /**
     * Kept so a pending success toast can be cancelled when the screen pauses, stops or is
     * destroyed.
     */
    private Toast toast;
    private void startAc(int i) {
        Intent intent = new Intent(weak.get(), AllAttActivity.class);
        intent.putExtra("month", strDate);
        intent.putExtra("index", i);
        intent.putExtra("ouId", ouId);
        // Request code 5 is matched in onActivityResult to reload the data.
        startActivityForResult(intent, 5);
    }

    private String ouId;

    /**
     * Called by the adapter for clicks in a row; the row position comes from the view tag.
     */
    @Override
    public void attClick(View view) {
        switch (view.getId()) {
            case R.id.fl_sign_in:
                position = (int) view.getTag();
                type="signIn";
                // isCanSign reflects the most recent tick, so it can lag the real position by up
                // to about one second.
                if(isCanSign){
                    dealDialog();
                }else{
                    Toast.makeText(weak.get(), "未进入考勤范围，无法打卡！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_sign_out:
                position = (int) view.getTag();
                type="signOut";
                if(isCanSign){
                    dealDialog();
                }else{
                    Toast.makeText(weak.get(), "未进入考勤范围，无法打卡！", Toast.LENGTH_SHORT).show();
                }
                break;
                //两个定位都可以
            case R.id.tv_check_att_locationin:
            case R.id.tv_check_att_locationout:
                startActivity(new Intent(weak.get(),AttMapActivity.class));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any return from AllAttActivity reloads everything, whatever the result code.
            case 5:
                    initData();
                break;
        }
    }





}
