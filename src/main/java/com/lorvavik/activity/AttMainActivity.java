/*
 * Shows the current user's attendance shifts for today in one org unit (ouId) and lets them sign
 * in or out once the device is inside an allowed place. onCreate starts AMap location fixes that
 * keep overwriting dPointNow, then initData shows a loading dialog and sends three requests:
 * monthly counts, the hours-and-rank summary, and the allowed sign places. The places request
 * always chains to today's records, and that chains to this month's approvals, which are merged
 * into the shifts before a new list adapter is built. After places first load, TimeThread ticks
 * once a second and the handler reruns dealRange to refresh isCanSign and signTitle. A confirmed
 * sign-in or sign-out PUTs the record, with any back-to-back shifts merged, and then reloads the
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
import com.lorvavik.Bean.AddressWorkPojo;
import com.lorvavik.Bean.AttendancePojo;
import com.lorvavik.Bean.Beans;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.adapter.AttMainAdapternew;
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
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The adapter receives this activity in its constructor, and row buttons come back through
 * attClick with the row index stored in the view's tag.
 */
public class AttMainActivity extends BaseActivity implements View.OnClickListener, AttMainAdapternew.AttClickListener {

    public static final String TAG = "AttMainActivity";

    private ListView attend_lv;

    private LinearLayout all_line;
    private LinearLayout lost_line;
    private LinearLayout late_line;
    private LinearLayout early_line;
    private LinearLayout image_line;

    /**
     * Header counters and summary views, filled by initCount and the summary request in initData.
     */
    private TextView all_att_tv, tv_no_attrecord, all_att_hour, month_sort, all_day_tv, lost_day_tv, late_day_tv, early_day_tv;

    /**
     * Pattern "######0.00" always prints two decimals, so 7.5 hours becomes "7.50" and 0.333
     * becomes "0.33".
     */
    private DecimalFormat df;
    private List<AddressWorkPojo> addressLists;
    /**
     * Allowed sign places from getAttSettingFromNet. dealRange reads this same list on every tick,
     * and it is passed to the adapter too.
     */
    private List<AttendancePojo> attendanceLists;

    /**
     * Source type is set to Baidu in onCreate, so each GPS place is converted before its distance
     * to the device fix is measured.
     */
    private CoordinateConverter converter;
    /**
     * Latest device fix, overwritten by mLocationListener on each successful location and read by
     * dealRange.
     */
    DPoint dPointNow = null;
    /**
     * Reused input for the converter: each GPS place's latitude and longitude are written here
     * before convert() is called.
     */
    DPoint dPointShop = null;
    /**
     * Converted place point used for the distance. It keeps its previous value if a conversion
     * throws.
     */
    private DPoint gdDPointShop;

    /**
     * Created lazily once in initData, shown on every reload, and dismissed at the end of the
     * request chain.
     */
    private SweetAlertDialog loadDialog;

    //用于弹窗知道有没有权限
    private SweetAlertDialog noPerDialog;

    public AMapLocationClient mLocationClient = null;
    AMapLocationClientOption option = new AMapLocationClientOption();


    /**
     * Rebuilt by initViewPager after each approval load. The old adapter's timer is stopped before
     * it is replaced.
     */
    private AttMainAdapternew adapter;
    /**
     * Today's shifts in server order. dealCardRecord replaces this list rather than appending to
     * it, and position indexes into it.
     */
    private List<NormalAttBean> attLists;
    /**
     * Taken from the record response. The first seven characters of serverDate become the month
     * for dealAttStatus, and serverTime goes to the adapter.
     */
    private String serverDate, serverTime;

    /**
     * Month string set in initView from DateUtil.getDate(). It is used for the summary request and
     * passed to AllAttActivity.
     */
    private String strDate;
    /**
     * Org unit id from the launching intent. Every request sends it.
     */
    private String ouId;

    /**
     * Methods reach the activity through weak.get() rather than this, including inside network
     * callbacks.
     */
    private WeakReference<AttMainActivity> weak;
    private String mMac;
    /**
     * Title of the place that last matched in dealRange. It is sent as the address when signing.
     */
    private String signTitle;

    /**
     * Only the sign-success toast is kept here, so onPause, onStop and onDestroy can cancel it.
     */
    private Toast toast;


    /**
     * Of all the values read, only latitude and longitude are stored. On a non-zero error code the
     * previous fix in dPointNow stays in use.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                    aMapLocation.getLatitude();//获取纬度
                    aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    aMapLocation.getCountry();//国家信息
                    aMapLocation.getProvince();//省信息
                    aMapLocation.getCity();//城市信息
                    aMapLocation.getDistrict();//城区信息
                    aMapLocation.getStreet();//街道信息
                    aMapLocation.getStreetNum();//街道门牌号信息
                    aMapLocation.getCityCode();//城市编码
                    aMapLocation.getAdCode();//地区编码
                    aMapLocation.getAoiName();//获取当前定位点的AOI信息
                    aMapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                    aMapLocation.getFloor();//获取当前室内定位的楼层
                    //获取定位时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);

                    dPointNow.setLatitude(aMapLocation.getLatitude());
                    dPointNow.setLongitude(aMapLocation.getLongitude());
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }


        }
    };

    /**
     * A new confirm dialog is built on each call and replaces choiseDialog. Confirm calls
     * dealCanClick with the type and position that attClick set just before; cancel only closes
     * the dialog.
     */
    private void dealDialog() {
        choiseDialog = MyDialog.getChoiseDialog(weak.get(), "确定要打卡吗？");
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
     * Either "signIn" or "signOut". attClick sets it before dealDialog, and it picks the merge
     * direction and is sent as the request type.
     */
    private String type;

    /**
     * Recomputed every tick by dealRange and checked by attClick before the confirm dialog.
     * dealRange never sets it true unless hasShifts is true.
     */
    private boolean isCanSign = false;
    /**
     * Set by dealCardRecord: true only when today's record list was non-empty.
     */
    private boolean hasShifts = false;

    /**
     * Row index from the clicked view's tag. dealCanClick and both merge methods read it.
     */
    private int position;

    /**
     * Message code shared by TimeThread and mHandler. onDestroy removes pending messages with it.
     */
    private static final int msgKey1 = 7;

    private TimeThread timeThread;

    /**
     * Each tick recomputes whether signing is allowed and then asks the adapter to redraw, so
     * button states can follow the moving fix.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgKey1) {
                dealRange(attendanceLists);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };

    private SweetAlertDialog choiseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // weak must be set first, because initView and initData both go through weak.get().
        weak = new WeakReference<>(this);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_att_main);

        df = new DecimalFormat("######0.00");

        addressLists = new ArrayList<>();
        attendanceLists = new ArrayList<>();

        dPointNow = new DPoint();
        dPointShop = new DPoint();

        converter = new CoordinateConverter(this);
        // Sets the coordinate type the converter converts from. It is set once here, and dealRange
        // only feeds it new points.
        converter.from(CoordinateConverter.CoordType.BAIDU);

        mLocationClient = new AMapLocationClient(getApplicationContext());
        //設定定位回呼監聽
        mLocationClient.setLocationListener(mLocationListener);
        // A 1000 ms interval gives fixes at about the same rate as the one-second range check.
        option.setInterval(1000);
        //設定為高精準定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(option);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        attLists = new ArrayList<>();

        Intent intent = getIntent();
        // 获取传递的数据
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
        }

        if (weak.get() != null) {
            // Views and strDate must exist before initData, because its callbacks write to those
            // views and the summary request sends strDate as the month.
            initView(weak.get());
            initData();
        }

    }

    /**
     * Reads the Wi-Fi MAC through WifiUtil and returns "" when StringUtil.isNull reports nothing,
     * so callers always get a non-null string to compare.
     */
    private String getMacFromDevice(int versionCode) {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = WifiUtil.tryGetMAC(wifi);
        if (StringUtil.isNull(mac)) {
            return "";
        }
        return mac;
    }


    /**
     * Loads today's records for the stored user (pk_user) with the session token (pk_session). On
     * status code "0" it replaces attLists and switches between the list and the empty view.
     * onFinished runs after success or failure: a non-empty attLists continues to dealAttStatus,
     * and an empty one just closes the loading dialog.
     */
    private void dealCardRecord() {
        final List<NormalAttBean> newAttLists = new ArrayList<>();
        RequestParams params = new RequestParams("https://www.attendance.example/mobile/attendanceRecord/getRecordByDate");
        params.addQueryStringParameter("uId", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        params.addQueryStringParameter("ouId", ouId);
        params.addQueryStringParameter("workDay", DateUtil.getCurrentDay());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NormalAttBean normalAttBean;
                JSONArray jsonArray;
                try {
                    final JSONObject object = new JSONObject(result);
                    String code = object.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = object.getJSONObject("data");
                        serverDate = data.optString("serverDate");
                        serverTime = data.optString("serverTime");

                        jsonArray = data.optJSONArray("results");
                        // The fresh list is installed before it is filled, so an empty result
                        // leaves attLists empty and onFinished stops the chain there. Any other
                        // status code leaves the previous list in place.
                        attLists = newAttLists;
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                normalAttBean = new NormalAttBean();
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                normalAttBean.setOuId(jsonObject.optString("ouId"));
                                normalAttBean.setObjectId(jsonObject.optString("objectId"));
                                normalAttBean.setShiftEnd(jsonObject.optString("shiftEnd"));
                                normalAttBean.setShiftStart(jsonObject.optString("shiftStart"));
                                normalAttBean.setSignInResult(jsonObject.optString("signInResult"));
                                normalAttBean.setSignInTime(jsonObject.optString("signInTime"));
                                normalAttBean.setSignOutResult(jsonObject.optString("signOutResult"));
                                normalAttBean.setSignOutTime(jsonObject.optString("signOutTime"));
                                normalAttBean.setUpdatedAt(jsonObject.optString("updatedAt"));
                                normalAttBean.setWorkDay(jsonObject.optString("workDay"));
                                normalAttBean.setAddress(jsonObject.optString("address"));
                                attLists.add(normalAttBean);
                            }
                            // With hasShifts false, dealRange keeps isCanSign false even inside a
                            // sign place.
                            hasShifts = true;
                            tv_no_attrecord.setVisibility(View.GONE);
                            attend_lv.setVisibility(View.VISIBLE);
                        } else {
                            hasShifts = false;
                            tv_no_attrecord.setVisibility(View.VISIBLE);
                            attend_lv.setVisibility(View.GONE);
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
                // After a network error attLists is still the previous list, so a non-empty
                // earlier load still goes on to dealAttStatus.
                if (attLists.size() > 0) {
                    dealAttStatus();
                } else {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Builds mergedRecords only when the selected shift has back-to-back neighbours. For shifts A
     * 09:00-12:00 and B 12:00-18:00, signing in on A sends ["A","B"]; a lone shift sends "[]". It
     * then PUTs to the selected record's objectId. Code "0" shows a toast and reloads through
     * dealCardRecord, and code "110" shows the token dialog.
     */
    private void dealCanClick() {
        NormalAttBean bean = attLists.get(position);
        JSONArray array = new JSONArray();
        if ("signIn".equals(type)) {
            ArrayList<String> mergeClassInId = getMergeClassInId();
            // A list of size 1 holds only the selected shift, so the array stays empty and no
            // merge is requested.
            if (mergeClassInId.size() > 1) {
                for (int i = 0; i < mergeClassInId.size(); i++) {
                    array.put(mergeClassInId.get(i));
                }
            }
        } else {
            ArrayList<String> mergeClassOutId = getMergeClassOutId();
            if (mergeClassOutId.size() > 1) {
                for (int i = 0; i < mergeClassOutId.size(); i++) {
                    array.put(mergeClassOutId.get(i));
                }
            }
        }
        String mergedRecords = array.toString();

        String url = "https://www.attendance.example/mobile/attendanceRecord/updateRecord/" + bean.getObjectId();
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", type);
        params.addBodyParameter("address", signTitle);
        params.addBodyParameter("mergedRecords", mergedRecords);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        toast = Toast.makeText(weak.get(), "成功打卡", Toast.LENGTH_SHORT);
                        toast.show();
                        dealCardRecord();
                    } else if (code.equals("110")) {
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
     * Walks the places in order and returns at the first match, with isCanSign true and signTitle
     * set to that place's title. GPS places match by distance, and every other type by the device
     * Wi-Fi MAC. If nothing matches, the last entry leaves isCanSign false. With an empty list
     * both isCanSign and signTitle keep their earlier values.
     */
    private void dealRange(List<AttendancePojo> attendanceLists) {
        double distanceDouble;
        for (int i = 0; i < attendanceLists.size(); i++) {
            if ("GPS".equals(attendanceLists.get(i).getType())) {

                // Place coordinates arrive as strings and are parsed into the reused dPointShop
                // before conversion.
                dPointShop.setLatitude(Double.parseDouble(attendanceLists.get(i).getLocation().getLat()));
                dPointShop.setLongitude(Double.parseDouble(attendanceLists.get(i).getLocation().getLon()));

                try {
                    converter.coord(dPointShop);
                    gdDPointShop = converter.convert();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // calculateLineDistance gives metres between the device fix and the converted
                // place.
                distanceDouble = CoordinateConverter.calculateLineDistance(dPointNow, gdDPointShop);

                // The range string has its "米" suffix removed and is trimmed before parsing. For
                // "200米" the limit is 200.0, so a fix 150 m away matches and one 250 m away does
                // not.
                if (distanceDouble <= Double.parseDouble(attendanceLists.get(i).getErrorRange().replace("米", "").trim())) {
                    if (hasShifts) {
                        isCanSign = true;
                        signTitle = attendanceLists.get(i).getTitle();
                        return;
                    } else {
                        isCanSign = false;
                    }
                } else {
                    isCanSign = false;
                }
            } else {
                // The MAC is read again for each non-GPS place, so a Wi-Fi change is seen on the
                // next tick.
                mMac = getMacFromDevice(1);
                if (attendanceLists.get(i).getMac().equals(mMac)) {
                    if (hasShifts) {
                        isCanSign = true;
                        signTitle = attendanceLists.get(i).getTitle();
                        return;
                    } else {
                        isCanSign = false;
                    }
                } else {
                    isCanSign = false;
                }
            }
        }
    }

    /**
     * Clears the place list first, so each reload replaces it instead of appending. Status "0"
     * with content fills the list with Gson-parsed entries. Missing data or empty content shows a
     * dialog whose confirm finishes the activity. onFinished always goes on to dealCardRecord,
     * even after an error or the empty case.
     */
    private void getAttSettingFromNet() {
        if (attendanceLists.size() > 0) {
            attendanceLists.clear();
        }
        RequestParams params = new RequestParams("https://www.attendance.example/mobile/attendanceSetting/view");
        params.addQueryStringParameter("ouId", ouId);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONArray jsonArray;
                AttendancePojo attendance;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        if (!object.isNull("data")) {
                            jsonArray = object.getJSONObject("data").getJSONArray("content");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    attendance = (AttendancePojo) JsonUtil.fromJson(jsonArray.get(i).toString(), new TypeToken<AttendancePojo>() {
                                    }.getType());
                                    attendanceLists.add(attendance);
                                }
                                // The ticking thread is started only once, on the first load that
                                // returns places. Later reloads reuse it, and its ticks read
                                // whatever attendanceLists now holds.
                                if (timeThread == null) {
                                    timeThread = new TimeThread();
                                    timeThread.start();
                                }

                            } else {
                                MyDialog.getConfirmDialog(weak.get(), "店长未设置打卡地点").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        weak.get().finish();
                                    }
                                }).show();
                                return;
                            }
                        } else {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            MyDialog.getConfirmDialog(weak.get(), "店长未设置打卡地点").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    weak.get().finish();
                                }
                            }).show();
                            return;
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
                dealCardRecord();
            }
        });
    }

    /**
     * Fills the four counters, adding a count suffix to each value, so Total "3" shows as "3次".
     * Only status "0" updates the views, and other codes are ignored silently.
     */
    private void initCount() {
        RequestParams params = new RequestParams("https://www.attendance.example/mobile/attendanceRecord/getRecordCount");
        params.addQueryStringParameter("uId", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        params.addQueryStringParameter("ouId", ouId);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = object.getJSONObject("data");
                        all_day_tv.setText(data.optString("Total") + "次");
                        lost_day_tv.setText(data.optString("Absence") + "次");
                        late_day_tv.setText(data.optString("Late") + "次");
                        early_day_tv.setText(data.optString("Early") + "次");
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
     * Needs serverDate from dealCardRecord: for a yyyy-MM-dd date its first seven characters give
     * the yyyy-MM month. Each approval's content.record fields, plus its status, reason and type,
     * become a Beans entry, and the list goes to initViewPager. The loading dialog closes in
     * onFinished whatever the outcome. Code "110" shows the token dialog.
     */
    private void dealAttStatus() {
        final List<Beans> beanList = new ArrayList<>();
        String url = "https://www.attendance.example/mobile/approval/getRecordsByMonth/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("ouId", ouId);
        params.addQueryStringParameter("month", serverDate.substring(0, 7));
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            JSONObject content = object.getJSONObject("content");
                            JSONObject jsonObject1 = content.getJSONObject("record");
                            Beans beans = new Beans();
                            beans.setOuId(jsonObject1.optString("ouId"));
                            beans.setObjectId(jsonObject1.optString("objectId"));
                            beans.setShiftEnd(jsonObject1.optString("shiftEnd"));
                            beans.setShiftStart(jsonObject1.optString("shiftStart"));
                            beans.setSignInResult(jsonObject1.optString("signInResult"));
                            beans.setSignInTime(jsonObject1.optString("signInTime"));
                            beans.setSignOutResult(jsonObject1.optString("signOutResult"));
                            beans.setSignOutTime(jsonObject1.optString("signOutTime"));
                            beans.setUpdatedAt(jsonObject1.optString("updatedAt"));
                            beans.setWorkDay(jsonObject1.optString("workDay"));
                            beans.setStatus(object.optString("status"));
                            beans.setReason(content.optString("reason"));
                            beans.setType(object.optString("type"));
                            beanList.add(beans);
                        }
                        initViewPager(attLists, beanList);
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Links approvals to shifts by objectId. The approval type picks which status field is set,
     * and other types are skipped. When several approvals of one type share a shift, the last one
     * in the list wins. A new adapter is then built from the updated shifts, the places and
     * serverTime.
     */
    private void initViewPager(List<NormalAttBean> attLists, List<Beans> beanList) {
        for (NormalAttBean bean : attLists) {
            for (int i = 0; i < beanList.size(); i++) {
                if (bean.getObjectId().equals(beanList.get(i).getObjectId())) {
                    switch (beanList.get(i).getType()) {
                        case "complaint_absence":
                            bean.setAbsenceStatus(beanList.get(i).getStatus());
                            break;
                        case "complaint_late":
                            bean.setLateStatus(beanList.get(i).getStatus());
                            break;
                        case "complaint_early":
                            bean.setEarlyStatus(beanList.get(i).getStatus());
                            break;
                    }
                }
            }
        }

        // The old adapter's timer is stopped before it is dropped, so only the new adapter's timer
        // keeps running.
        if (adapter != null) {
            adapter.stopTimer();
        }
        adapter = new AttMainAdapternew(weak.get(), attLists, attendanceLists, weak.get(), serverTime);
        attend_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Shows the loading dialog and fires three independent requests; only the place request chains
     * into the record and approval loads. It also runs again when a screen launched with request
     * code 5 returns.
     */
    private void initData() {
        if (loadDialog == null) {
            loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        }
        loadDialog.show();

        initCount();
        getAttSettingFromNet();

        //汇总
        String url = "https://www.attendance.example/mobile/attendanceRecord/getHoursAndRank/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("ouId", ouId);
        params.addQueryStringParameter("month", strDate);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = object.getJSONObject("data");
                        // Hours are formatted with df, and the rank is wrapped in the ordinal
                        // text, so rank "2" reads "第2名".
                        all_att_hour.setText(df.format(data.optDouble("hours")));
                        month_sort.setText("第" + data.optString("rank") + "名");

                    } else if (code.equals("110")) {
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
     * Builds a dialog whose confirm closes it and finishes the activity, binds the header views,
     * sets strDate and routes header clicks to onClick.
     */
    private void initView(AttMainActivity amainactivity) {

        noPerDialog = MyDialog.getConfirmDialog(amainactivity, "定位失败，请打开定位权限！");
        noPerDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (noPerDialog.isShowing()) {
                    noPerDialog.dismiss();
                    amainactivity.finish();
                }
            }
        });

        attend_lv = (ListView) amainactivity.findViewById(R.id.attend_lv);
        all_line = (LinearLayout) amainactivity.findViewById(R.id.all_line);
        lost_line = (LinearLayout) amainactivity.findViewById(R.id.lost_line);
        late_line = (LinearLayout) amainactivity.findViewById(R.id.late_line);
        early_line = (LinearLayout) amainactivity.findViewById(R.id.early_line);
        image_line = (LinearLayout) amainactivity.findViewById(R.id.image_line);
        all_att_tv = (TextView) amainactivity.findViewById(R.id.all_att_tv);
        tv_no_attrecord = (TextView) amainactivity.findViewById(R.id.tv_no_attrecord);
        all_att_hour = (TextView) amainactivity.findViewById(R.id.all_att_hour);
        month_sort = (TextView) amainactivity.findViewById(R.id.month_sort);
        all_day_tv = (TextView) amainactivity.findViewById(R.id.all_day_tv);
        lost_day_tv = (TextView) amainactivity.findViewById(R.id.lost_day_tv);
        late_day_tv = (TextView) amainactivity.findViewById(R.id.late_day_tv);
        early_day_tv = (TextView) amainactivity.findViewById(R.id.early_day_tv);

        // strDate is fixed once here, so the summary and AllAttActivity keep using the month
        // current when the screen opened.
        strDate = DateUtil.getDate();

        image_line.setOnClickListener(this);
        all_line.setOnClickListener(this);
        lost_line.setOnClickListener(this);
        late_line.setOnClickListener(this);
        early_line.setOnClickListener(this);
        all_att_tv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped and destroyed, so no more fixes are written.
        mLocationClient.stopLocation();//停止定位
        mLocationClient.onDestroy();
        if (timeThread != null) {
            // Interrupting TimeThread ends it from inside sleep, and removeMessages drops ticks
            // already queued, so dealRange does not run after destroy.
            timeThread.interrupt();
        }
        mHandler.removeMessages(msgKey1);
        if (adapter != null) {
            adapter.stopTimer();
        }
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the MAC when the screen returns to the foreground. dealRange also reads it on
        // every tick for Wi-Fi places.
        mMac = getMacFromDevice(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header tile opens AllAttActivity on its own tab: all is 0, late is 1, early is 2
        // and missed is 3. image_line closes the screen.
        switch (v.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.all_line:
                startAc(0);
                break;

            case R.id.lost_line:
                startAc(3);
                break;

            case R.id.late_line:
                startAc(1);
                break;

            case R.id.early_line:
                startAc(2);
                break;

            case R.id.all_att_tv:
                startAc(0);
                break;
        }
    }

    /**
     * Request code 5 makes onActivityResult reload everything when AllAttActivity returns.
     */
    private void startAc(int index) {
        Intent intent = new Intent(weak.get(), AllAttActivity.class);
        intent.putExtra("month", strDate);
        intent.putExtra("index", index);
        intent.putExtra("ouId", ouId);
        startActivityForResult(intent, 5);
    }

    @Override
    public void attClick(View view) {
        // Sign buttons stay blocked while isCanSign is false and show a toast instead. Complaint
        // buttons open ComeLateActivity with the row's bean and its sign-in or sign-out result.
        // The shift start or end goes under the "month" key, and request code 5 again triggers a
        // reload on return.
        switch (view.getId()) {
            case R.id.tv_check_att_locationin:
            case R.id.tv_check_att_locationout:
                startActivity(new Intent(weak.get(), AttMapActivity.class));
                break;
            case R.id.fl_sign_in:
                // The tag must hold an Integer row index, because it is cast to int here.
                position = (int) view.getTag();
                type = "signIn";
                if (isCanSign) {
                    dealDialog();
                } else {
                    Toast.makeText(weak.get(), "未进入考勤范围，无法打卡！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_sign_out:
                position = (int) view.getTag();
                type = "signOut";
                if (isCanSign) {
                    dealDialog();
                } else {
                    Toast.makeText(weak.get(), "未进入考勤范围，无法打卡！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_signin_comp:
                position = (int) view.getTag();
                Intent signInIntent = new Intent(weak.get(), ComeLateActivity.class);
                signInIntent.putExtra("reason", attLists.get(position).getReason());
                signInIntent.putExtra("NormalAttBean", attLists.get(position));
                signInIntent.putExtra("kindSort", attLists.get(position).getSignInResult());
                signInIntent.putExtra("index", 0);
                signInIntent.putExtra("month", attLists.get(position).getShiftStart());
                signInIntent.putExtra("ouId", attLists.get(position).getOuId());
                weak.get().startActivityForResult(signInIntent, 5);
                break;
            case R.id.tv_signout_comp:
                position = (int) view.getTag();
                Intent signOutIntent = new Intent(weak.get(), ComeLateActivity.class);
                signOutIntent.putExtra("reason", attLists.get(position).getReason());
                signOutIntent.putExtra("NormalAttBean", attLists.get(position));
                signOutIntent.putExtra("kindSort", attLists.get(position).getSignOutResult());
                signOutIntent.putExtra("index", 0);
                signOutIntent.putExtra("month", attLists.get(position).getShiftEnd());
                signOutIntent.putExtra("ouId", attLists.get(position).getOuId());
                weak.get().startActivityForResult(signOutIntent, 5);
                break;
        }
    }

    // 向前收集首尾相接的班次，用于合并签退
    public ArrayList<String> getMergeClassOutId() {
        // Starts with the selected shift and walks backward while each shift's start equals the
        // previous one's end, stopping at the first gap. For A 09:00-12:00, B 12:00-15:00 and C
        // 15:00-18:00, position 2 gives [C, B, A]. The strings must match exactly, so "12:00" does
        // not join "12:00:00".
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(attLists.get(position).getObjectId());
        for (int i = position; i > 0; i--) {
            NormalAttBean now, next;
            now = attLists.get(i);
            next = attLists.get(i - 1);
            if (now.getShiftStart().equals(next.getShiftEnd())) {
                arrayList.add(next.getObjectId());
            } else {
                return arrayList;
            }
        }
        return arrayList;
    }

    // 向后收集首尾相接的班次，用于合并签到
    public ArrayList<String> getMergeClassInId() {
        // Starts with the selected shift and walks forward while each shift's end equals the next
        // one's start. With the same A, B and C, position 0 gives [A, B, C], and position 1 gives
        // [B, C].
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(attLists.get(position).getObjectId());
        for (int i = position; i < attLists.size() - 1; i++) {
            NormalAttBean now, next;
            now = attLists.get(i);
            next = attLists.get(i + 1);
            if (now.getShiftEnd().equals(next.getShiftStart())) {
                arrayList.add(next.getObjectId());
            } else {
                return arrayList;
            }
        }
        return arrayList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads, including a cancelled return, because only the request code is
        // checked.
        if (5 == requestCode) {
            // 数据回传
            initData();
        }
    }

    // 每秒通知一次，重新判断是否在打卡范围内
    public class TimeThread extends Thread {
        /**
         * As an inner class it holds the activity, and it only posts messages; all range work runs
         * on the handler's thread. The inner loop can only end through the InterruptedException,
         * which returns, so the outer loop never repeats.
         */
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    while (true) {
                        Thread.sleep(1000);
                        // Each tick posts a new message with what set to msgKey1, and
                        // handleMessage runs dealRange only for that value.
                        Message msg = new Message();
                        msg.what = msgKey1;
                        mHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
