/*
 * Renders one card per scheduled shift on an attendance screen, with sign-in and sign-out times,
 * status badges, appeal links, sign buttons and whether the device is inside an attendance area.
 * The adapter keeps its own clock, seeded from the server time string and advanced by a background
 * TimeThread through mHandler. getView reads that clock and asks the show* methods what to
 * display. Those methods decide by comparing shift boundary strings, so adjacent shifts whose end
 * and start strings match are treated as one merged shift. A location client updates dPointNow
 * once a second, and dealRange compares it, or the device's Wi-Fi MAC, against the attendance
 * points for each row it draws.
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
 * 考勤统计显示adapter
 */
public class AttMainAdapternew extends BaseAdapter implements View.OnClickListener {

    /**
     * Holder of the row currently being bound; getView sets it before dealRange runs, because
     * dealRange writes its location views through this field rather than through a parameter.
     */
    private AttMainHolder holder = null;

    private Context context;

    /**
     * Shifts in display order; every merge check compares neighbours by index, so the order here
     * decides which shifts count as adjacent.
     */
    private List<NormalAttBean> lists;


    /**
     * Codes returned by getMergeClassCode: whether a shift joins the previous one (LAST), the next
     * one (NEXT), both (ALL) or neither.
     */
    private final int MERGE_NOTHING = 1;
    private final int MERGE_LAST = 2;
    private final int MERGE_NEXT = 3;
    private final int MERGE_ALL = 4;

    //Title状态
    private final String STATE_ABSENCE = "Absence"; //缺卡

    /**
     * Compared with the sign-in and sign-out result strings of each shift; any other result,
     * including null, falls through to the time-based checks.
     */
    private final String STATE_NORMAL = "Normal"; //正常

    private final String STATE_LATE = "Late"; //迟到

    private final String STATE_EARLY = "Early"; //早退

    /**
     * Badge codes returned by showSignInState and showSignOutState and consumed by the two
     * switches in getView; sign-in never yields EARLY and sign-out never yields LATE.
     */
    private final int HIDE = 0;
    private final int ABSENCE = 1;
    private final int NORMAL = 2;
    private final int LATE = 3;
    private final int EARLY = 4;

    /**
     * 计时器
     */
    private long time;
    /**
     * 计时器标识
     */
    private static final int msgKey1 = 1;
    /**
     * Runs on the thread that built the adapter and applies each tick from TimeThread to the time
     * fields below.
     */
    private Handler mHandler;

    /**
     * Clock value to the second, "yyyy-MM-dd HH:mm:ss", passed to DateUtil.compareCurrentDate
     * against shift times.
     */
    private String currentYearMin;
    /**
     * Time-of-day text shown on both current-time labels; it keeps the space before the hour that
     * the substring takes with it.
     */
    private String currentHourSecond;
    /**
     * Date part "yyyy-MM-dd", used with DateUtil.compareWorkDay to add yesterday/tomorrow labels.
     */
    private String currentYearDay;
    /**
     * Raw server time the clock was seeded from; later ticks do not change it.
     */
    String serverTime;

    /**
     * 定位相关
     */
    private List<AttendancePojo> attLists;

    /**
     * Reusable holder for the current attendance point's coordinates before they are converted;
     * dealRange overwrites it for each GPS point.
     */
    private DPoint dPointShop = null;   //考勤点
    /**
     * Latest device position; only the location callback writes it, so it holds the last
     * successful fix.
     */
    private DPoint dPointNow = null; //当前位置

    /**
     * Result of the most recent dealRange pass: true when that row matched an attendance point by
     * distance or by MAC.
     */
    private boolean isCanSign = false; //是否在考勤范围内

    private String signTitle; //当前考勤点名称
    /**
     * MAC read from the device during the last Wi-Fi check, compared with each Wi-Fi point's MAC.
     */
    private String mMac;   //当前考勤点识别码

    /**
     * Set up in the constructor to take coordinates in the Baidu system, so attendance point
     * lat/lon are read as Baidu coordinates and converted before distances are measured.
     */
    private CoordinateConverter converter;

    public AMapLocationClient mLocationClient = null;       //定位服务
    /**
     * Converted attendance point; if conversion throws, it keeps the value from the previous point
     * or pass.
     */
    private DPoint gdDPointShop; //高德坐标系中的考勤点

    /**
     * 定位参数
     */
    AMapLocationClientOption option = new AMapLocationClientOption();

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                // Error code 0 marks a usable fix; any other code is only logged and dPointNow
                // keeps its last value.
                if (location.getErrorCode() == 0) {
                    //定位结果来源
                    location.getLocationType();
                    //可在其中解析amapLocation获取相应内容。
                    //定位精度
                    float accuracy = location.getAccuracy();
                    //地址
                    String address = location.getAddress();
                    //国家
                    String country = location.getCountry();
                    //省份
                    String province = location.getProvince();
                    //城市
                    String city = location.getCity();
                    //城区
                    String district = location.getDistrict();
                    //街道
                    String street = location.getStreet();
                    //门牌号
                    String streetNum = location.getStreetNum();
                    //城市编码
                    String cityCode = location.getCityCode();
                    //地区编码
                    String adCode = location.getAdCode();
                    //兴趣面名称
                    String aoiName = location.getAoiName();
                    //建筑物Id-返回当前所属的建筑物ID，一般在大型商场会有多个建筑物的情况
                    String buildingId = location.getBuildingId();
                    //楼层-#.0+/-，室外无楼层信息
                    String floor = location.getFloor();
                    //获取定位时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = df.format(new Date(location.getTime()));

                    // Latitude and longitude are the only values this callback stores; the other
                    // fields are read into locals that go no further.
                    dPointNow.setLatitude(location.getLatitude());
                    dPointNow.setLongitude(location.getLongitude());

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。

                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };


    /**
     * Stores the data, starts location updates and starts the ticking clock. It must run on a
     * thread with a Looper, normally the UI thread, because the no-argument Handler binds to the
     * calling thread's Looper and throws when there is none. Callers must call stopTimer when the
     * adapter is dropped, or TimeThread keeps running.
     */
    public AttMainAdapternew(Context context, List<NormalAttBean> lists, List<AttendancePojo> attLists,  AttClickListener attClickListener , String serverTime) {
        super();
        // Each tick advances the clock by a fixed 1000 ms rather than by measured elapsed time.
        // Rows are not redrawn here, so new values appear only when getView runs again.
        mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
               // Only msgKey1 moves the clock; other messages are ignored.
               if (msg.what == msgKey1){
                   time += 1000;
                   Date d1 = new Date(time);
                   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEE");
                   String t1 = sdf.format(d1);
                   // With the pattern "yyyy-MM-dd HH:mm:ss EEE", characters 0–9 are the date,
                   // 11–18 the time and 19 onward the weekday, so these cuts give the date, date
                   // plus time, and " HH:mm:ss" with a leading space.
                   currentYearDay = t1.substring(0,10);
                   currentYearMin =  t1.substring(0, 19);
                   currentHourSecond = t1.substring(10, 19);
               }
            }
        };
        this.lists = lists;
        this.attLists = attLists;
        this.context = context;
        this.attClickListener = attClickListener;
        this.dPointShop = new DPoint();
        this.dPointNow = new DPoint();
        // The converter is created once and reused for every attendance point in dealRange.
        converter = new CoordinateConverter(context);
        //百度坐标系
        converter.from(CoordinateConverter.CoordType.BAIDU);

        //定位
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        option.setInterval(1000);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a fix every 1000 ms in high-accuracy mode; each fix goes to mLocationListener
        // and updates dPointNow.
        if (null != mLocationClient){
            mLocationClient.setLocationOption(option);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            // Restarted after stopLocation so the option just set takes effect, as the comment
            // above notes.
            mLocationClient.startLocation();
        }

        this.serverTime = serverTime;
        // The clock starts at the server's time, not the device's, so shift comparisons follow the
        // server's day and hour.
        time = DateUtil.turnServerTimeToMillis(serverTime);
        Date d1 = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEE");
        String t1 = sdf.format(d1);
        // Computed once here so the first getView has values before the first tick about a second
        // later.
        currentYearDay = t1.substring(0,10);
        currentYearMin =  t1.substring(0, 19);
        currentHourSecond =  t1.substring(10, 19);
        //开启计时器
        timeThread = new TimeThread();
        // Ticks start immediately and stop only through stopTimer.
        timeThread.start();
    }

    private TimeThread timeThread;

    /** Stops the ticks; the screen calls it when it replaces this adapter or is destroyed. */
    public void stopTimer() {
        // Interrupting ends TimeThread's sleep with InterruptedException, which makes run return.
        timeThread.interrupt();
        // Drops ticks already queued, so the clock does not move after stopping.
        mHandler.removeMessages(msgKey1);
    }

    @Override
    public int getCount() {
        // One row per shift; an empty list draws no rows, so the index-based helpers below are
        // never called with it.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; no stable ids come from the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reset so every row gets its holder from the view tag below, whether the view is new or
        // recycled.
        holder = null;
        // A recycled view already carries its holder as a tag; only new views are inflated and
        // have their children looked up.
        if (convertView == null) {
            holder = new AttMainHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.att_main_item, null);
            //卡片显示部分相关
            holder.tv_onclass_time = (TextView) convertView.findViewById(R.id.tv_onclass_time);//上班时间
            holder.tv_outclass_time = (TextView) convertView.findViewById(R.id.tv_outclass_time);//下班时间
            holder.tv_signin_time = (TextView) convertView.findViewById(R.id.tv_signin_time);//打卡时间
            holder.tv_signin_time_title = (TextView) convertView.findViewById(R.id.tv_signin_time_title);//上班打卡时间
            holder.tv_signout_time = (TextView) convertView.findViewById(R.id.tv_signout_time);//下班打卡时间
            holder.tv_signout_time_title = (TextView) convertView.findViewById(R.id.tv_signout_time_title);//下班打卡时间
            holder.tv_signin_state = (TextView) convertView.findViewById(R.id.tv_signin_state);  //上班打卡状态
            holder.tv_signout_state = (TextView) convertView.findViewById(R.id.tv_signout_state);  //下班打卡状态
            holder.tv_signin_loc = (TextView) convertView.findViewById(R.id.tv_signin_loc);    //打卡地址
            holder.tv_signout_loc = (TextView) convertView.findViewById(R.id.tv_signout_loc);//打卡地址
            holder.tv_signin_comp = (TextView) convertView.findViewById(R.id.tv_signin_comp);     //上班打卡申述
            holder.tv_signout_comp = (TextView) convertView.findViewById(R.id.tv_signout_comp);    //下班打卡申述
            holder.tv_signin_time_current = (TextView) convertView.findViewById(R.id.tv_signin_time_current);//当前时间
            holder.tv_signout_time_current = (TextView) convertView.findViewById(R.id.tv_signout_time_current);//当前时间

            holder.tv_mergeclass_on = (TextView) convertView.findViewById(R.id.tv_mergeclass_on);  //合并班次
            holder.tv_mergeclass_off = (TextView) convertView.findViewById(R.id.tv_mergeclass_off);

            //位置显示相关
            holder.tv_check_att_locationin = (TextView)convertView.findViewById(R.id.tv_check_att_locationin);//检测是否在考勤范围
            holder.tv_check_att_locationout = (TextView)convertView.findViewById(R.id.tv_check_att_locationout);//检测是否在考勤范围
            holder.tv_att_locationin = (TextView)convertView.findViewById(R.id.tv_att_locationin);//是否已进入考勤范围
            holder.tv_att_locationout = (TextView)convertView.findViewById(R.id.tv_att_locationout);//是否已进入考勤范围
            holder.iv_greenrightin = (ImageView)convertView.findViewById(R.id.iv_greenrightin);
            holder.iv_greenrightout = (ImageView)convertView.findViewById(R.id.iv_greenrightout);
            holder.ll_signin_time = (LinearLayout) convertView.findViewById(R.id.ll_signin_time);
            holder.ll_signout_time = (LinearLayout) convertView.findViewById(R.id.ll_signout_time);

            //定位设置
            holder.ll_check_att_locationin = (LinearLayout)convertView.findViewById(R.id.ll_check_att_locationin);
            holder.ll_check_att_locationout = (LinearLayout)convertView.findViewById(R.id.ll_check_att_locationout);

            holder.fl_sign_in = (FrameLayout) convertView.findViewById(R.id.fl_sign_in);
            holder.fl_sign_out = (FrameLayout) convertView.findViewById(R.id.fl_sign_out);
            // Stored so later reuse of this view skips the findViewById calls.
            convertView.setTag(holder);
        }
        // From here on every setter writes to the holder of this row; the shared field also serves
        // dealRange later in this call.
        holder = (AttMainHolder) convertView.getTag();
        // Shift strings are expected as "yyyy-MM-dd HH:mm…": characters 0–9 give the date and
        // 11–15 the "HH:mm" shown.
        NormalAttBean bean = lists.get(position);
        //卡片显示部分
        //上班时间
        holder.tv_onclass_time.setText(bean.getShiftStart().substring(11, 16));

        //下班时间
        holder.tv_outclass_time.setText(bean.getShiftEnd().substring(11, 16));

        // compareWorkDay returning 1 for today against the shift's date marks the start as the
        // previous day; for example a night shift starting at 22:00 shows "22:00(昨日)".
        if (DateUtil.compareWorkDay(currentYearDay, bean.getShiftStart().substring(0,10)) == 1) {
            holder.tv_onclass_time.setText(bean.getShiftStart().substring(11, 16) + "(昨日)");
        } else {
            holder.tv_onclass_time.setText(bean.getShiftStart().substring(11, 16));
        }
        // A result of -1 for the end date marks the end as falling on the next day, as with a
        // shift that ends after midnight.
        if (DateUtil.compareWorkDay(currentYearDay, bean.getShiftEnd().substring(0,10)) == -1) {
            holder.tv_outclass_time.setText(bean.getShiftEnd().substring(11, 16) + "(明日)");
        } else {
            holder.tv_outclass_time.setText(bean.getShiftEnd().substring(11, 16));
        }

        //当前时间
        holder.tv_signin_time_current.setText(currentHourSecond);
        // Both current-time labels show the same clock value as of this bind, not a live clock.
        holder.tv_signout_time_current.setText(currentHourSecond );
        //申述
        if ("0".equals(bean.getAbsenceStatus())) {
            // The absence appeal status sets both links first: "0", "1" and "2" get grey, disabled
            // labels, and any other value, null included, leaves both links blue and enabled.
            holder.tv_signin_comp.setText("打卡申诉 申诉中 >");
            holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signout_comp.setText("打卡申诉 申诉中 >");
            holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signin_comp.setEnabled(false);
            holder.tv_signout_comp.setEnabled(false);

        } else if ("1".equals(bean.getAbsenceStatus())) {
            holder.tv_signin_comp.setText("打卡申诉 已通过 >");
            holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signout_comp.setText("打卡申诉 已通过 >");
            holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signin_comp.setEnabled(false);
            holder.tv_signout_comp.setEnabled(false);
        } else if ("2".equals(bean.getAbsenceStatus())) {
            holder.tv_signin_comp.setText("打卡申诉 已退回 >");
            holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signout_comp.setText("打卡申诉 已退回 >");
            holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signin_comp.setEnabled(false);
            holder.tv_signout_comp.setEnabled(false);
        } else {
            holder.tv_signin_comp.setText("打卡申诉 >");
            holder.tv_signin_comp.setTextColor(Color.parseColor("#1B94CC"));
            holder.tv_signout_comp.setText("打卡申诉 >");
            holder.tv_signout_comp.setTextColor(Color.parseColor("#1B94CC"));
            holder.tv_signin_comp.setEnabled(true);
            holder.tv_signout_comp.setEnabled(true);
        }

        // The late status then overrides only the sign-in link, with the same three codes; other
        // values keep what the absence status set.
        if ("0".equals(bean.getLateStatus())) {
            holder.tv_signin_comp.setText("打卡申诉 申诉中 >");
            holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signin_comp.setEnabled(false);
        } else if ("1".equals(bean.getLateStatus())) {
            holder.tv_signin_comp.setText("打卡申诉 已通过 >");
            holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signin_comp.setEnabled(false);
        } else if ("2".equals(bean.getLateStatus())) {
            holder.tv_signin_comp.setText("打卡申诉 已退回 >");
            holder.tv_signin_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signin_comp.setEnabled(false);
        }

        // The early status overrides only the sign-out link in the same way, so for one side the
        // last matching status wins.
        if ("0".equals(bean.getEarlyStatus())) {
            holder.tv_signout_comp.setText("打卡申诉 申诉中 >");
            holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signout_comp.setEnabled(false);
        } else if ("1".equals(bean.getEarlyStatus())) {
            holder.tv_signout_comp.setText("打卡申诉 已通过 >");
            holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signout_comp.setEnabled(false);
        } else if ("2".equals(bean.getEarlyStatus())) {
            holder.tv_signout_comp.setText("打卡申诉 已退回 >");
            holder.tv_signout_comp.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tv_signout_comp.setEnabled(false);
        }

        //打卡时间
        if (showSignInTime(position)) {
            // Sign-in time is shown for shifts that do not continue a previous one and that have a
            // non-empty sign-in time; the address line uses the shift's single address field.
            holder.ll_signin_time.setVisibility(View.VISIBLE);
            holder.tv_signin_loc.setVisibility(View.VISIBLE);
            holder.tv_signin_time.setVisibility(View.VISIBLE);

            // A sign-in dated before today gets the previous-day label, as with a clock-in before
            // midnight on a night shift.
            if (DateUtil.compareWorkDay(currentYearDay, bean.getSignInTime().substring(0,10)) == 1) {
            holder.tv_signin_time.setText( bean.getSignInTime().substring(11, 16) + "(昨日)");
            } else {
            holder.tv_signin_time.setText( bean.getSignInTime().substring(11, 16));
            }
            holder.tv_signin_loc.setText(bean.getAddress());

        } else {
            holder.ll_signin_time.setVisibility(View.GONE);
            holder.tv_signin_loc.setVisibility(View.GONE);
        }
        // Mirrors the sign-in block: hidden when the shift hands off to the next merged shift or
        // has no sign-out time.
        if (showSignOutTime(position)) {
            holder.ll_signout_time.setVisibility(View.VISIBLE);
            holder.tv_signout_loc.setVisibility(View.VISIBLE);
            holder.tv_signout_loc.setVisibility(View.VISIBLE);

            if (DateUtil.compareWorkDay(currentYearDay, bean.getSignOutTime().substring(0,10)) == 1) {
              holder.tv_signout_time.setText( bean.getSignOutTime().substring(11, 16) + "(昨日)");
            }else {
              holder.tv_signout_time.setText(bean.getSignOutTime().substring(11, 16));
            }
            holder.tv_signout_loc.setText(bean.getAddress());
        } else {
            holder.ll_signout_time.setVisibility(View.GONE);
            holder.tv_signout_loc.setVisibility(View.GONE);
        }

        //打卡状态
        switch (showSignInState(position)) {

            // HIDE also hides the appeal link; a recycled view keeps its old badge styling but
            // stays hidden until another code shows it.
            case HIDE:
                holder.tv_signin_state.setVisibility(View.GONE);
                holder.tv_signin_comp.setVisibility(View.GONE);
                break;
            case ABSENCE:
                //缺卡
                holder.tv_signin_state.setVisibility(View.VISIBLE);
                holder.tv_signin_comp.setVisibility(View.VISIBLE);
                holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_absen);
                holder.tv_signin_state.setTextColor(Color.parseColor("#EE4D55"));
                holder.tv_signin_state.setText("缺卡");
                break;
            case NORMAL:
                //正常
                holder.tv_signin_state.setVisibility(View.VISIBLE);
                holder.tv_signin_comp.setVisibility(View.GONE);
                holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_normal);
                holder.tv_signin_state.setTextColor(Color.parseColor("#48BA5A"));
                holder.tv_signin_state.setText("正常");
                break;
            case LATE:
                //迟到
                holder.tv_signin_state.setVisibility(View.VISIBLE);
                holder.tv_signin_comp.setVisibility(View.VISIBLE);
                holder.tv_signin_state.setBackgroundResource(R.drawable.sign_state_late);
                holder.tv_signin_state.setTextColor(Color.parseColor("#1B94CC"));
                holder.tv_signin_state.setText("迟到");
                break;
            default:
                break;
        }
        // Sign-out badges follow the same pattern, with EARLY in place of LATE; NORMAL hides the
        // appeal link because there is nothing to dispute.
        switch (showSignOutState(position)){
            case HIDE:
                holder.tv_signout_state.setVisibility(View.GONE);
                holder.tv_signout_comp.setVisibility(View.GONE);
                break;
            case ABSENCE:
                holder.tv_signout_state.setVisibility(View.VISIBLE);
                holder.tv_signout_comp.setVisibility(View.VISIBLE);
                holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_absen);
                holder.tv_signout_state.setTextColor(Color.parseColor("#EE4D55"));
                holder.tv_signout_state.setText("缺卡");
                break;
            case NORMAL:
                holder.tv_signout_state.setVisibility(View.VISIBLE);
                holder.tv_signout_comp.setVisibility(View.GONE);
                holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_normal);
                holder.tv_signout_state.setTextColor(Color.parseColor("#48BA5A"));
                holder.tv_signout_state.setText("正常");
                break;
            case EARLY:
                holder.tv_signout_state.setVisibility(View.VISIBLE);
                holder.tv_signout_comp.setVisibility(View.VISIBLE);
                holder.tv_signout_state.setBackgroundResource(R.drawable.sign_state_early);
                holder.tv_signout_state.setTextColor(Color.parseColor("#EDA834"));
                holder.tv_signout_state.setText("早退");
                break;
            default:
                break;
        }
        //合并班次
        switch (getMergeClassCode(position)) {
            // The two merge markers show which sides of the card join a neighbouring shift;
            // getMergeClassCode only returns these four codes, so no default is needed.
            case MERGE_NOTHING:
                holder.tv_mergeclass_on.setVisibility(View.GONE);
                holder.tv_mergeclass_off.setVisibility(View.GONE);
                break;
            case MERGE_LAST:
                holder.tv_mergeclass_on.setVisibility(View.VISIBLE);
                holder.tv_mergeclass_off.setVisibility(View.GONE);
                break;
            case MERGE_NEXT:
                holder.tv_mergeclass_on.setVisibility(View.GONE);
                holder.tv_mergeclass_off.setVisibility(View.VISIBLE);
                break;
            case MERGE_ALL:
                holder.tv_mergeclass_on.setVisibility(View.VISIBLE);
                holder.tv_mergeclass_off.setVisibility(View.VISIBLE);
                break;
        }

        // A result of 0 hides the sign-in button together with its location check row; 1 shows
        // both.
        if (showSignIn(position) == 0) {
            holder.fl_sign_in.setVisibility(View.GONE);
            holder.ll_check_att_locationin.setVisibility(View.GONE);
        } else {
            holder.fl_sign_in.setVisibility(View.VISIBLE);
            holder.ll_check_att_locationin.setVisibility(View.VISIBLE);
        }
        // The same rule for the sign-out button and its location check row, driven by showSignOut.
        if (showSignOut(position) == 0) {
            holder.fl_sign_out.setVisibility(View.GONE);
            holder.ll_check_att_locationout.setVisibility(View.GONE);
        } else {
            holder.fl_sign_out.setVisibility(View.VISIBLE);
            holder.ll_check_att_locationout.setVisibility(View.VISIBLE);
        }

        //位置显示部分
       dealRange(attLists);

        // dealRange has just written this row's location views through the shared holder, which is
        // why holder must still point at this row. Every clickable view routes to onClick on this
        // adapter.
        holder.fl_sign_in.setOnClickListener(this);
        holder.fl_sign_out.setOnClickListener(this);
        holder.tv_signin_comp.setOnClickListener(this);
        holder.tv_signout_comp.setOnClickListener(this);
        holder.tv_check_att_locationin.setOnClickListener(this);
        holder.tv_check_att_locationout.setOnClickListener(this);

        // Position tags let the click listener find the shift behind a view; the two
        // location-check views get no tag.
        holder.fl_sign_in.setTag(position);
        holder.fl_sign_out.setTag(position);
        holder.tv_signin_comp.setTag(position);
        holder.tv_signout_comp.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every click, whatever view it came from, goes to the listener given to the constructor;
        // it is expected to tell the views apart itself.
        attClickListener.attClick(v);

    }



    /**
     * Two shifts are merged when one's end string exactly equals the next one's start string, so
     * differing formats such as seconds present in only one string prevent a merge. For shifts
     * 08:00–10:00, 10:00–12:00 and 12:00–14:00 on one day, index 0 gives MERGE_NEXT, index 1
     * MERGE_ALL and index 2 MERGE_LAST.
     */
    public int getMergeClassCode(int index) {
        // A single shift has no neighbour to merge with.
        if (1 == lists.size()) {
            return MERGE_NOTHING;
        } else if (2 == lists.size()) {
            if (index == 0) {
                NormalAttBean bean = lists.get(index);
                NormalAttBean nextBean = lists.get(index + 1);
                // With two shifts, the first can only join the next and the second only the
                // previous.
                if (bean.getShiftEnd().equals(nextBean.getShiftStart())) {
                    return MERGE_NEXT;
                } else {
                    return MERGE_NOTHING;
                }
            } else {
                NormalAttBean bean = lists.get(index);
                NormalAttBean prevBean = lists.get(index-1);
                if (bean.getShiftStart().equals(prevBean.getShiftEnd())) {
                    return MERGE_LAST;
                } else {
                    return MERGE_NOTHING;
                }
            }

        } else {
            if (index == 0) {
                NormalAttBean bean = lists.get(index);
                NormalAttBean nextBean = lists.get(index + 1);
                if (bean.getShiftEnd().equals(nextBean.getShiftStart())) {
                    return MERGE_NEXT;
                } else {
                    return MERGE_NOTHING;
                }
            } else if (lists.size()-1 == index) {
                NormalAttBean bean = lists.get(index);
                NormalAttBean prevBean = lists.get(index-1);
                if (bean.getShiftStart().equals(prevBean.getShiftEnd())) {
                    return MERGE_LAST;
                } else {
                    return MERGE_NOTHING;
                }
            } else {
                NormalAttBean bean = lists.get(index);
                NormalAttBean prevBean = lists.get(index-1);
                NormalAttBean nextBean = lists.get(index+1);
                // Middle shifts check both sides; each of the four combinations maps to one code.
                if (bean.getShiftStart().equals(prevBean.getShiftEnd()) && bean.getShiftEnd().equals(nextBean.getShiftStart())) {
                    return MERGE_ALL;
                } else if (bean.getShiftStart().equals(prevBean.getShiftEnd()) && !bean.getShiftEnd().equals(nextBean.getShiftStart())) {
                    return MERGE_LAST;
                } else if (!bean.getShiftStart().equals(prevBean.getShiftEnd()) && bean.getShiftEnd().equals(nextBean.getShiftStart())) {
                    return MERGE_NEXT;
                } else {
                    return MERGE_NOTHING;
                }

            }
        }
    }


    /**
     * A shift that continues a previous one shows no sign-in time of its own, since the merged
     * block is signed in on its first shift.
     */
    public boolean showSignInTime(int index) {
        if (MERGE_ALL == getMergeClassCode(index) || MERGE_LAST == getMergeClassCode(index)) {
            return false;
        } else {
            NormalAttBean bean = lists.get(index);
            // Sign-in times must be non-null strings; an empty string means no sign-in yet.
            return !bean.getSignInTime().isEmpty();
        }
    }

    /**
     * The sign-out time is hidden on any shift that hands off to the next one, leaving it to the
     * last shift of the merged block.
     */
    public boolean showSignOutTime(int index) {
        if (MERGE_ALL == getMergeClassCode(index) || MERGE_NEXT == getMergeClassCode(index)) {
            return false;
        } else {
            NormalAttBean bean = lists.get(index);
            return !bean.getSignOutTime().isEmpty();
        }
    }

    /**
     * The sign-in badge belongs to the first shift of a merged block; continuing shifts return
     * HIDE. A recorded Normal or Late result wins, then the time decides between HIDE and ABSENCE.
     */
    public int showSignInState(int index) {
        if (MERGE_ALL == getMergeClassCode(index) || MERGE_LAST == getMergeClassCode(index)) {
            return HIDE;
        } else if (MERGE_NEXT == getMergeClassCode(index)) {
            // First shift of a merged block: the recorded result is checked before any time rule.
            if (STATE_NORMAL.equals(lists.get(index).getSignInResult())) {
                return NORMAL;
            } else if (STATE_LATE.equals(lists.get(index).getSignInResult())) {
                return LATE;
            } else if (DateUtil.compareCurrentDate(currentYearMin, lists.get(index).getShiftEnd()) == -1) {
                return HIDE;
            } else if (DateUtil.compareCurrentDate(currentYearMin, lists.get(index).getShiftEnd()) ==
                    1 && DateUtil.compareCurrentDate(currentYearMin, getMergeClassShiftEnd(index)) == -1) {
                // Between this shift's end and the end of the whole block, a missing sign-in is
                // shown as absent only once a later shift in the block has a sign-in; with none,
                // the badge stays hidden. For 08:00–10:00 merged with 10:00–12:00, at 11:00 with
                // no sign-ins it is HIDE.
                if (getMergeClassHasSignIn(index) == 0) {
                    return HIDE;
                } else {
                    return ABSENCE;
                }
            } else {
                // Reached once the block has ended, and also when compareCurrentDate returns
                // anything other than 1 or -1 against this shift's end.
                return ABSENCE;
            }
        } else {
            // Shifts that do not merge forward: no result yet means hidden until the shift's end,
            // absent afterwards, including any result other than -1.
            if (STATE_NORMAL.equals(lists.get(index).getSignInResult())) {
                return NORMAL;
            } else if (STATE_LATE.equals(lists.get(index).getSignInResult())) {
                return LATE;
            } else if (DateUtil.compareCurrentDate(currentYearMin, lists.get(index).getShiftEnd()) == -1) {
                return HIDE;
            } else {
                return ABSENCE;
            }
        }
    }

    /**
     * The sign-out badge belongs to the last shift of a merged block; earlier shifts return HIDE.
     * A missing sign-out becomes ABSENCE only after the midpoint to the next shift.
     */
    public int showSignOutState(int index) {
        if (MERGE_ALL == getMergeClassCode(index) || MERGE_NEXT == getMergeClassCode(index)) {
            return HIDE;
        } else {
            if (STATE_NORMAL.equals(lists.get(index).getSignOutResult())) {
                return NORMAL;
            } else if (STATE_EARLY.equals(lists.get(index).getSignOutResult())) {
                return EARLY;
            } else if (index < lists.size()-1) {
                // For a shift ending 12:00 and a next shift starting 13:00, the midpoint is 12:30,
                // so the badge turns absent at 12:31 and stays hidden before that.
                if (DateUtil.compareCurrentDate(currentYearMin, getWithNextMiddleTime(index)) == 1) {
                    return ABSENCE;
                } else {
                    return HIDE;
                }
            } else {
                // The last shift has no next shift to set a cutoff, so a missing sign-out is never
                // marked absent here.
                return HIDE;
            }
        }
    }


    /**
     * Returns 1 when the sign-in button should be offered and 0 when it should be hidden. The
     * branches mirror getMergeClassCode: a single shift, the first shift, the last shift, and
     * middle shifts.
     */
    public int showSignIn (int index) {
        NormalAttBean bean = lists.get(index);
        // A lone shift offers sign-in until it is signed in or the clock passes its end.
        if (1 == lists.size()) {
            if (!bean.getSignInTime().isEmpty()) {
                return 0;
            } else {
                if (DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) == 1) {
                    return 0;
                } else {
                    return 1;
                }
            }
        } else if (2 == lists.size()){
            // The first shift checks the whole merged block: hidden once signed in, once the block
            // has ended, or while the block is running and a later shift in it already has a
            // sign-in.
            if (index == 0) {
                if (!bean.getSignInTime().isEmpty()) {
                    return 0;
                } else {
                    if (DateUtil.compareCurrentDate(currentYearMin, getMergeClassShiftEnd(index)) == 1) {
                        return 0;
                    } else if (DateUtil.compareCurrentDate(currentYearMin, getMergeClassShiftEnd(index)) ==
                            -1 && getMergeClassHasSignIn(index) > 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            } else {
                // The second of two shifts: hidden if it continues the first, or if it was signed
                // in, or after its end.
                NormalAttBean prevBean = lists.get(index-1);
                if (MERGE_LAST == getMergeClassCode(index)) {
                    return 0;
                } else {
                    if (!getMergeClassSignIn(index).isEmpty()) {
                        return 0;
                    } else {
                        if (DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) == 1) {
                            return 0;
                        } else {
                            // While the previous shift still has no sign-out, sign-in waits until
                            // the midpoint between the two shifts. Previous end 12:00 and this
                            // start 13:00 give 12:30: at 12:20 the button is hidden, at 12:40 it
                            // shows.
                            if (prevBean.getSignOutTime().isEmpty() &&
                                    DateUtil.compareCurrentDate(currentYearMin, getWithLastMiddleTime(index)) == -1) {
                                return 0; //"未到上班时间，上个班次下班还没打卡";
                            } else {
                                return 1; //"能打卡";
                            }
                        }
                    }
                }
            }

        } else {//总班次大于2
            // Same rules as the two-shift case for the first of three or more shifts.
            if (index == 0) {
                if (!bean.getSignInTime().isEmpty()) {
                    return 0;
                } else {
                    if (DateUtil.compareCurrentDate(currentYearMin, getMergeClassShiftEnd(index)) == 1) {
                        return 0;
                    } else if (DateUtil.compareCurrentDate(currentYearMin, getMergeClassShiftEnd(index)) ==
                            -1 && getMergeClassHasSignIn(index) > 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            } else if (lists.size()-1 == index) {
                NormalAttBean prevBean = lists.get(index-1);
                if (MERGE_LAST == getMergeClassCode(index)) {
                    return 0;
                } else {
                    if (!getMergeClassSignIn(index).isEmpty()) {
                        return 0;
                    } else {
                        if (DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) ==  1) {
                            return 0;
                        } else {
                            if (prevBean.getSignOutTime().isEmpty() &&
                                    DateUtil.compareCurrentDate(currentYearMin, getWithLastMiddleTime(index)) == -1) {
                                return 0;//"未到上班时间，上个班次下班还没打卡";
                            } else {
                                return 1; //"能打卡";
                            }
                        }
                    }
                }
            } else {//中间班次
                // Middle shifts combine both checks: skip if merged with the previous shift, then
                // apply the block-end rule and the midpoint rule against the previous shift.
                NormalAttBean prevBean = lists.get(index-1);
                if (MERGE_LAST == getMergeClassCode(index) || MERGE_ALL ==
                    getMergeClassCode(index)) {
                    // Each exit of this branch prints its reason to standard output, which ends up
                    // in the device log.
                    System.out.println("show------------"+index+"----------合并班次");
                    return 0;
                } else {
                    if (!getMergeClassSignIn(index).isEmpty()) {
                        System.out.println("show------------"+index+"----------已经上班打卡");
                        return 0;
                    } else {
                        if (DateUtil.compareCurrentDate(currentYearMin, getMergeClassShiftEnd(index)) == 1) {
                        System.out.println("show------------"+index+"----------已过下班时间");
                            return 0;
                        } else if (DateUtil.compareCurrentDate(currentYearMin, getMergeClassShiftEnd(index)) ==
                                -1 && getMergeClassHasSignIn(index) > 0) {
                            return 0;
                        } else {
                            if (prevBean.getSignOutTime().isEmpty() &&
                                    DateUtil.compareCurrentDate(currentYearMin, getWithLastMiddleTime(index)) == -1) {
                        System.out.println("show------------"+index+"----------未到上班时间，上个班次下班还没打卡");
                                return 0;//"未到上班时间，上个班次下班还没打卡";
                            } else {
                        System.out.println("show------------"+index+"----------可以打卡");
                                return 1; //"能打卡";
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 1 when the sign-out button should be offered and 0 when it should be hidden;
     * sign-out becomes available once signed in or once the shift has ended, and closes at the
     * midpoint to the next shift.
     */
    public int showSignOut(int index) {
        NormalAttBean bean = lists.get(index);
        if (1 == lists.size()) {
            // A lone shift with no sign-in shows sign-out only after its end; with a sign-in it
            // shows at once until signed out.
            if (!bean.getSignOutTime().isEmpty()) {
                return 0;
            } else if (bean.getSignInTime().isEmpty() &&
                    DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) == -1) {
                return 0;
            } else {
                return 1;
            }
        } else if (2 == lists.size()){
            // For the last shift, a sign-in anywhere from this index onward counts; at the last
            // index that is only its own sign-in.
            if (lists.size()-1 == index) {
                if (!bean.getSignOutTime().isEmpty()) {
                    return 0;
                } else if (getMergeClassHasSignIn(index) == 0 &&
                        DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) == -1) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                // The first shift leaves sign-out to the last shift of its merged block.
                if (MERGE_NEXT == getMergeClassCode(index)) {
                    return 0;
                }else {
                    if (!bean.getSignOutTime().isEmpty()) {
                        return 0;
                    } else if (DateUtil.compareCurrentDate(currentYearMin, getWithNextMiddleTime(index)) == 1) {
                        // Past the midpoint to the next shift the chance to sign out has gone;
                        // showSignOutState then reports ABSENCE instead.
                        return 0;
                    } else if (bean.getSignInTime().isEmpty() &&
                            DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) == -1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        } else {
            // Same rules as the two-shift case for the last of three or more shifts, with a debug
            // print when hidden.
            if (lists.size()-1 == index) {
                if (!bean.getSignOutTime().isEmpty()) {
                    return 0;
                } else if (getMergeClassHasSignIn(index) == 0 &&
                        DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) == -1) {
                    System.out.println("show------------下班"+index+"----------可以打卡");
                    return 0;
                } else {
                    return 1;
                }
            } else if (index == 0) {
                if (MERGE_NEXT == getMergeClassCode(index)) {
                    return 0;
                }else {
                    if (!bean.getSignOutTime().isEmpty()) {
                        return 0;
                    } else if (DateUtil.compareCurrentDate(currentYearMin, getWithNextMiddleTime(index)) == 1) {
                        return 0;
                    } else if (bean.getSignInTime().isEmpty() &&
                            DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) == -1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            } else {
                // Middle shifts hand sign-out forward when merged with the next; otherwise they
                // use the midpoint cutoff and the merged-block sign-in check.
                if (MERGE_NEXT == getMergeClassCode(index) || MERGE_ALL == getMergeClassCode(index)) {
                    return 0;
                } else {
                    if (!bean.getSignOutTime().isEmpty()) {
                        return 0;
                    } else if (DateUtil.compareCurrentDate(currentYearMin, getWithNextMiddleTime(index)) == 1) {
                        return 0;
                    } else if (getMergeClassHasSignIn(index) == 0 &&
                            DateUtil.compareCurrentDate(currentYearMin, bean.getShiftEnd()) == -1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        }
    }


    /**
     * 获取本班次上班时间与上一班次下班时间的中间时间
     */
    public String getWithLastMiddleTime(int index) {
        // index must be at least 1, because the previous shift's end is read. The midpoint is
        // taken in milliseconds from DateUtil.turnTimeToMillis.
        String startTimeStr = lists.get(index).getShiftStart();
        String endTimeStr = lists.get(index - 1).getShiftEnd();
        Long startMill = DateUtil.turnTimeToMillis(startTimeStr);
        Long endMill = DateUtil.turnTimeToMillis(endTimeStr);
        // For an end at 12:00 and a start at 13:00 the midpoint is 12:30; for 12:00 and 12:01 it
        // is 12:00:30, which the minute pattern prints as 12:00.
        Long middleMill = (startMill + endMill) / 2;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String middleTimeStr = dateFormat.format(middleMill);
        return middleTimeStr;
    }

    /**
     * 获取本班次下班时间与下一班次上班时间的中间时间
     */
    public String getWithNextMiddleTime(int index) {
        // index must be below the last position, because the next shift's start is read; callers
        // check that before calling.
        String startTimeStr = lists.get(index).getShiftEnd();
        String endTimeStr = lists.get(index + 1).getShiftStart();
        Long startMill = DateUtil.turnTimeToMillis(startTimeStr);
        Long endMill = DateUtil.turnTimeToMillis(endTimeStr);
        Long middleMill = (startMill + endMill) / 2;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String middleTimeStr = dateFormat.format(middleMill);
        return middleTimeStr;
    }
    /**
     * 获取合并班次的上班时间
     * @param index 班次index
     * @return  合并班次开始时间
     */
    public String getMergeClassShiftStart(int index) {
        // Walks backwards while each shift starts exactly where the previous one ended and returns
        // the start of the first shift in that chain. For 08:00–10:00, 10:00–12:00, index 1 yields
        // 08:00.
        String shiftStart = "";
        while (index > 0) {
            NormalAttBean bean = lists.get(index);
            NormalAttBean beanLast = lists.get(index-1);
            if (!bean.getShiftStart().equals(beanLast.getShiftEnd())) {
               return bean.getShiftStart();
            } else {
                shiftStart = beanLast.getShiftStart();
            }
            index--;
        }
        return shiftStart;
    }

    /**
     * 获取合并班次的上班打卡时间
     * @param index 班次index
     * @return  合并班次上班打卡时间
     */
    public String getMergeClassSignIn(int index) {
        // Same backward walk, returning the sign-in time of the chain's first shift. A shift that
        // does not continue its predecessor returns its own sign-in, and callers use this only for
        // index 1 or higher.
        String signInTime = "";
        while (index > 0) {
            NormalAttBean bean = lists.get(index);
            NormalAttBean beanLast = lists.get(index-1);
            if (!bean.getShiftStart().equals(beanLast.getShiftEnd())) {
                return bean.getSignInTime();
            } else {
                signInTime = beanLast.getSignInTime();
            }
            index--;
        }
        return signInTime;
    }

    /**
     * 判断是否合并班次最后班次
     * @param index 班次index
     * @return  合并班次结束时间
     */
    public String getMergeClassShiftEnd(int index) {
        // Despite the Javadoc, returns the end time of the merged block that starts or continues
        // at index.
        String endShiftTime = "";
        if (1 == lists.size()) {
            return lists.get(index).getShiftEnd();
        } else if (index == lists.size()-1) {
            return lists.get(index).getShiftEnd();
        } else {
            // Walks forward while each end equals the next start. For 08:00–10:00, 10:00–12:00,
            // 13:00–15:00 and index 0, step one stores 12:00 and step two stops at the 12:00/13:00
            // gap, returning 12:00.
            while (index < lists.size()-1) {
                NormalAttBean bean = lists.get(index);
                NormalAttBean beanNext = lists.get(index+1);
                if (!bean.getShiftEnd().equals(beanNext.getShiftStart())) {
                    return bean.getShiftEnd();
                } else {
                    endShiftTime = beanNext.getShiftEnd();
                }
                index++;
            }
            return endShiftTime;
        }
    }
    /**
     * 判断合并班次是否已签到
     * @param index 班次index
     * @return  合并班次是否签到
     */
    public int getMergeClassHasSignIn(int index) {
        // Returns 1 if the shift at index or any later shift in its merged chain has a non-empty
        // sign-in time, otherwise 0; earlier shifts in the chain are not looked at.
        if (1 == lists.size()) {
            if ("".equals(lists.get(0).getSignInTime())) {
                return 0;
            } else {
                return 1;
            }
        }
        // The walk stops with 0 at the first gap between shifts, so a sign-in on a later, separate
        // shift does not count.
        if ("".equals(lists.get(index).getSignInTime())) {
            while (index < lists.size()-1) {
                NormalAttBean bean = lists.get(index);
                NormalAttBean beanNext = lists.get(index+1);
                if (!bean.getShiftEnd().equals(beanNext.getShiftStart())) {
                    return 0;
                } else {
                    if (!"".equals(beanNext.getSignInTime())) {
                        return 1;
                    }
                }
                index++;
            }
            return 0;
        } else {
            return 1;
        }
    }
    /**
     * 处理范围
     *
     * @param lists
     */
    private void dealRange(List<AttendancePojo> lists) {
        // Checks the attendance points in order and stops at the first one the device is inside,
        // styling the current row's sign buttons and location texts to match. A point that misses
        // paints the out-of-range look, so with no match the last point's result stays. With an
        // empty list the row keeps whatever a recycled view showed.
        for (int i = 0; i < lists.size(); i++) {
            //GPS的
            if ("GPS".equals(lists.get(i).getType())) {
                //坐标系转换
                dPointShop.setLatitude(Double.parseDouble(lists.get(i).getLocation().getLat()));
                dPointShop.setLongitude(Double.parseDouble(lists.get(i).getLocation().getLon()));
                // Conversion failures are only printed; the distance check then uses whatever
                // gdDPointShop held before.
                try {
                    converter.coord(dPointShop);
                    gdDPointShop = converter.convert();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without a current position the row is shown out of range and later points are
                // not checked.
                if (dPointNow == null) {
                    isCanSign = false;
                    //未进入考勤范围
                    holder.tv_att_locationin.setText("未进入考勤范围");
                    holder.tv_att_locationout.setText("未进入考勤范围");
                    holder.tv_check_att_locationin.setVisibility(View.VISIBLE);
                    holder.tv_check_att_locationout.setVisibility(View.VISIBLE);
                    holder.fl_sign_in.setBackgroundResource(R.drawable.round_gray_background);
                    holder.fl_sign_out.setBackgroundResource(R.drawable.round_gray_background);
                    holder.iv_greenrightin.setImageResource(R.drawable.warning);
                    holder.iv_greenrightout.setImageResource(R.drawable.warning);
                    return;
                } else {
                //计算距离
                double distance = CoordinateConverter.calculateLineDistance(dPointNow, gdDPointShop);
                //点在圆范围内
                if (distance > Double.parseDouble(lists.get(i).getErrorRange().replace("米", "").trim())) {//不在范围内set范围信息
                    // calculateLineDistance gives meters, and the error range has its "米" suffix
                    // removed before parsing, so "200米" becomes 200.0: a device 150 m away is
                    // inside and one 250 m away is not. A range that fails to parse throws
                    // NumberFormatException.
                    isCanSign = false;
                    //未进入考勤范围
                    holder.tv_att_locationin.setText("未进入考勤范围");
                    holder.tv_att_locationout.setText("未进入考勤范围");
                    holder.tv_check_att_locationin.setVisibility(View.VISIBLE);
                    holder.tv_check_att_locationout.setVisibility(View.VISIBLE);
                    holder.fl_sign_in.setBackgroundResource(R.drawable.round_gray_background);
                    holder.fl_sign_out.setBackgroundResource(R.drawable.round_gray_background);
                    holder.iv_greenrightin.setImageResource(R.drawable.warning);
                    holder.iv_greenrightout.setImageResource(R.drawable.warning);
                } else {
                    // The first point in range wins: its title is shown, isCanSign becomes true
                    // and the loop ends.
                    signTitle = lists.get(i).getTitle();
                    holder.tv_att_locationin.setText("已进入考勤范围:"+signTitle);
                    holder.tv_att_locationout.setText("已进入考勤范围:"+signTitle);
                    holder.tv_check_att_locationin.setVisibility(View.GONE);
                    holder.tv_check_att_locationout.setVisibility(View.GONE);
                    holder.fl_sign_in.setBackgroundResource(R.drawable.round_background);
                    holder.fl_sign_out.setBackgroundResource(R.drawable.round_background);
                    holder.iv_greenrightin.setImageResource(R.drawable.greenright);
                    holder.iv_greenrightout.setImageResource(R.drawable.greenright);
                    isCanSign = true;
                    //点在范围内,可以签到
                    return;
                }
                }
            //WIFI
            } else {
                // Any point whose type is not "GPS" is treated as Wi-Fi and matched by MAC; the
                // device MAC is read again for each such point.
                mMac = getMacFromDevice(1);
                // Exact string match; a point with a null MAC throws here, while an empty device
                // MAC only matches an empty point MAC.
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
                    // No match marks the row out of range but keeps looking, so a later point can
                    // still switch it to in range.
                    isCanSign = false;
                    //未进入考勤范围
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

    /**
     * Returns the MAC that WifiUtil reads through the Wi-Fi service, or "" when StringUtil.isNull
     * rejects it, so callers get a non-null string.
     */
    private String getMacFromDevice(int version) {
        String mac = WifiUtil.tryGetMAC((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        if (!StringUtil.isNull(mac)) {
            return mac;
        }
        if (!StringUtil.isNull(mac)) {
            return mac;
        }
        return "";
    }

    /**
     * Implemented by the screen that owns this adapter; it gets the clicked view and can read the
     * position tag set in getView.
     */
    public interface AttClickListener {
        void attClick(View v);
    }

    /**
     * Set in the constructor; onClick calls it without a null check, so a listener must be
     * supplied.
     */
    private AttClickListener attClickListener;

    /**
     * Caches each row's child views so recycled rows skip findViewById; getView stores it as the
     * row view's tag.
     */
    class AttMainHolder {
        TextView tv_onclass_time;
        TextView tv_outclass_time;
        TextView tv_signin_time;
        TextView tv_signin_time_title;
        TextView tv_signout_time;
        TextView tv_signout_time_title;
        TextView tv_signin_state;
        TextView tv_signout_state;
        TextView tv_signin_loc;
        TextView tv_signout_loc;
        TextView tv_signin_comp;
        TextView tv_signout_comp;
        TextView tv_signin_time_current;
        TextView tv_signout_time_current;

        TextView tv_mergeclass_on;
        TextView tv_mergeclass_off;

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
    }

    /**
     * Sends a tick to mHandler about once a second until it is interrupted.
     */
    public class TimeThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The inner loop only leaves through InterruptedException, which returns from run, so
            // stopTimer's interrupt is the only way this thread ends.
            while (true) {
                try {
                    while (true) {
                    // The sleep comes first, so the first tick arrives about a second after start,
                    // matching the values the constructor already set.
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey1;
                    mHandler.sendMessage(msg);
                }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Returning here ends the thread; without it the outer loop would go back to
                    // sleeping and ticking after the interrupt.
                    return;
                }
            }
        }
    }

}
