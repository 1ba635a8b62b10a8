/*
 * Renders one row per attendance record with a sign-in panel and a sign-out panel, and marks each
 * row as inside or outside an allowed clock-in area. A clock starts from a server time string and
 * is advanced once per second: a background TimeThread posts messages, and mHandler adds 1000 ms
 * and re-slices the formatted strings that getView later copies into rows. The location client
 * writes the latest fix into dPointNow, and dealRange compares it against each AttendancePojo. For
 * GPS entries the check is a distance from a converted shop coordinate; for other entries it
 * compares the device Wi-Fi MAC. getView must assign the shared holder field before it calls
 * dealRange, because dealRange draws into whatever row holder points to.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.lorvavik.Bean.AttendancePojo;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.StringUtil;
import com.lorvavik.utils.WifiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 考勤打卡适配器
 */
public class ClockAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Epoch milliseconds seeded from the server time, not the device clock; only mHandler advances
     * it, by 1000 per tick.
     */
    private long time;
    private AttClickListener attClickListener;
    private List<NormalAttBean> lists;
    private Context context;
    private List<AttendancePojo> attLists;
    /**
     * Shared by getView and dealRange: dealRange has no view parameter and writes into this
     * holder, so it is only valid right after getView has bound the current row.
     */
    private AttMainHolder holder = null;
    String serverTime;


    private final int MERGE_NOTHING = 1;//显示当前的内容，两条不用合并
    private final int MERGE_LAST = 2;//与上一条合并
    private final int MERGE_NEXT = 3;//与下一条合并
    private final int MERGE_ALL = 4;//两条合并

    private final String STATE_ABSENCE = "Absence";//缺卡
    private final String STATE_NORMAL = "Normal";//正常
    private final String STATE_LATE = "Late";//迟到
    private final String STATE_EARLY = "Early";//早退

    private final int HIDE = 0;//隐藏
    private final int ABSENCE = 1;//缺卡
    private final int NORMAL = 2;//正常
    private final int LATE = 3;//迟到
    private final int EARLY = 4;//早退

    /**
     * Set once to read Baidu coordinates; dealRange reuses it for every GPS entry by calling
     * coord() and then convert().
     */
    private CoordinateConverter converter;
    DPoint dPointShop = null;
    /**
     * Holds only the most recent successful fix; the location listener overwrites it and dealRange
     * reads it on each getView.
     */
    DPoint dPointNow = null;
    /**
     * Result of the last successful conversion; if convert() throws, the earlier value stays and
     * the distance check uses it.
     */
    private DPoint gdDPointShop;

    /**
     * Receives the clicked view unchanged; for the two sign buttons the view's tag is the row
     * position as an Integer.
     */
    public interface AttClickListener {
        void attClick(View view);
    }

    public ClockAdapter(Context context, List<NormalAttBean> lists, List<AttendancePojo> attLists, AttClickListener attClickListener, String serverTime) {
        this.lists = lists;
        this.attLists = attLists;
        this.context = context;
        this.attClickListener = attClickListener;

        dPointShop = new DPoint();
        dPointNow = new DPoint();
        converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.BAIDU);


        // Field initializers run before this body, so option and mLocationListener, declared
        // further down, are already set here.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        option.setInterval(1000);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(option);
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        // The same slicing is repeated by mHandler on every tick. With the pattern below,
        // characters 0-9 are yyyy-MM-dd, 0-18 add the time, and 10-18 are the time with its
        // leading space; e.g. a formatted time "… 08:30:15 Mon" gives currentHourSecond "
        // 08:30:15". The weekday text is locale dependent but is never inside the slices.
        time = DateUtil.turnServerTimeToMillis(serverTime);
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEE");
        String currentTime = simpleDateFormat.format(date);
        currentYearDay = currentTime.substring(0, 10);
        currentYearMin = currentTime.substring(0, 19);
        currentHourSecond = currentTime.substring(10, 19);
        // The thread only posts a message every second; all formatting and field updates happen on
        // the handler's thread. It runs until stopTimer interrupts it.
        timeThread = new TimeThread();
        timeThread.start();
    }

    private TimeThread timeThread;

    /** Stops the ticks; the screen calls it when it replaces this adapter or is destroyed. */
    public void stopTimer() {
        // Interrupting makes the sleep in run throw InterruptedException, which ends the loop by
        // returning.
        timeThread.interrupt();
        // Drops a tick that was already queued, so time does not advance once more after stopping.
        mHandler.removeMessages(msgKey1);
    }

    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each pass waits one second and then sends a new Message with what = msgKey1; the
            // only exit is an interrupt.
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

    @Override
    public int getCount() {
        // Row count comes only from lists; attLists never changes the number of rows.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if lists is reordered.
        return position;
    }

    AMapLocationClientOption option = new AMapLocationClientOption();
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored; a non-zero error code is only logged, and dPointNow
            // keeps the previous fix.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取定位类型
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果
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
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    // dPointNow is the only state updated from the fix; dealRange reads it on the
                    // next getView.
                    dPointNow.setLatitude(amapLocation.getLatitude());
                    dPointNow.setLongitude(amapLocation.getLongitude());
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    private String mMac;
    private String currentYearDay;
    private String currentYearMin;
    private String currentHourSecond;
    /**
     * Result of the latest dealRange run: true only when it stopped on a matching entry.
     */
    private boolean isCanSign = false;
    /**
     * Title of the entry that matched in the latest dealRange run, shown after the in-range text.
     */
    private String signTitle;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new holder is created only for a freshly inflated view; recycled views carry theirs as
        // a tag.
        holder = null;
        final View view;
        if (convertView == null) {
            holder = new AttMainHolder();
            // Inflating with a null parent means the root layout parameters in the XML are not
            // applied against the list.
            view = LayoutInflater.from(context).inflate(R.layout.clock_item, null);
            holder.tv_signin_time = view.findViewById(R.id.tv_signin_time);
            holder.tv_signin_time_title = view.findViewById(R.id.tv_signin_time_title);
            holder.tv_signout_time = view.findViewById(R.id.tv_signout_time);
            holder.tv_signout_time_title = view.findViewById(R.id.tv_signout_time_title);
            holder.tv_signin_state = view.findViewById(R.id.tv_signin_state);
            holder.tv_signout_state = view.findViewById(R.id.tv_signout_state);
            holder.tv_signin_loc = view.findViewById(R.id.tv_signin_loc);
            holder.tv_signout_loc = view.findViewById(R.id.tv_signout_loc);
            holder.tv_signin_time_current = view.findViewById(R.id.tv_signin_time_current);
            holder.tv_signout_time_current = view.findViewById(R.id.tv_signout_time_current);
            holder.tv_check_att_locationin = view.findViewById(R.id.tv_check_att_locationin);
            holder.tv_check_att_locationout = view.findViewById(R.id.tv_check_att_locationout);
            holder.tv_att_locationin = view.findViewById(R.id.tv_att_locationin);
            holder.tv_att_locationout = view.findViewById(R.id.tv_att_locationout);
            holder.iv_greenrightin = view.findViewById(R.id.iv_greenrightin);
            holder.iv_greenrightout = view.findViewById(R.id.iv_greenrightout);
            holder.ll_signin_time = view.findViewById(R.id.ll_signin_time);
            holder.ll_signout_time = view.findViewById(R.id.ll_signout_time);
            holder.ll_check_att_locationin = view.findViewById(R.id.ll_check_att_locationin);
            holder.ll_check_att_locationout = view.findViewById(R.id.ll_check_att_locationout);
            holder.fl_sign_in = view.findViewById(R.id.fl_sign_in);
            holder.fl_sign_out = view.findViewById(R.id.fl_sign_out);
            holder.ll_signout = view.findViewById(R.id.ll_signout);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Both paths read the holder from the tag, so the field always points at the row being
        // bound.
        holder = (AttMainHolder) view.getTag();

        NormalAttBean normalAttBean = lists.get(position);
        // Shows the time slice as it was at the last tick; ticks do not refresh rows on their own,
        // only a later getView does.
        holder.tv_signin_time_current.setText(currentHourSecond);
        holder.tv_signout_time_current.setText(currentHourSecond);
        // Reset because a recycled view may still have the sign-out section hidden from an earlier
        // row with no records.
        holder.ll_signout.setVisibility(View.VISIBLE);
        //-------------------------------上班、下班均未打卡
        if ((normalAttBean.getSignInTime() == null || normalAttBean.getSignInTime().isEmpty())
                && (normalAttBean.getSignOutTime() == null || normalAttBean.getSignOutTime().isEmpty())) {
            holder.fl_sign_in.setVisibility(View.VISIBLE);
            holder.ll_check_att_locationin.setVisibility(View.VISIBLE);
            holder.ll_signin_time.setVisibility(View.GONE);
            holder.tv_signin_loc.setVisibility(View.GONE);
            holder.tv_signin_state.setVisibility(View.GONE);
            holder.ll_signout.setVisibility(View.GONE);

            holder.fl_sign_out.setVisibility(View.GONE);
            holder.ll_check_att_locationout.setVisibility(View.GONE);
            holder.ll_signout_time.setVisibility(View.GONE);
            holder.tv_signout_loc.setVisibility(View.GONE);
            holder.tv_signout_state.setVisibility(View.GONE);
        }
        //-------------------------------上班时间已打卡，下班时间未打卡
        else if (normalAttBean.getSignInTime() != null && !normalAttBean.getSignInTime().isEmpty()
                && (normalAttBean.getSignOutTime() == null || normalAttBean.getSignOutTime().isEmpty())) {//没有下班签退
            holder.fl_sign_in.setVisibility(View.GONE);
            holder.ll_check_att_locationin.setVisibility(View.GONE);
            holder.ll_signin_time.setVisibility(View.VISIBLE);
            holder.tv_signin_loc.setVisibility(View.VISIBLE);
            holder.tv_signin_time.setVisibility(View.VISIBLE);
            // The sign-in string is sliced as yyyy-MM-dd HH:mm:ss: characters 0-9 are the day
            // passed to DateUtil.compareWorkDay, and 11-15 are HH:mm, e.g. "08:30" from "…
            // 08:30:15". When that call returns 1, the previous-day suffix is added. Shorter
            // strings make substring throw.
            if (DateUtil.compareWorkDay(currentYearDay, normalAttBean.getSignInTime().substring(0, 10)) == 1) {
                holder.tv_signin_time.setText(normalAttBean.getSignInTime().substring(11, 16) + "(昨天)");
            } else {
                holder.tv_signin_time.setText(normalAttBean.getSignInTime().substring(11, 16));
            }
            holder.tv_signin_loc.setText(normalAttBean.getAddress());
            holder.tv_signin_state.setVisibility(View.VISIBLE);

            // A switch on a String throws NullPointerException when getSignInResult returns null.
            // An unknown value reaches default and leaves the badge's text and colours as a
            // recycled view had them.
            switch (normalAttBean.getSignInResult()) {
                case STATE_NORMAL:
                    holder.tv_signin_state.setVisibility(View.VISIBLE);
                    holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_normal);
                    holder.tv_signin_state.setTextColor(Color.parseColor("#48BA5A"));
                    holder.tv_signin_state.setText("正常");
                    break;
                case STATE_ABSENCE:
                    holder.tv_signin_state.setVisibility(View.VISIBLE);
                    holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_absen);
                    holder.tv_signin_state.setTextColor(Color.parseColor("#EE4D55"));
                    holder.tv_signin_state.setText("缺卡");
                    break;
                case STATE_EARLY:
                    holder.tv_signin_state.setVisibility(View.VISIBLE);
                    holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_early);
                    holder.tv_signin_state.setTextColor(Color.parseColor("#EDA834"));
                    holder.tv_signin_state.setText("早退");
                    break;
                case STATE_LATE:
                    holder.tv_signin_state.setVisibility(View.VISIBLE);
                    holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_late);
                    holder.tv_signin_state.setTextColor(Color.parseColor("#1B94CC"));
                    holder.tv_signin_state.setText("迟到");
                    break;
                default:
                    break;
            }
            // With only sign-in done, the sign-out button and its range-check row are shown so the
            // user can sign out.
            holder.fl_sign_out.setVisibility(View.VISIBLE);
            holder.ll_check_att_locationout.setVisibility(View.VISIBLE);
            holder.ll_signout_time.setVisibility(View.GONE);
            holder.tv_signout_loc.setVisibility(View.GONE);
            holder.tv_signout_state.setVisibility(View.GONE);


        }
        //-------------------------------下班时间已打卡，上班时间已打卡或缺卡
        else if (normalAttBean.getSignOutTime() != null && !normalAttBean.getSignOutTime().isEmpty()) {
            holder.fl_sign_in.setVisibility(View.GONE);
            holder.ll_check_att_locationin.setVisibility(View.GONE);
            holder.ll_signin_time.setVisibility(View.VISIBLE);
            holder.tv_signin_loc.setVisibility(View.VISIBLE);
            holder.tv_signin_time.setVisibility(View.VISIBLE);
            // Sign-out without sign-in: the time and address rows are hidden, but the sign-in
            // badge below is still shown with the sign-in result.
            if (normalAttBean.getSignInTime() == null || normalAttBean.getSignInTime().isEmpty()) {
                holder.ll_signin_time.setVisibility(View.GONE);
                holder.tv_signin_loc.setVisibility(View.GONE);
            } else if (DateUtil.compareWorkDay(currentYearDay, normalAttBean.getSignInTime().substring(0, 10)) == 1) {
                holder.tv_signin_time.setText(normalAttBean.getSignInTime().substring(11, 16) + "(昨日)");
            } else {
                holder.tv_signin_time.setText(normalAttBean.getSignInTime().substring(11, 16));
            }

            // Both panels show the same getAddress value; there is no separate sign-out address.
            holder.tv_signin_loc.setText(normalAttBean.getAddress());
            holder.tv_signin_state.setVisibility(View.VISIBLE);

            switch (normalAttBean.getSignInResult()) {
                case STATE_NORMAL:
                    holder.tv_signin_state.setVisibility(View.VISIBLE);
                    holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_normal);
                    holder.tv_signin_state.setTextColor(Color.parseColor("#48BA5A"));
                    holder.tv_signin_state.setText("正常");
                    break;
                case STATE_ABSENCE:
                    holder.tv_signin_state.setVisibility(View.VISIBLE);
                    holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_absen);
                    holder.tv_signin_state.setTextColor(Color.parseColor("#EE4D55"));
                    holder.tv_signin_state.setText("缺卡");
                    break;
                case STATE_EARLY:
                    holder.tv_signin_state.setVisibility(View.VISIBLE);
                    holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_early);
                    holder.tv_signin_state.setTextColor(Color.parseColor("#EDA834"));
                    holder.tv_signin_state.setText("早退");
                    break;
                case STATE_LATE:
                    holder.tv_signin_state.setVisibility(View.VISIBLE);
                    holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_late);
                    holder.tv_signin_state.setTextColor(Color.parseColor("#1B94CC"));
                    holder.tv_signin_state.setText("迟到");
                    break;
                default:
                    break;
            }

            holder.fl_sign_out.setVisibility(View.GONE);
            holder.ll_check_att_locationout.setVisibility(View.GONE);
            holder.ll_signout_time.setVisibility(View.VISIBLE);
            holder.tv_signout_loc.setVisibility(View.VISIBLE);
            holder.tv_signout_loc.setVisibility(View.VISIBLE);
            // Same slicing and previous-day test as for sign-in, applied to the sign-out string.
            if (DateUtil.compareWorkDay(currentYearDay, normalAttBean.getSignOutTime().substring(0, 10)) == 1) {
                holder.tv_signout_time.setText(normalAttBean.getSignOutTime().substring(11, 16) + "(昨日)");
            } else {
                holder.tv_signout_time.setText(normalAttBean.getSignOutTime().substring(11, 16));
            }
            holder.tv_signout_loc.setText(normalAttBean.getAddress());
            holder.tv_signout_state.setVisibility(View.VISIBLE);

            // Same status mapping as sign-in, driven by getSignOutResult, with the same null and
            // default behaviour.
            switch (normalAttBean.getSignOutResult()) {
                case STATE_NORMAL:
                    holder.tv_signout_state.setVisibility(View.VISIBLE);
                    holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_normal);
                    holder.tv_signout_state.setTextColor(Color.parseColor("#48BA5A"));
                    holder.tv_signout_state.setText("正常");
                    break;
                case STATE_ABSENCE:
                    holder.tv_signout_state.setVisibility(View.VISIBLE);
                    holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_absen);
                    holder.tv_signout_state.setTextColor(Color.parseColor("#EE4D55"));
                    holder.tv_signout_state.setText("缺卡");
                    break;
                case STATE_EARLY:
                    holder.tv_signout_state.setVisibility(View.VISIBLE);
                    holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_early);
                    holder.tv_signout_state.setTextColor(Color.parseColor("#EDA834"));
                    holder.tv_signout_state.setText("早退");
                    break;
                case STATE_LATE:
                    holder.tv_signout_state.setVisibility(View.VISIBLE);
                    holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_late);
                    holder.tv_signout_state.setTextColor(Color.parseColor("#1B94CC"));
                    holder.tv_signout_state.setText("迟到");
                    break;
                default:
                    break;
            }
        }
        // Runs for every row, so each bound row repeats the coordinate conversion and MAC lookup
        // for all entries.
        dealRange(attLists);
        holder.fl_sign_in.setOnClickListener(this);
        holder.fl_sign_out.setOnClickListener(this);
        holder.tv_check_att_locationin.setOnClickListener(this);
        holder.tv_check_att_locationout.setOnClickListener(this);
        // The position tag lets the click listener find the row; the two range-check text views
        // get no tag.
        holder.fl_sign_in.setTag(position);
        holder.fl_sign_out.setTag(position);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every registered view goes to the one listener, which must tell the sign buttons and
        // range-check views apart.
        attClickListener.attClick(v);
    }

    /**
     * Scans entries in order and stops at the first one the device satisfies, leaving the row in
     * the in-range state. A failed entry draws the out-of-range state and the scan moves on, so a
     * later match can overwrite it. With an empty list the row keeps whatever range state a
     * recycled view had.
     */
    private void dealRange(List<AttendancePojo> lists) {
        for (int i = 0; i < lists.size(); i++) {
            // Only the exact type "GPS" uses the distance check; every other type is treated as a
            // Wi-Fi MAC entry.
            if ("GPS".equals(lists.get(i).getType())) {
                // Latitude and longitude arrive as strings; a malformed value makes parseDouble
                // throw NumberFormatException, which this method does not catch.
                dPointShop.setLatitude(Double.parseDouble(lists.get(i).getLocation().getLat()));
                dPointShop.setLongitude(Double.parseDouble(lists.get(i).getLocation().getLon()));
                try {
                    // Converts the shop point from Baidu coordinates into the location SDK's
                    // system so it can be compared with the fix.
                    converter.coord(dPointShop);
                    gdDPointShop = converter.convert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dPointNow == null) {
                    isCanSign = false;
                    holder.tv_att_locationin.setText("未进入考勤范围");
                    holder.tv_att_locationout.setText("未进入考勤范围");
                    holder.tv_check_att_locationin.setVisibility(View.VISIBLE);
                    holder.tv_check_att_locationout.setVisibility(View.VISIBLE);
                    holder.fl_sign_in.setBackgroundResource(R.drawable.round_gray_background);
                    holder.fl_sign_out.setBackgroundResource(R.drawable.round_gray_background);
                    holder.iv_greenrightin.setImageResource(R.drawable.warning);
                    holder.iv_greenrightout.setImageResource(R.drawable.warning);
                    return;
                }
                // Straight-line distance in metres between the current fix and the converted shop
                // point.
                double aDouble = CoordinateConverter.calculateLineDistance(dPointNow, gdDPointShop);
                // The allowed range is text with an optional metre suffix; e.g. "300米" becomes
                // 300.0, and a distance of 350.2 is out of range.
                if (aDouble > Double.parseDouble(lists.get(i).getErrorRange().replace("米", "").trim())) {
                    isCanSign = false;
                    holder.tv_att_locationin.setText("未进入考勤范围");
                    holder.tv_att_locationout.setText("未进入考勤范围");
                    holder.tv_check_att_locationin.setVisibility(View.VISIBLE);
                    holder.tv_check_att_locationout.setVisibility(View.VISIBLE);
                    holder.fl_sign_in.setBackgroundResource(R.drawable.round_gray_background);
                    holder.fl_sign_out.setBackgroundResource(R.drawable.round_gray_background);
                    holder.iv_greenrightin.setImageResource(R.drawable.warning);
                    holder.iv_greenrightout.setImageResource(R.drawable.warning);
                } else {
                    signTitle = lists.get(i).getTitle();
                    holder.tv_att_locationin.setText("已进入考勤范围:" + signTitle);
                    holder.tv_att_locationout.setText("已进入考勤范围:" + signTitle);
                    holder.tv_check_att_locationin.setVisibility(View.GONE);
                    holder.tv_check_att_locationout.setVisibility(View.GONE);
                    holder.fl_sign_in.setBackgroundResource(R.drawable.round_background);
                    holder.fl_sign_out.setBackgroundResource(R.drawable.round_background);
                    holder.iv_greenrightin.setImageResource(R.drawable.greenright);
                    holder.iv_greenrightout.setImageResource(R.drawable.greenright);
                    isCanSign = true;
                    // First match wins; later entries are not checked.
                    return;
                }
            } else {
                // Looked up again for each non-GPS entry; an empty string comes back when no MAC
                // is available.
                mMac = getMacFromDevice(1);
                // Calls equals on the entry's MAC, so a null MAC throws NullPointerException.
                if (lists.get(i).getMac().equals(mMac)) {
                    signTitle = lists.get(i).getTitle();
                    holder.tv_att_locationin.setText("已进入考勤范围:" + signTitle);
                    holder.tv_att_locationout.setText("已进入考勤范围:" + signTitle);
                    holder.tv_check_att_locationin.setVisibility(View.GONE);
                    holder.tv_check_att_locationout.setVisibility(View.GONE);
                    holder.fl_sign_in.setBackgroundResource(R.drawable.round_background);
                    holder.fl_sign_out.setBackgroundResource(R.drawable.round_background);
                    holder.iv_greenrightin.setImageResource(R.drawable.greenright);
                    holder.iv_greenrightout.setImageResource(R.drawable.greenright);
                    isCanSign = true;
                    return;
                } else {
                    // No return here, so the scan continues to the next entry.
                    isCanSign = false;
                    holder.tv_att_locationin.setText("未进入考勤范围");
                    holder.tv_att_locationout.setText("未进入考勤范围");
                    holder.tv_check_att_locationin.setVisibility(View.VISIBLE);
                    holder.tv_check_att_locationout.setVisibility(View.VISIBLE);
                    holder.fl_sign_in.setBackgroundResource(R.drawable.round_gray_background);
                    holder.fl_sign_out.setBackgroundResource(R.drawable.round_gray_background);
                    holder.iv_greenrightin.setImageResource(R.drawable.warning);
                    holder.iv_greenrightout.setImageResource(R.drawable.warning);
                }
            }
        }
    }


    class AttMainHolder {
        TextView tv_signin_time;
        TextView tv_signin_time_title;
        TextView tv_signout_time;
        TextView tv_signout_time_title;
        TextView tv_signin_state;
        TextView tv_signout_state;
        TextView tv_signin_loc;
        TextView tv_signout_loc;
        TextView tv_signin_time_current;
        TextView tv_signout_time_current;
        TextView tv_check_att_locationin;
        TextView tv_check_att_locationout;
        TextView tv_att_locationin;
        TextView tv_att_locationout;
        ImageView iv_greenrightin;
        ImageView iv_greenrightout;
        LinearLayout ll_signin_time;
        LinearLayout ll_signout_time;
        LinearLayout ll_check_att_locationin;
        LinearLayout ll_check_att_locationout;
        FrameLayout fl_sign_in;
        FrameLayout fl_sign_out;
        LinearLayout ll_signout;
    }

    private static final int msgKey1 = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * construction must happen on a thread with a Looper, normally the main thread. Ticks are
     * therefore handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgKey1:
                    // Adds exactly one second per message, so the clock drifts by any delay in
                    // delivering messages.
                    time = time + 1000;
                    Date date = new Date(time);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEE");
                    String currentTime = simpleDateFormat.format(date);
                    currentYearDay = currentTime.substring(0, 10);
                    currentYearMin = currentTime.substring(0, 19);
                    currentHourSecond = currentTime.substring(10, 19);
                    break;
            }
        }
    };

    /**
     * The type argument does not affect the result. It returns the MAC from WifiUtil.tryGetMAC, or
     * an empty string when StringUtil.isNull holds for it, so callers never get null from here.
     */
    private String getMacFromDevice(int type) {
        String ins = WifiUtil.tryGetMAC((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        if (!StringUtil.isNull(ins)) {
            return ins;
        }
        return StringUtil.isNull(ins) ? "" : ins;
    }
}
