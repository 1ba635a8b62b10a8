/*
 * Shows a check-in form for one staff member: it fills the form from a StPerBean passed in the
 * Intent, hides rows not named in infolist, and re-runs doSave after every text change so the save
 * button is gray or white. A valid save builds a MajorPojo and sends it with PUT. After that, the
 * activity either returns the MajorPojo to the caller with result code 2 or, when online with
 * e-signing on, runs a request chain: register, verifyUrlForPerson, VerifyActivity, applyCert,
 * then checkVerify. These steps pass customer_id, serial_no, url and majorPojo through fields, not
 * parameters, so each step depends on the step before having written them.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.lorvavik.Bean.MajorPojo;
import com.lorvavik.Bean.StAddPojo;
import com.lorvavik.Bean.StPerBean;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.utils.UpCaseUtil;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 报到页面
 */
public class EntryBacActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Request code for VerifyActivity. onActivityResult reacts only to this code, and it shows the
     * confirmation dialog whatever result code comes back.
     */
    private static final int FACE_REQUEST_CODE = 1;
    private LinearLayout back_line;
    //基本信息
    private RelativeLayout rl_name;
    /**
     * Each rl_ row wraps one form field. dealShowInfo hides a row when infolist is non-empty and
     * lacks that row's key.
     */
    private RelativeLayout rl_gender;
    private RelativeLayout rl_birth;
    private RelativeLayout rl_englishName;
    private RelativeLayout rl_height;
    private RelativeLayout rl_weight;
    private RelativeLayout rl_shoeSize;
    private RelativeLayout rl_topSize;
    private RelativeLayout rl_maritalStatus;
    private RelativeLayout rl_workTime;

    private RelativeLayout rl_residence;
    private RelativeLayout rl_residenceType;
    private RelativeLayout rl_source;
    private RelativeLayout rl_interviewTime;
    private RelativeLayout rl_dutyTime;
    private RelativeLayout rl_nation;
    private RelativeLayout rl_area;
    private RelativeLayout rl_address;
    private RelativeLayout rl_idcard;
    private RelativeLayout rl_mobile;
    private RelativeLayout rl_referrer;
    private RelativeLayout rl_email;
    private RelativeLayout rl_number;

    private RelativeLayout rl_entrytime;
    private RelativeLayout rl_leavetime;
    private RelativeLayout rl_rcName;
    private RelativeLayout rl_rcMobile;
    private RelativeLayout rl_emergencyContact;
    private RelativeLayout rl_emergencyNumber;
    private RelativeLayout rl_emergencyRelation;

    /**
     * initBacView fills these views from bean, and initListener registers this activity as
     * TextWatcher on each of them, so any change re-runs doSave. The TextView entries that have a
     * case in onClick get their text from wheels, date dialogs or the city picker, not from
     * typing.
     */
    private EditText et_name;
    private EditText et_englishName;
    private EditText et_height;
    private EditText et_weight;
    private EditText et_shoeSize;
    private TextView baseinfo_topSize;
    private TextView baseinfo_maritalStatus;
    private TextView et_gender;
    private TextView baseinfo_birth;
    private TextView baseinfo_residence;
    private TextView baseinfo_residenceType;
    private TextView baseinfo_source;
    private TextView baseinfo_interviewTime;
    private TextView baseinfo_dutyTime;
    private TextView baseinfo_workTime;
    private TextView baseinfo_nation;
    private TextView baseinfo_house;
    private EditText baseinfo_address;
    private EditText et_idcard;
    private TextView et_mobile;
    private TextView et_referrer;
    private EditText baseinfo_email;
    private EditText baseinfo_number;

    private TextView baseinfo_entrytime;
    private TextView baseinfo_leavetime;
    private TextView baseinfo_rcName;
    private TextView baseinfo_rcMobile;
    private TextView baseinfo_emergency_contact;
    private TextView baseinfo_emergency_number;
    private TextView baseinfo_emergency_relation;

    /**
     * Shown only when isFixed is true. A click on it only shows a toast asking the user to save.
     */
    private View v_page;//遮罩层
    private TextView tv_job_save;

    /**
     * Nearly every context argument, dialog and finish() call goes through weak.get(). While the
     * activity is alive, it returns this activity.
     */
    private WeakReference<EntryBacActivity> weak;//弱引用对象
    /**
     * Built by the save handler just before startAc, then read by startAc, isChangePerson,
     * verifyUrlForPerson and checkVerify. It is null until the first save that passes validation.
     */
    private MajorPojo majorPojo;
    /**
     * Initial staff data from the Intent. It fills the views, supplies getHMT() for the number row
     * and the ID checks, and holds the address object that showCityChoise updates.
     */
    private StPerBean bean;

   //判断是否为离线登录
    private boolean offline = false;
    //判断是否开启电子签名功能
    private boolean eSign = false;
    //判断当前UI是否固定
    private boolean isFixed=false;
    /**
     * Read from the Intent with default 1. Any other value makes the residence row open a bottom
     * wheel instead of the third-party picker.
     */
    private int residen;//1为城市选择器
    /**
     * Appended to the age-setting URL and the updBasicInfo URL.
     */
    private String staffId;

    /**
     * The strings from name down to interviewTime are snapshots of the view texts, taken by
     * doSave; the save handler builds MajorPojo from them. In the infolist branch, a field whose
     * key is not listed is never read, so it keeps its previous value, which is null at first.
     */
    private String name;
    private String englishName;
    private String height;
    private String weight;
    private String shoeSize;
    private String topSize;
    private String maritalStatus;//婚姻状况
    private String workTime;//工作时间
    private String sex;
    private String residence;
    private String residenceType;
    private String nation;
    private String brithTime;//生日
    private String phone;//电话
    private String referrer;
    private String house;//户籍
    private String address;//地址
    private String ID;
    private String email;
    private String number;
    private String startTime;
    private String endTime;//结束时间
    private String rcName;
    private String rcMobile;
    private String emergencyContact;//紧急联系人
    private String emergencyNumber;//紧急联系人电话
    private String emergencyRelation;//紧急联系人关系
    private String source;
    private String dutyTime;
    private String interviewTime;
    /**
     * Keys such as entry_label_name that say which rows are shown and required. An empty list
     * shows every row and requires all thirty values.
     */
    private ArrayList<String> infolist;
    /**
     * Options handed to the source wheel in onClick.
     */
    private ArrayList<String> sourceslist;
    /**
     * 性别年龄区间设置
     */
    private int male_min;
    /**
     * onCreate sets the defaults: 18–60 for men and 18–55 for women. getAgeSetting overwrites all
     * four on a code 0 reply, and the save handler passes them to DateUtil.judgeBirthAge.
     */
    private int male_max;
    private int female_min;
    private int female_max;

    //进度条
    private SweetAlertDialog loadDialog;
    /**
     * Written by checkVerify and verifyUrlForPerson, then sent by applyCert as serialno.
     */
    private String serial_no;
    /**
     * Set by register or checkVerify, and sent by verifyUrlForPerson and applyCert. It is stored
     * under "customer" in SharedPreferences once both verification and certificate are confirmed.
     */
    private String customer_id;
    /**
     * Verification page address from verifyUrlForPerson, passed to VerifyActivity as the "url"
     * extra.
     */
    private String url;
    /**
     * Written only by a successful checkVerify response and read in its onFinished, which
     * ignores them when the response was not successful.
     */
    private boolean verify_result;
    /**
     * When both flags are true, the activity finishes with result 2. When only verify_result is
     * true, applyCert runs. Every other combination calls register.
     */
    private boolean cert_applied;

    /**
     * Baseline for isChangePerson. initData takes these from bean only when bean has an address;
     * otherwise all three stay null, and isChangePerson then always ends in register.
     */
    private String lastIdCard;
    private String lastName;
    private String lastMobile;
    //省市区弹窗
    private String resP;
    /**
     * resP and resC preselect the province and city in the residence picker; the residence click
     * handler re-parses them from the field text before opening. addressP, addressC and addressD
     * preselect the three-level area picker.
     */
    private String resC;
    private String addressP;
    private String addressC;
    private String addressD;
    //是否确认实名认证
    private SweetAlertDialog confirmVerifyFaceDialog;

    //当前省份代码
    private String currentProCode;
    //当前城市代码
    private String currentCityCode;
    //当前区县代码
    private String currentDisCode;
    //调用城市选择第三方
    CityPickerView mPicker=new CityPickerView();

    /**
     * The order of steps matters. The picker and dialogs are set up first, then the Intent is
     * read, then initBacView fills the views and initData runs doSave. initListener attaches the
     * watchers last, so the setText calls made while filling never reach afterTextChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_bac);
        ActivityUtil.activityList.add(this);
        weak=new WeakReference<EntryBacActivity>(EntryBacActivity.this);
        // The shared picker is initialised with this activity once, before showResidenceChoise or
        // showCityChoise can configure and show it.
        mPicker.init(this);
        // One loading dialog is shared by every request. Each request shows it only if it is
        // hidden and hides it in onFinished.
        loadDialog=MyDialog.getLoadDialog(weak.get(),"正在加载");
        confirmVerifyFaceDialog=MyDialog.getChoiseDialog(weak.get(),"是否成功完成实名认证？");
        // Confirming that face verification succeeded starts applyCert. Cancelling only closes the
        // dialog, and nothing in the chain runs again until the next valid save.
        confirmVerifyFaceDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
             confirmVerifyFaceDialog.dismiss();
             applyCert();
            }
        });
        confirmVerifyFaceDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                confirmVerifyFaceDialog.dismiss();
            }
        });
        Intent intent = getIntent();
        if (null != intent) {
            staffId = intent.getStringExtra("staffId");
            // When an extra is absent, residen defaults to 1 and each boolean flag to false.
            residen = intent.getIntExtra("residen",1);
            isFixed = intent.getBooleanExtra("isFixed", false);
            eSign = intent.getBooleanExtra("eSign",false);
            offline = intent.getBooleanExtra("offline", false);
            bean = (StPerBean) intent.getSerializableExtra("bean");
            infolist = (ArrayList<String>) intent.getSerializableExtra("infolist");
            sourceslist = (ArrayList<String>) intent.getSerializableExtra("sourceslist");
            // Fallback picker selections and age limits. initBacView replaces the address names
            // when bean has a complete address, and getAgeSetting replaces the four ages.
            resP = "北京市";
            resC = "北京市";
            addressP = "北京市";
            addressC = "北京市";
            addressD = "东城区";
            male_min = 18;
            male_max = 60;
            female_min = 18;
            female_max = 55;
        }
        if (null != weak.get()) {
            initBacView(weak.get());
            initData();
            initListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs once from onCreate, after the views are filled. doSave sets the button state for the
     * initial values, and dealShowInfo hides unlisted rows.
     */
    private void initData() {
        if (isFixed){
            v_page.setVisibility(View.VISIBLE);
        }else {
            v_page.setVisibility(View.GONE);
        }
        doSave();
        dealShowInfo();
        // Starts the age-limit request; the limits arrive asynchronously. A save made before the
        // reply arrives checks age against the defaults.
        getAgeSetting();

        //记录原有地址代码及姓名、手机号、身份证号
        if (bean.getAddress()!=null){
            // The address codes are copied so that startAc can send them unchanged when no new
            // area is picked. The identity values copied just below let isChangePerson tell
            // whether name, mobile or ID were edited.
            currentProCode = bean.getAddress().getProvince();
            currentCityCode = bean.getAddress().getCity();
            currentDisCode = bean.getAddress().getDistrict();

            lastName=bean.getName();
            lastMobile=bean.getMobile();
            lastIdCard=bean.getIdCard();
        }


    }

    /**
     * Clicks go to onClick, and every field also gets this activity as its TextWatcher.
     * tv_job_save is not in this list: initBacView gives it this activity as its listener, and
     * doSave later replaces that listener.
     */
    private void initListener() {
        v_page.setOnClickListener(this);
        et_gender.setOnClickListener(this);
        baseinfo_residence.setOnClickListener(this);
        baseinfo_residenceType.setOnClickListener(this);
        baseinfo_nation.setOnClickListener(this);
        baseinfo_topSize.setOnClickListener(this);
        baseinfo_maritalStatus.setOnClickListener(this);
        baseinfo_workTime.setOnClickListener(this);
        baseinfo_source.setOnClickListener(this);
        baseinfo_interviewTime.setOnClickListener(this);
        baseinfo_dutyTime.setOnClickListener(this);
        back_line.setOnClickListener(this);
        baseinfo_house.setOnClickListener(this);
        baseinfo_address.setOnClickListener(this);

        baseinfo_entrytime.setOnClickListener(this);
        baseinfo_leavetime.setOnClickListener(this);
        baseinfo_birth.setOnClickListener(this);


        et_name.addTextChangedListener(this);
        et_englishName.addTextChangedListener(this);
        et_height.addTextChangedListener(this);
        et_weight.addTextChangedListener(this);
        et_shoeSize.addTextChangedListener(this);
        baseinfo_topSize.addTextChangedListener(this);
        baseinfo_maritalStatus.addTextChangedListener(this);
        baseinfo_workTime.addTextChangedListener(this);
        et_gender.addTextChangedListener(this);
        baseinfo_birth.addTextChangedListener(this);
        baseinfo_residence.addTextChangedListener(this);
        baseinfo_residenceType.addTextChangedListener(this);
        baseinfo_interviewTime.addTextChangedListener(this);
        baseinfo_dutyTime.addTextChangedListener(this);
        baseinfo_nation.addTextChangedListener(this);
        baseinfo_house.addTextChangedListener(this);
        baseinfo_address.addTextChangedListener(this);
        et_idcard.addTextChangedListener(this);
        et_mobile.addTextChangedListener(this);
        et_referrer.addTextChangedListener(this);
        baseinfo_email.addTextChangedListener(this);
        baseinfo_number.addTextChangedListener(this);
        baseinfo_entrytime.addTextChangedListener(this);
        baseinfo_leavetime.addTextChangedListener(this);
        baseinfo_rcName.addTextChangedListener(this);
        baseinfo_rcMobile.addTextChangedListener(this);
        baseinfo_emergency_contact.addTextChangedListener(this);
        baseinfo_emergency_number.addTextChangedListener(this);
        baseinfo_emergency_relation.addTextChangedListener(this);
        baseinfo_source.addTextChangedListener(this);


    }

    /**
     * 处理显示的项目
     */
    private void dealShowInfo() {
        // With an empty infolist, nothing is hidden. The keys here must match the ones doSave
        // checks; otherwise a hidden row could still be required, or a shown row ignored.
        if (infolist.size()>0){
            if (!infolist.contains("entry_label_name")){
                rl_name.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_gender")){
                rl_gender.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_birthday")){
                rl_birth.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_english_name")){
                rl_englishName.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_height")){
                rl_height.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_weight")){
                rl_weight.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_shoe_size")){
                rl_shoeSize.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_top_size")){
                rl_topSize.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_marital_status")){
                rl_maritalStatus.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_work_date")){
                rl_workTime.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_residence")){
                rl_residence.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_residence_type")){
                rl_residenceType.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_nation")){
                rl_nation.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_area")){
                rl_area.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_address")){
                rl_address.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_idcard")){
                rl_idcard.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_mobile")){
                rl_mobile.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_referrer")){
                rl_referrer.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_email")){
                rl_email.setVisibility(View.GONE);
            }
            // The number row needs both its key in infolist and bean.getHMT() to be true. doSave
            // uses the same pair of conditions when it reads and requires number.
            if (!infolist.contains("entry_label_number") || !bean.getHMT()){
                rl_number.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_entry_time")){
                rl_entrytime.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_leave_time")){
                rl_leavetime.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_rc_name")){
                rl_rcName.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_rc_mobile")){
                rl_rcMobile.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_emergency_contact")){
                rl_emergencyContact.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_emergency_number")){
                rl_emergencyNumber.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_emergency_relation")){
                rl_emergencyRelation.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_source")){
                rl_source.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_duty_time")){
                rl_dutyTime.setVisibility(View.GONE);
            }
            if (!infolist.contains("entry_label_interview_time")){
                rl_interviewTime.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fetches the age limits for staffId. The loading dialog it opens is closed in onFinished
     * after success or error. Any code other than 0 or 110, and any parse error, leaves the
     * current limits unchanged.
     */
    private void getAgeSetting() {
        if (loadDialog!=null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        String url="https://www.service.example/mobile/entrySetting/ageSetting/"+staffId;
        RequestParams params=new RequestParams(url);
        // Every request in this activity carries the session token stored under pk_session. A
        // status code of 110 is handled by opening MyDialog's token dialog.
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject1=new JSONObject(result);
                    // A reply without a status object throws JSONException, which is caught below,
                    // so the limits stay as they were.
                    String code = jsonObject1.getJSONObject("status").optString("code");
                    if ("0".equals(code)){
                        JSONObject dataObj = jsonObject1.getJSONObject("data");
                        // optInt returns 0 for a missing key. So a reply that lacks, say,
                        // female_max sets that bound to 0 instead of keeping 55.
                        male_min = dataObj.optInt("male_min");
                        male_max =dataObj.optInt("male_max");
                        female_min = dataObj.optInt("female_min");
                        female_max =dataObj.optInt("female_max");
                    }else {
                        if (code.equals("110")){
                            MyDialog.getTokenDialog(weak.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

                @Override
                public void onFinished() {
                if (loadDialog!=null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
            }
        });
    }


    /**
     * Looks up every view and copies bean's values into them. The ID field gets UpCaseUtil as its
     * transformation method, which changes only what is displayed. getText still returns the typed
     * characters, so ID in doSave keeps the case as typed.
     */
    private void initBacView(EntryBacActivity bacActivity) {
        if (null != bacActivity){
            v_page = bacActivity.findViewById(R.id.v_page);

            rl_name = (RelativeLayout) bacActivity.findViewById(R.id.rl_name);
            rl_gender = (RelativeLayout) bacActivity.findViewById(R.id.rl_gender);
            rl_birth = (RelativeLayout) bacActivity.findViewById(R.id.rl_birth);
            rl_englishName = (RelativeLayout) bacActivity.findViewById(R.id.rl_englishName);
            rl_height = (RelativeLayout) bacActivity.findViewById(R.id.rl_height);
            rl_weight = (RelativeLayout) bacActivity.findViewById(R.id.rl_weight);
            rl_shoeSize = (RelativeLayout) bacActivity.findViewById(R.id.rl_shoeSize);
            rl_topSize = (RelativeLayout) bacActivity.findViewById(R.id.rl_topSize);
            rl_maritalStatus = (RelativeLayout) bacActivity.findViewById(R.id.rl_maritalStatus);
            rl_workTime = (RelativeLayout) bacActivity.findViewById(R.id.rl_workTime);

            rl_residence = (RelativeLayout) bacActivity.findViewById(R.id.rl_residence);
            rl_residenceType = (RelativeLayout) bacActivity.findViewById(R.id.rl_residenceType);
            rl_source = (RelativeLayout) bacActivity.findViewById(R.id.rl_source);
            rl_interviewTime = (RelativeLayout) bacActivity.findViewById(R.id.rl_interviewTime);
            rl_dutyTime= (RelativeLayout) bacActivity.findViewById(R.id.rl_dutyTime);
            rl_nation = (RelativeLayout) bacActivity.findViewById(R.id.rl_nation);
            rl_area = (RelativeLayout) bacActivity.findViewById(R.id.rl_area);
            rl_address = (RelativeLayout) bacActivity.findViewById(R.id.rl_address);
            rl_idcard = (RelativeLayout) bacActivity.findViewById(R.id.rl_idcard);
            rl_mobile = (RelativeLayout) bacActivity.findViewById(R.id.rl_mobile);
            rl_referrer = (RelativeLayout) bacActivity.findViewById(R.id.rl_referrer);
            rl_email = (RelativeLayout) bacActivity.findViewById(R.id.rl_email);
            rl_number = (RelativeLayout) bacActivity.findViewById(R.id.rl_number);

            rl_entrytime= (RelativeLayout) bacActivity.findViewById(R.id.rl_entrytime);
            rl_leavetime = (RelativeLayout) bacActivity.findViewById(R.id.rl_leavetime);
            rl_rcName = (RelativeLayout) bacActivity.findViewById(R.id.rl_rcName);
            rl_rcMobile = (RelativeLayout) bacActivity.findViewById(R.id.rl_rcMobile);
            rl_emergencyContact = (RelativeLayout) bacActivity.findViewById(R.id.rl_emergencyContact);
            rl_emergencyNumber = (RelativeLayout) bacActivity.findViewById(R.id.rl_emergencyNumber);
            rl_emergencyRelation = (RelativeLayout) bacActivity.findViewById(R.id.rl_emergencyRelation);


            baseinfo_birth= (TextView) bacActivity.findViewById(R.id.baseinfo_birth);
            baseinfo_leavetime = (TextView) bacActivity.findViewById(R.id.baseinfo_leavetime);
            baseinfo_entrytime = (TextView) bacActivity.findViewById(R.id.baseinfo_entrytime);

            et_name = (EditText) bacActivity.findViewById(R.id.et_name);
            et_englishName = (EditText) bacActivity.findViewById(R.id.et_englishName);
            et_height = (EditText) bacActivity.findViewById(R.id.et_height);
            et_weight = (EditText) bacActivity.findViewById(R.id.et_weight);
            et_shoeSize = (EditText) bacActivity.findViewById(R.id.et_shoeSize);
            baseinfo_topSize = (TextView) bacActivity.findViewById(R.id.baseinfo_topSize);
            baseinfo_maritalStatus = (TextView) bacActivity.findViewById(R.id.baseinfo_maritalStatus);
            baseinfo_workTime = (TextView) bacActivity.findViewById(R.id.baseinfo_workTime);
            baseinfo_house = (TextView) bacActivity.findViewById(R.id.baseinfo_house);
            baseinfo_address = (EditText) bacActivity.findViewById(R.id.baseinfo_address);
            et_idcard = (EditText) bacActivity.findViewById(R.id.et_idcard);
            et_mobile = (TextView) bacActivity.findViewById(R.id.et_mobile);
            et_referrer = (TextView) bacActivity.findViewById(R.id.et_referrer);
            baseinfo_email = (EditText) bacActivity.findViewById(R.id.baseinfo_email);
            baseinfo_number = (EditText) bacActivity.findViewById(R.id.baseinfo_number);

            back_line = (LinearLayout) bacActivity.findViewById(R.id.back_line);
            et_gender = (TextView) bacActivity.findViewById(R.id.et_gender);
            baseinfo_residence = (TextView) bacActivity.findViewById(R.id.baseinfo_residence);
            baseinfo_residenceType = (TextView) bacActivity.findViewById(R.id.baseinfo_residenceType);
            baseinfo_source = (TextView) bacActivity.findViewById(R.id.baseinfo_source);
            baseinfo_interviewTime= (TextView) bacActivity.findViewById(R.id.baseinfo_interviewTime);
            baseinfo_dutyTime= (TextView) bacActivity.findViewById(R.id.baseinfo_dutyTime);
            baseinfo_nation = (TextView) bacActivity.findViewById(R.id.baseinfo_nation);


            baseinfo_rcName = (TextView) bacActivity.findViewById(R.id.baseinfo_rcName);
            baseinfo_rcMobile = (TextView) bacActivity.findViewById(R.id.baseinfo_rcMobile);
            baseinfo_emergency_contact = (TextView) bacActivity.findViewById(R.id.baseinfo_emergency_contact);
            baseinfo_emergency_number = (TextView) bacActivity.findViewById(R.id.baseinfo_emergency_number);
            baseinfo_emergency_relation = (TextView) bacActivity.findViewById(R.id.baseinfo_emergency_relation);

            tv_job_save = (TextView) bacActivity.findViewById(R.id.tv_job_save);

            //设置一切为大写
            et_idcard.setTransformationMethod(new UpCaseUtil());

            // With a null bean, every field starts empty.
            if (null != bean){
                et_name.setText(bean.getName());
                et_gender.setText(bean.getGender());
                baseinfo_birth.setText(bean.getDob());
                et_englishName.setText(bean.getEnglishName());
                et_height.setText(bean.getHeight());
                et_weight.setText(bean.getWeight());
                et_shoeSize.setText(bean.getShoeSize());
                baseinfo_topSize.setText(bean.getTopSize());
                baseinfo_maritalStatus.setText(bean.getMaritalStatus());
                baseinfo_workTime.setText(bean.getWorkTime());
                baseinfo_residence.setText(bean.getResidence());
                baseinfo_residenceType.setText(bean.getResidenceType());
                baseinfo_source.setText(bean.getSource());
                baseinfo_interviewTime.setText(bean.getInterviewTime());
                baseinfo_dutyTime.setText(bean.getDutyTime());
                baseinfo_nation.setText(bean.getNation());
                baseinfo_rcName.setText(bean.getRcName());
                baseinfo_rcMobile.setText(bean.getRcMobile());
                baseinfo_emergency_contact.setText(bean.getEmergencyContact());
                baseinfo_emergency_number.setText(bean.getEmergencyNumber());
                baseinfo_emergency_relation.setText(bean.getEmergencyRelation());

                // The area text and the area picker's preselection use the three names only when
                // none of them is null or the literal string "null". Otherwise the field is left
                // empty and the picker opens on 北京市/北京市/东城区.
                if (bean.getAddress() != null) {
                    if ("null".equals(bean.getAddress().getDistrictValue()) || bean.getAddress().getDistrictValue() == null ||
                            "null".equals(bean.getAddress().getCityValue()) || bean.getAddress().getCityValue() == null ||
                            "null".equals(bean.getAddress().getProvinceValue())|| bean.getAddress().getProvinceValue() == null) {
                        baseinfo_house.setText("");
                        addressP = "北京市";
                        addressC = "北京市";
                        addressD = "东城区";
                    } else {
                        baseinfo_house.setText(bean.getAddress().getProvinceValue()
                                + bean.getAddress().getCityValue()
                                + bean.getAddress().getDistrictValue());
                        addressP = bean.getAddress().getProvinceValue();
                        addressC = bean.getAddress().getCityValue();
                        addressD = bean.getAddress().getDistrictValue();
                    }
                    // The detail line is shown whenever an address object exists, even when the
                    // area names were incomplete.
                    baseinfo_address.setText(bean.getAddress().getDetail());
                }
                if (null != bean.getIdCard()){
                    et_idcard.setText(bean.getIdCard());
                }
                et_mobile.setText(bean.getMobile());
                et_referrer.setText(bean.getReferrer());
                baseinfo_email.setText(bean.getEmail());
                baseinfo_number.setText(bean.getNumber());
                baseinfo_entrytime.setText(bean.getEnterTime());
                baseinfo_leavetime.setText(bean.getLeaveTime());
            }

            // Temporary listener. doSave, called from initData right after this method, replaces
            // it with one of its own.
            tv_job_save.setOnClickListener(this);
        }
    }

    /**
     * Opens a province-and-city picker. A selection updates the residence text and resP/resC, but
     * unlike showCityChoise it records no codes and leaves bean untouched.
     */
    private void showResidenceChoise() {
        //设置布局属性.....
        CityConfig cityConfig=new CityConfig.Builder()
                .title("选择城市")//标题
                .titleTextSize(18)//标题文字大小
                .titleTextColor("#585858")  //标题文字颜色
                .titleBackgroundColor("#EEEEEE")//背景颜色–/头部背景颜色
                .confirTextColor("#585858")//确认按钮文字颜色
                .confirmTextSize(16)//确认按钮文字大小
                .cancelTextColor("#585858")//取消按钮文字颜色
                .cancelTextSize(16)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)//显示级别
                .showBackground(false)//半透明背景
                .visibleItemsCount(5)//显示item的个数
                .province(resP)//选中的项目
                .city(resC)
                .provinceCyclic(false) //省级别是否循环滚动
                .cityCyclic(false) //市级别是否循环滚动
                .districtCyclic(false)//区县级别是否循环滚动
                .drawShadows(false) //滚轮不显示模糊效果
                .setLineColor("#03a9f4")//中间横线的颜色
                .setLineHeigh(3)//中间横线的高度
                .setShowGAT(true)//是否显示港澳台数据
                .build();

        mPicker.setConfig(cityConfig);
        // mPicker is shared with showCityChoise, so this call replaces whichever listener was set
        // last. Config and listener must be set again before each showCityPicker.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //省份
                if (null!=province && null!=city){
                    // Setting the text fires afterTextChanged, which re-runs doSave with the new
                    // residence.
                    baseinfo_residence.setText(province.getName() + city.getName());
                    resP = province.getName();
                    resC = city.getName();
                }
            }

            // Cancelling keeps the previous residence text and the previous resP/resC.
            @Override
            public void onCancel() {
            }
        });
        //显示
        mPicker.showCityPicker();
    }

    /**
     * Handles clicks from the views registered in initListener. Wheel and date pickers are handed
     * the TextView they fill. The tv_job_save case applies only while this activity is that view's
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The overlay only shows a hint toast when clicked.
            case R.id.v_page://遮罩层
                showToastShort("请点击保存，进行实名认证");
                break;
            case R.id.back_line://返回
               if (weak!=null){
                   weak.get().finish();
               }
                break;
            case R.id.et_gender://性别
                WheelUtil.getSexWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),et_gender,weak.get()).show(v);
                break;
            case R.id.baseinfo_birth://生日
                // The same date dialog helper serves birthday, work start, entry, leave, duty and
                // interview dates, each given its own TextView.
                DialogUtil.showDateDialog(baseinfo_birth,weak.get());
                break;
            case R.id.baseinfo_topSize://上衣尺码
                WheelUtil.getTopSizeWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),baseinfo_topSize,weak.get()).show(v);
                break;
            case R.id.baseinfo_maritalStatus://婚姻状况
                WheelUtil.getMaritalStatusWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),baseinfo_maritalStatus,weak.get()).show(v);
                break;
            case R.id.baseinfo_workTime://开始工作时间
                DialogUtil.showDateDialog(baseinfo_workTime,weak.get());
                break;
            case R.id.baseinfo_residence://户籍所在地
                // With residen 1, the current text is split back into province and city so the
                // picker opens on them.
                if (1 == residen){//调用三方城市选择器
                    KeyBordUtil.hideKeyBord(weak.get(),baseinfo_residence);
                    // The text is split after the first suffix found, tried in this order: 省, 自治区,
                    // 市, then 香港 or 澳门 as two characters. "广东省广州市" gives 广东省 and 广州市.
                    // "内蒙古自治区呼和浩特市" splits at index 3+3 into 内蒙古自治区 and 呼和浩特市. Testing 市 before 省
                    // would cut "广东省广州市" after its final 市, leaving an empty city. When no suffix
                    // matches, resP and resC keep their earlier values.
                    if (-1 != baseinfo_residence.getText().toString().indexOf("省")){
                        resP = baseinfo_residence.getText().toString().substring(0,baseinfo_residence.getText().toString().indexOf("省") + 1);
                        resC = baseinfo_residence.getText().toString().substring(baseinfo_residence.getText().toString().indexOf("省") + 1);
                    }else if (-1 != baseinfo_residence.getText().toString().indexOf("自治区")){
                        resP = baseinfo_residence.getText().toString().substring(0,baseinfo_residence.getText().toString().indexOf("自治区") + 3);
                        resC = baseinfo_residence.getText().toString().substring(baseinfo_residence.getText().toString().indexOf("自治区") + 3);
                    }else if (-1 != baseinfo_residence.getText().toString().indexOf("市")){
                        resP = baseinfo_residence.getText().toString().substring(0,baseinfo_residence.getText().toString().indexOf("市") + 1);
                        resC = baseinfo_residence.getText().toString().substring(baseinfo_residence.getText().toString().indexOf("市") + 1);
                    }else if (-1 != baseinfo_residence.getText().toString().indexOf("香港")|| -1 != baseinfo_residence.getText().toString().indexOf("澳门")){
                        resP = baseinfo_residence.getText().toString().substring(0,2);
                        resC = baseinfo_residence.getText().toString().substring(2);
                    }
                    // Called after the split, so the picker preselects the parsed names.
                    showResidenceChoise();
                }else {//直接使用底部弹窗
                    // The bottom wheel fills the field directly and does not touch resP/resC.
                    WheelUtil.getResidenceWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),baseinfo_residence,weak.get()).show(v);
                }
                break;
            case R.id.baseinfo_residenceType://户籍性质
                WheelUtil.getResidenceTypeWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),baseinfo_residenceType,weak.get()).show(v);
                break;
            case R.id.baseinfo_nation://民族
                WheelUtil.getNationWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),baseinfo_nation,weak.get()).show(v);
                break;
            case R.id.baseinfo_house://地址
                KeyBordUtil.hideKeyBord(weak.get(),baseinfo_house);
                showCityChoise();
                break;
            case R.id.baseinfo_entrytime://开始工作日期
                DialogUtil.showDateDialog(baseinfo_entrytime,weak.get());
                break;
            case R.id.baseinfo_leavetime://结束工作日期
                DialogUtil.showDateDialog(baseinfo_leavetime,weak.get());
                break;
            case R.id.baseinfo_source://信息来源
                // Choosing 其他 on this wheel makes afterTextChanged open showEditSourceDialog for a
                // free-text channel.
                WheelUtil.getSourceWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),sourceslist,baseinfo_source,weak.get()).show(v);
                break;
            case R.id.baseinfo_dutyTime://报道日期
                DialogUtil.showDateDialog(baseinfo_dutyTime,weak.get());
                break;
            case R.id.baseinfo_interviewTime://面试日期
                DialogUtil.showDateDialog(baseinfo_interviewTime,weak.get());
                break;
            case R.id.tv_job_save://保存信息
               // doSave installs its own listener during initData, so its handlers normally take
               // these clicks.
               Toast.makeText(weak.get(),"信息不完整请完善!",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Opens a three-level area picker. A selection stores the names for the next preselection,
     * shows them joined, and records the ids in two places: the current*Code fields that startAc
     * sends, and bean's address.
     */
    private void showCityChoise() {
        //设置布局属性.....
        CityConfig cityConfig=new CityConfig.Builder()
                .title("选择城市")//标题
                .titleTextSize(18)//标题文字大小
                .titleTextColor("#585858")  //标题文字颜色
                .titleBackgroundColor("#EEEEEE")//背景颜色–/头部背景颜色
                .confirTextColor("#585858")//确认按钮文字颜色
                .confirmTextSize(16)//确认按钮文字大小
                .cancelTextColor("#585858")//取消按钮文字颜色
                .cancelTextSize(16)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示级别
                .showBackground(false)//半透明背景
                .visibleItemsCount(5)//显示item的个数
                .province(addressP)//选中的项目
                .city(addressC)
                .district(addressD)
                .provinceCyclic(false) //省级别是否循环滚动
                .cityCyclic(false) //市级别是否循环滚动
                .districtCyclic(false)//区县级别是否循环滚动
                .drawShadows(false) //滚轮不显示模糊效果
                .setLineColor("#03a9f4")//中间横线的颜色
                .setLineHeigh(3)//中间横线的高度
                .setShowGAT(true)//是否显示港澳台数据
                .build();

        mPicker.setConfig(cityConfig);
        // Replaces the residence listener that may still be attached to the shared picker.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //省份
                if (null!=province && null!=city && null!=district){
                    // All three levels must be present; if any is null, the whole selection is
                    // ignored.
                    addressP = province.getName();
                    addressC = city.getName();
                    addressD = district.getName();

                    baseinfo_house.setText(province.getName() + city.getName() + district.getName());

                    //保存当前的省份、城市、区县代码
                    currentProCode = province.getId();
                    // Ids, not names, reach the server through startAc.
                    currentCityCode = city.getId();
                    currentDisCode = district.getId();

                    //创建地址 对象
                    if (bean.getAddress()==null){
                        // When bean had no address, a new StAddPojo carries only the three ids.
                        StAddPojo pojo=new StAddPojo();
                        pojo.setProvince(province.getId());
                        pojo.setCity(city.getId());
                        pojo.setDistrict(district.getId());
                        bean.setAddress(pojo);
                    }else {
                        // The existing address object is updated in place; its detail stays as
                        // loaded.
                        StAddPojo pojo=bean.getAddress();
                        pojo.setProvince(province.getId());
                        pojo.setCity(city.getId());
                        pojo.setDistrict(district.getId());
                        bean.setAddress(pojo);
                    }
                }
            }

            // Because bean's address already holds the last confirmed ids, cancelling resets the
            // codes to the last picked area, not to the codes the page started with.
            @Override
            public void onCancel() {
                //恢复原来的代码
                if (bean.getAddress()!=null){
                    currentProCode = bean.getAddress().getProvince();
                    currentCityCode = bean.getAddress().getCity();
                    currentDisCode = bean.getAddress().getDistrict();
                }
            }
        });
        //显示
        mPicker.showCityPicker();
    }

    /**
     * Reads the view texts into the string fields, decides whether every required value is
     * non-empty, and installs the matching save listener. The incomplete listener is gray and only
     * shows a toast; the complete one is white and runs the validation chain. Because doSave runs
     * after every text change, the listener always reflects the latest text.
     */
    private void doSave() {
        // Non-empty infolist: only listed keys are read and required.
        if (infolist.size()>0){//显示部分数据相关设置
            if (infolist.contains("entry_label_name")){
                name = et_name.getText().toString();
            }
            if (infolist.contains("entry_label_english_name")){
                englishName = et_englishName.getText().toString();
            }
            if (infolist.contains("entry_label_height")){
                height = et_height.getText().toString();
            }
            if (infolist.contains("entry_label_weight")){
                weight = et_weight.getText().toString();
            }
            if (infolist.contains("entry_label_shoe_size")){
                shoeSize = et_shoeSize.getText().toString();
            }
            if (infolist.contains("entry_label_top_size")){
                topSize = baseinfo_topSize.getText().toString();
            }
            if (infolist.contains("entry_label_marital_status")){
                maritalStatus = baseinfo_maritalStatus.getText().toString();
            }
            if (infolist.contains("entry_label_work_date")){
                workTime = baseinfo_workTime.getText().toString();
            }
            if (infolist.contains("entry_label_gender")){
                sex = et_gender.getText().toString();
            }
            if (infolist.contains("entry_label_birthday")){
                brithTime = baseinfo_birth.getText().toString();
            }
            if (infolist.contains("entry_label_residence")){
                residence = baseinfo_residence.getText().toString();
            }
            if (infolist.contains("entry_label_residence_type")){
                residenceType = baseinfo_residenceType.getText().toString();
            }
            if (infolist.contains("entry_label_source")){
                source = baseinfo_source.getText().toString();
            }
            if (infolist.contains("entry_label_interview_time")){
                interviewTime = baseinfo_interviewTime.getText().toString();
            }
            if (infolist.contains("entry_label_duty_time")){
                dutyTime = baseinfo_dutyTime.getText().toString();
            }
            if (infolist.contains("entry_label_nation")){
                nation = baseinfo_nation.getText().toString();
            }
            if (infolist.contains("entry_label_area")){
                house = baseinfo_house.getText().toString();
            }
            if (infolist.contains("entry_label_address")){
                address = baseinfo_address.getText().toString();
            }
            if (infolist.contains("entry_label_idcard")){
                ID = et_idcard.getText().toString();
            }
            if (infolist.contains("entry_label_mobile")){
                phone = et_mobile.getText().toString();
            }
            if (infolist.contains("entry_label_referrer")){
                referrer = et_referrer.getText().toString();
            }
            if (infolist.contains("entry_label_email")){
                email = baseinfo_email.getText().toString();
            }
            // number is read only for a person with getHMT() true; otherwise it keeps its previous
            // value.
            if (infolist.contains("entry_label_number") && bean.getHMT()){
                number = baseinfo_number.getText().toString();
            }
            if (infolist.contains("entry_label_entry_time")){
                startTime = baseinfo_entrytime.getText().toString();
            }
            if (infolist.contains("entry_label_leave_time")){
                endTime = baseinfo_leavetime.getText().toString();
            }
            if (infolist.contains("entry_label_rc_name")){
                rcName = baseinfo_rcName.getText().toString();
            }
            if (infolist.contains("entry_label_rc_mobile")){
                rcMobile = baseinfo_rcMobile.getText().toString();
            }
            if (infolist.contains("entry_label_emergency_contact")){
                emergencyContact = baseinfo_emergency_contact.getText().toString();
            }
            if (infolist.contains("entry_label_emergency_number")){
                emergencyNumber = baseinfo_emergency_number.getText().toString();
            }
            if (infolist.contains("entry_label_emergency_relation")){
                emergencyRelation = baseinfo_emergency_relation.getText().toString();
            }
            // && binds tighter than ||, so each line reads "key listed and value empty", and any
            // one true line marks the form incomplete. Example: with only entry_label_name and
            // entry_label_mobile listed, name "A" and mobile "", the mobile line is true.
            if (infolist.contains("entry_label_name") && TextUtils.isEmpty(name)||
                    infolist.contains("entry_label_gender") && TextUtils.isEmpty(sex)||
                    infolist.contains("entry_label_birthday") && TextUtils.isEmpty(brithTime)||
                    infolist.contains("entry_label_english_name") && TextUtils.isEmpty(englishName)||
                    infolist.contains("entry_label_height") && TextUtils.isEmpty(height)||
                    infolist.contains("entry_label_weight") && TextUtils.isEmpty(weight)||
                    infolist.contains("entry_label_shoe_size") && TextUtils.isEmpty(shoeSize)||
                    infolist.contains("entry_label_top_size") && TextUtils.isEmpty(topSize)||
                    infolist.contains("entry_label_marital_status") && TextUtils.isEmpty(maritalStatus)||
                    infolist.contains("entry_label_work_date") && TextUtils.isEmpty(workTime)||
                    infolist.contains("entry_label_residence") && TextUtils.isEmpty(residence)||
                    infolist.contains("entry_label_residence_type") && TextUtils.isEmpty(residenceType)||
                    infolist.contains("entry_label_source") && TextUtils.isEmpty(source)||
                    infolist.contains("entry_label_interview_time") && TextUtils.isEmpty(interviewTime)||
                    infolist.contains("entry_label_duty_time") && TextUtils.isEmpty(dutyTime)||
                    infolist.contains("entry_label_nation") && TextUtils.isEmpty(nation)||
                    infolist.contains("entry_label_area") && TextUtils.isEmpty(house)||
                    infolist.contains("entry_label_address") && TextUtils.isEmpty(address) ||
                    infolist.contains("entry_label_idcard") && TextUtils.isEmpty(ID)||
                    infolist.contains("entry_label_email") && TextUtils.isEmpty(email)||
                    infolist.contains("entry_label_mobile") && TextUtils.isEmpty(phone)||
                    infolist.contains("entry_label_referrer") && TextUtils.isEmpty(referrer)||
                    infolist.contains("entry_label_number") && bean.getHMT() && TextUtils.isEmpty(number)||
                    infolist.contains("entry_label_entry_time") && TextUtils.isEmpty(startTime)||
                    infolist.contains("entry_label_leave_time") && TextUtils.isEmpty(endTime)||
                    infolist.contains("entry_label_emergency_contact") && TextUtils.isEmpty(emergencyContact)||
                    infolist.contains("entry_label_rc_name") && TextUtils.isEmpty(rcName)||
                    infolist.contains("entry_label_rc_mobile") && TextUtils.isEmpty(rcMobile)||
                    infolist.contains("entry_label_emergency_number") && TextUtils.isEmpty(emergencyNumber)||
                    infolist.contains("entry_label_emergency_relation") && TextUtils.isEmpty(emergencyRelation)){
                //信息不完整
                tv_job_save.setTextColor(Color.GRAY);
                // A new listener object replaces the previous one on every call.
                tv_job_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(weak.get(),"信息不完整请完善!",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The exact negation of the test above: each clause reads "not listed, or non-empty".
            // So exactly one of the two listeners is installed on each call.
            if ((!infolist.contains("entry_label_name") || !TextUtils.isEmpty(name)) &&
                    (!infolist.contains("entry_label_gender") || !TextUtils.isEmpty(sex)) &&
                    (!infolist.contains("entry_label_birthday") || !TextUtils.isEmpty(brithTime)) &&
                    (!infolist.contains("entry_label_english_name") || !TextUtils.isEmpty(englishName)) &&
                    (!infolist.contains("entry_label_height") || !TextUtils.isEmpty(height)) &&
                    (!infolist.contains("entry_label_weight") || !TextUtils.isEmpty(weight)) &&
                    (!infolist.contains("entry_label_shoe_size") || !TextUtils.isEmpty(shoeSize)) &&
                    (!infolist.contains("entry_label_top_size") || !TextUtils.isEmpty(topSize)) &&
                    (!infolist.contains("entry_label_marital_status") || !TextUtils.isEmpty(maritalStatus)) &&
                    (!infolist.contains("entry_label_work_date") || !TextUtils.isEmpty(workTime)) &&
                    (!infolist.contains("entry_label_residence") || !TextUtils.isEmpty(residence)) &&
                    (!infolist.contains("entry_label_residence_type") || !TextUtils.isEmpty(residenceType)) &&
                    (!infolist.contains("entry_label_source") || !TextUtils.isEmpty(source)) &&
                    (!infolist.contains("entry_label_interview_time") || !TextUtils.isEmpty(interviewTime)) &&
                    (!infolist.contains("entry_label_duty_time") || !TextUtils.isEmpty(dutyTime)) &&
                    (!infolist.contains("entry_label_nation") || !TextUtils.isEmpty(nation)) &&
                    (!infolist.contains("entry_label_area") || !TextUtils.isEmpty(house)) &&
                    (!infolist.contains("entry_label_address") || !TextUtils.isEmpty(address)) &&
                    (!infolist.contains("entry_label_idcard") || !TextUtils.isEmpty(ID)) &&
                    (!infolist.contains("entry_label_email") || !TextUtils.isEmpty(email)) &&
                    (!infolist.contains("entry_label_mobile") || !TextUtils.isEmpty(phone)) &&
                    (!infolist.contains("entry_label_referrer") || !TextUtils.isEmpty(referrer)) &&
                    (!infolist.contains("entry_label_number") || !bean.getHMT() || !TextUtils.isEmpty(number)) &&
                    (!infolist.contains("entry_label_entry_time") || !TextUtils.isEmpty(startTime)) &&
                    (!infolist.contains("entry_label_leave_time") || !TextUtils.isEmpty(endTime)) &&
                    (!infolist.contains("entry_label_rc_name") || !TextUtils.isEmpty(rcName)) &&
                    (!infolist.contains("entry_label_rc_mobile") || !TextUtils.isEmpty(rcMobile)) &&
                    (!infolist.contains("entry_label_emergency_contact") || !TextUtils.isEmpty(emergencyContact)) &&
                    (!infolist.contains("entry_label_emergency_number") || !TextUtils.isEmpty(emergencyNumber)) &&
                    (!infolist.contains("entry_label_emergency_relation") || !TextUtils.isEmpty(emergencyRelation))){

                //信息完整
                tv_job_save.setTextColor(Color.WHITE);
                // The validation chain runs only on click, against the values from the latest
                // doSave.
                tv_job_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order and stop at the first failure, each showing one
                        // toast. The order is: mobile formats; then, when bean.getHMT() is false
                        // and the ID row is listed, ID format, ID validity, and gender and birth
                        // date against the ID; then age and email.
                        if (infolist.contains("entry_label_mobile") && !RegularUtil.isMobileNO(phone)) {
                            Toast.makeText(weak.get(), "手机格式不正确!", Toast.LENGTH_SHORT).show();
                        } else if (infolist.contains("entry_label_rc_mobile") && !RegularUtil.isMobileNO(rcMobile)) {
                            Toast.makeText(weak.get(), "背调联系人手机格式不正确!", Toast.LENGTH_SHORT).show();
                        } else if (infolist.contains("entry_label_emergency_number") && !RegularUtil.isMobileNO(emergencyNumber)) {
                            Toast.makeText(weak.get(), "紧急联系人手机格式不正确!", Toast.LENGTH_SHORT).show();
                        } else if (!bean.getHMT() && infolist.contains("entry_label_idcard") && !RegularUtil.isRealIDCard(ID)) {
                            // The ID checks apply only when bean.getHMT() is false and the ID row
                            // is listed.
                            Toast.makeText(weak.get(), "身份证号码格式不正确!", Toast.LENGTH_SHORT).show();
                        } else if (!bean.getHMT() && infolist.contains("entry_label_idcard") && !RegularUtil.personIdValidation(ID)) {
                            // Reached only after isRealIDCard returned true, so this branch tests
                            // validity beyond format.
                            Toast.makeText(weak.get(), "身份证号码不正确!", Toast.LENGTH_SHORT).show();
                        } else if (!bean.getHMT() && infolist.contains("entry_label_idcard") && infolist.contains("entry_label_gender")
                                && Integer.parseInt(ID.substring(16, 17)) % 2 == 0 && et_gender.getText().toString().equals("男")) {
                            // Reached when the 17th character of the 18-character ID (substring 16
                            // to 17) is even, which marks a female holder, while 男 is selected.
                            // Example: "…00004X" has 4 at that position, an even digit. The
                            // substring and parseInt here run only on an ID that has already
                            // passed both ID checks above.
                            Toast.makeText(weak.get(), "性别与身份证号不匹配!", Toast.LENGTH_SHORT).show();
                        } else if (!bean.getHMT() && infolist.contains("entry_label_idcard") && infolist.contains("entry_label_gender")
                                && Integer.parseInt(ID.substring(16, 17)) % 2 == 1 && et_gender.getText().toString().equals("女")) {
                            // The mirror case: an odd digit at that position, e.g. 3, marks a male
                            // holder while 女 is selected.
                            Toast.makeText(weak.get(), "性别与身份证号不匹配!", Toast.LENGTH_SHORT).show();
                        } else if (!bean.getHMT() && infolist.contains("entry_label_idcard") && infolist.contains("entry_label_birthday")
                                && !ID.substring(6, 14).equals(baseinfo_birth.getText().toString().replace("-", ""))) {
                            // ID characters 6 to 13 are the birth date as yyyyMMdd. The birthday
                            // text loses its dashes before the comparison, so "1990-05-01" must
                            // match "19900501".
                            Log.e("TAG", ID.substring(6, 14));
                            Log.e("TAG", SharedPreferencesUtils.getString(weak.get(), "brithday", ""));
                            Toast.makeText(weak.get(), "出生日期与身份证号不匹配!", Toast.LENGTH_SHORT).show();
                        } else if (!DateUtil.judgeBirthAge(brithTime, sex, male_min, male_max, female_min, female_max)) {
                            // judgeBirthAge receives the birth date, the sex and both ranges.
                            // Unlike the checks around it, this check is not gated on infolist.
                            Toast.makeText(weak.get(), "您的年龄不符合岗位要求！", Toast.LENGTH_SHORT).show();
                        } else if (infolist.contains("entry_label_email") && !"无".equals(email) && !RegularUtil.isEmail(email)) {
                            // The literal 无 is accepted in place of an email address.
                            Toast.makeText(weak.get(), "邮箱格式不正确!", Toast.LENGTH_SHORT).show();
                        } else if ((!infolist.contains("entry_label_mobile") || RegularUtil.isMobileNO(phone))
                                && (!infolist.contains("entry_label_email") || RegularUtil.isEmail(email) || "无".equals(email))
                                && (!infolist.contains("entry_label_idcard") || RegularUtil.personIdValidation(ID) || bean.getHMT())) {
                            // The final test repeats the mobile, email and ID conditions, and each
                            // of them already held once the branches above passed. Fields not
                            // listed in infolist enter MajorPojo with whatever value doSave last
                            // left them, which is null if they were never read.
                            majorPojo = new MajorPojo(
                                    name, englishName, height, weight,
                                    shoeSize, topSize, maritalStatus,
                                    workTime, sex, residence, residenceType,
                                    nation, brithTime, house, address,
                                    ID, phone, referrer, email,
                                    number, startTime, endTime, rcName,
                                    rcMobile, emergencyContact, emergencyNumber,
                                    emergencyRelation, source, dutyTime, interviewTime
                            );
                            // The activity does not finish here. startAc's reply decides whether
                            // it finishes or moves into the verification chain.
                            startAc();
                        }
                    }
                });
            }

        }else {//不处理显示相关数据
            // Empty infolist: all thirty fields are read, and each must be non-empty, including
            // number whatever getHMT() returns.
            name = et_name.getText().toString();
            englishName = et_englishName.getText().toString();
            height = et_height.getText().toString();
            weight = et_weight.getText().toString();
            shoeSize = et_shoeSize.getText().toString();
            topSize = baseinfo_topSize.getText().toString();
            maritalStatus = baseinfo_maritalStatus.getText().toString();
            workTime = baseinfo_workTime.getText().toString();
            sex = et_gender.getText().toString();
            brithTime = baseinfo_birth.getText().toString();
            residence = baseinfo_residence.getText().toString();
            residenceType = baseinfo_residenceType.getText().toString();
            source = baseinfo_source.getText().toString();
            interviewTime = baseinfo_interviewTime.getText().toString();
            dutyTime = baseinfo_dutyTime.getText().toString();
            nation = baseinfo_nation.getText().toString();
            house = baseinfo_house.getText().toString();
            address = baseinfo_address.getText().toString();
            ID = et_idcard.getText().toString();
            phone = et_mobile.getText().toString();
            referrer = et_referrer.getText().toString();
            email = baseinfo_email.getText().toString();
            number = baseinfo_number.getText().toString();
            startTime = baseinfo_entrytime.getText().toString();
            endTime = baseinfo_leavetime.getText().toString();
            rcName = baseinfo_rcName.getText().toString();
            rcMobile = baseinfo_rcMobile.getText().toString();
            emergencyContact = baseinfo_emergency_contact.getText().toString();
            emergencyNumber = baseinfo_emergency_number.getText().toString();
            emergencyRelation = baseinfo_emergency_relation.getText().toString();
            // Here every field is required, so a single empty value keeps the button gray.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(brithTime)
                    || TextUtils.isEmpty(englishName) || TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)
                    || TextUtils.isEmpty(shoeSize) || TextUtils.isEmpty(topSize) || TextUtils.isEmpty(maritalStatus)
                    || TextUtils.isEmpty(workTime) || TextUtils.isEmpty(residence) || TextUtils.isEmpty(residenceType)
                    || TextUtils.isEmpty(source) || TextUtils.isEmpty(interviewTime) || TextUtils.isEmpty(dutyTime)
                    || TextUtils.isEmpty(nation) ||  TextUtils.isEmpty(house) || TextUtils.isEmpty(address) || TextUtils.isEmpty(ID)
                    || TextUtils.isEmpty(email) ||  TextUtils.isEmpty(phone) || TextUtils.isEmpty(referrer) || TextUtils.isEmpty(number)
                    || TextUtils.isEmpty(startTime) ||  TextUtils.isEmpty(endTime) || TextUtils.isEmpty(rcName)
                    ||  TextUtils.isEmpty(rcMobile) || TextUtils.isEmpty(emergencyContact)
                    || TextUtils.isEmpty(emergencyNumber) || TextUtils.isEmpty(emergencyRelation)){
                //信息不完整
                tv_job_save.setTextColor(Color.GRAY);
                tv_job_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(weak.get(),"信息不完整请完善!",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The exact negation of the test above, so this branch and the gray branch never both
            // install a listener.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(brithTime)
                    && !TextUtils.isEmpty(englishName) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight)
                    && !TextUtils.isEmpty(shoeSize) && !TextUtils.isEmpty(topSize) && !TextUtils.isEmpty(maritalStatus)
                    && !TextUtils.isEmpty(workTime) && !TextUtils.isEmpty(residence) && !TextUtils.isEmpty(residenceType)
                    && !TextUtils.isEmpty(source) && !TextUtils.isEmpty(interviewTime) && !TextUtils.isEmpty(dutyTime)
                    && !TextUtils.isEmpty(nation) && !TextUtils.isEmpty(house) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(ID)
                    && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(referrer) && !TextUtils.isEmpty(number)
                    && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(rcName) && !TextUtils.isEmpty(rcMobile)
                    && !TextUtils.isEmpty(emergencyContact) && !TextUtils.isEmpty(emergencyNumber) && !TextUtils.isEmpty(emergencyRelation)){

                //信息完整
                tv_job_save.setTextColor(Color.WHITE);
                tv_job_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same checks as the listed branch, but nested, with the mobile checks
                        // in a different order: phone, emergency contact, then background-check
                        // contact. None of these checks depends on infolist.
                        if (!RegularUtil.isMobileNO(phone)){
                            Toast.makeText(weak.get(),"手机格式不正确!",Toast.LENGTH_SHORT).show();
                        }else {
                            if (!RegularUtil.isMobileNO(emergencyNumber)) {
                                Toast.makeText(weak.get(), "紧急联系人手机格式不正确!", Toast.LENGTH_SHORT).show();
                            }else {
                                if (!RegularUtil.isMobileNO(rcMobile)) {
                                    Toast.makeText(weak.get(), "背调联系人手机格式不正确!", Toast.LENGTH_SHORT).show();
                                }else {
                                    // ID-based checks are skipped entirely when bean.getHMT() is
                                    // true.
                                    if (!bean.getHMT() && !RegularUtil.isRealIDCard(ID)) {
                                        Toast.makeText(weak.get(), "身份证号码格式不正确!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (!bean.getHMT() && !RegularUtil.personIdValidation(ID)) {
                                            Toast.makeText(weak.get(), "身份证号码不正确!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The same parity rule on the 17th ID character: even
                                            // with 男, or odd with 女, is a mismatch.
                                            if (!bean.getHMT() && Integer.parseInt(ID.substring(16, 17)) % 2 == 0 && et_gender.getText().toString().equals("男")) {
                                                Toast.makeText(weak.get(), "性别与身份证号不匹配!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (!bean.getHMT()&& Integer.parseInt(ID.substring(16, 17)) % 2 == 1 && et_gender.getText().toString().equals("女")) {
                                                    Toast.makeText(weak.get(), "性别与身份证号不匹配!", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // The birth-date part of the ID is compared with the
                                                    // dash-free birthday text, as in the listed branch.
                                                    if (!bean.getHMT()&& !ID.substring(6, 14).equals(baseinfo_birth.getText().toString().replace("-", ""))) {
                                                        Log.e("TAG", ID.substring(6, 14));
                                                        Log.e("TAG", SharedPreferencesUtils.getString(weak.get(), "brithday", ""));
                                                        Toast.makeText(weak.get(), "出生日期与身份证号不匹配!", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // Uses the age limits from getAgeSetting, or the
                                                        // onCreate defaults if that request has not
                                                        // succeeded.
                                                        if (!DateUtil.judgeBirthAge(brithTime,sex,male_min,male_max,female_min,female_max)) {
                                                            Toast.makeText(weak.get(), "您的年龄不符合岗位要求！", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // 无 again stands in for "no email" and passes.
                                                            if (!"无".equals(email) && !RegularUtil.isEmail(email)) {
                                                                Toast.makeText(weak.get(), "邮箱格式不正确!", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                // This repeats conditions already satisfied by the
                                                                // branches above, so a click that reaches here
                                                                // always builds MajorPojo.
                                                                if (RegularUtil.isMobileNO(phone) && (RegularUtil.isEmail(email) || "无".equals(email)) && (RegularUtil.personIdValidation(ID) || bean.getHMT())) {
                                                                    majorPojo = new MajorPojo(
                                                                            name, englishName, height, weight,
                                                                            shoeSize, topSize, maritalStatus,
                                                                            workTime, sex, residence, residenceType,
                                                                            nation, brithTime, house, address,
                                                                            ID, phone, referrer, email,
                                                                            number, startTime, endTime, rcName,
                                                                            rcMobile, emergencyContact, emergencyNumber,
                                                                            emergencyRelation, source, dutyTime, interviewTime
                                                                    );
                                                                    startAc();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    //查询实名认证状态
    private void checkVerify(){
        // Queries the verification state for pk_user. Code 0 fills customer_id, serial_no and both
        // flags and sets checked; code 110 opens the token dialog. Any other code calls register
        // directly from onSuccess. onFinished acts only when checked is true.
        if (loadDialog!=null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        //发出网络请求
        String url="https://www.service.example/mobile/user/checkVerify/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        // No body is sent; the user key is only in the path.
        RequestParams params=new RequestParams(url);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    // Only this branch makes onFinished act on the stored flags.
                    if ("0".equals(code)) {//成功
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        customer_id=dataObj.optString("customer_id");
                        serial_no=dataObj.optString("serial_no");
                        verify_result=dataObj.optBoolean("verify_result");
                        cert_applied=dataObj.optBoolean("cert_applied");
                        checked=true;
                    } else {
                        // A non-110 failure restarts from register, and onFinished then returns
                        // early because checked is still false.
                        if (code.equals("110")){
                            MyDialog.getTokenDialog(weak.get());
                        }else {
                            //查询失败，重新注册
                            register();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // The flag is fresh for each request, so a failed request never acts on verify_result
            // or cert_applied left over from an earlier call.
            private boolean checked;

            @Override
            public void onFinished() {
                if (loadDialog!=null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                // Returns early on error, on a parse failure and on non-zero codes.
                if (!checked){
                    return;
                }

                //如果查询结果为true，并且是已经领取过证书
                if (verify_result && cert_applied){
                    //说明已经实名认证已经申请过证书，保存信息.电子签名
                    SharedPreferencesUtils.saveString(weak.get(),"customer",customer_id);
                    // Result code 2 with the MajorPojo extra is the same hand-back that startAc
                    // uses when e-signing is off, so the caller sees one outcome either way.
                    Intent intent=new Intent();
                    intent.putExtra("MajorPojo",majorPojo);
                    setResult(2,intent);
                    weak.get().finish();
                }else if (verify_result && !cert_applied){//如果查询结果为true，并且没有申请过证书
                    // A successful applyCert calls checkVerify again. So this pair repeats while
                    // the server reports the user verified but the certificate not applied, and
                    // stops at the first failed request.
                    applyCert();
                }else {//如果查询结果为false
                    //重新注册
                    register();
                }
            }
        });
    }

    //判断当前信息是否改变
    private void isChangePerson() {
        // A null name, mobile or ID cannot be compared, so the chain starts over with register.
        if (majorPojo.getName()==null || majorPojo.getPhone()==null || majorPojo.getID()==null){
            register();
        }else {
            // Only an unchanged name, mobile and ID reuse an earlier verification through
            // checkVerify. Comparison is exact and case-sensitive, so an ID typed as "…x" where
            // lastIdCard holds "…X" counts as changed.
            if (majorPojo.getName().equals(lastName) && majorPojo.getPhone().equals(lastMobile) && majorPojo.getID().equals(lastIdCard)){
                checkVerify();
            }else {
                register();
            }
        }
    }

    //用户注册
    private void register(){
        // Creates a customer number for pk_user with a body-less POST. It is the entry point
        // whenever verification has to start over.
        if (loadDialog!=null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        String url="https://www.service.example/mobile/entrySetting/register/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams params=new RequestParams(url);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
               try {
                   JSONObject jsonObject1=new JSONObject(result);
                   String code = jsonObject1.getJSONObject("status").optString("code");
                   // On success, customer_id is stored and verifyUrlForPerson is called directly,
                   // so it always sees this fresh id.
                   if ("0".equals(code)){
                       JSONObject dataObj = jsonObject1.getJSONObject("data");
                       customer_id=dataObj.optString("customer_id");
                       //生成url，调用异步请求
                       verifyUrlForPerson();
                   }else{
                       if (code.equals("110")){
                           MyDialog.getTokenDialog(weak.get());
                       }else {
                           // A non-zero code other than 110 ends the chain here with a toast.
                           Toast.makeText(weak.get(),"用户注册客户编号失败",Toast.LENGTH_SHORT).show();
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog!=null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
            }
        });
    }

    //生成个人实名认证Url
    private void verifyUrlForPerson() {
        // Requests the verification page. It needs a saved majorPojo and the customer_id written
        // by register.
        if (loadDialog!=null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        String requestUrl="https://www.service.example/mobile/entrySetting/verifyUrlForPerson/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams params=new RequestParams(requestUrl);
        // The name, ID and mobile come from the saved MajorPojo, not from the current view text.
        params.addBodyParameter("customerId",customer_id);
        params.addBodyParameter("name",majorPojo.getName());
        params.addBodyParameter("idcard",majorPojo.getID());
        params.addBodyParameter("mobile",majorPojo.getPhone());
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject1=new JSONObject(result);
                    String code = jsonObject1.getJSONObject("status").optString("code");
                    // Code 0 stores serial_no and url; applyCert later sends this serial_no.
                    if ("0".equals(code)){
                        JSONObject dataObj = jsonObject1.getJSONObject("data");
                        serial_no=dataObj.optString("serial_no");
                        url=dataObj.optString("url");
                        urlReady=true;
                    }else {
                        if (code.equals("110")){
                            MyDialog.getTokenDialog(weak.get());
                        }else {
                            Toast.makeText(weak.get(),"生成个人实名认证Url失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            private boolean urlReady;

            @Override
            public void onFinished() {
                if (loadDialog!=null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
                if (!urlReady){
                    return;
                }
                // Opened from onFinished only after a successful response. Its return lands in
                // onActivityResult and shows the confirmation dialog.
                Intent intent=new Intent(weak.get(), VerifyActivity.class);
                intent.putExtra("url",url);
                startActivityForResult(intent,FACE_REQUEST_CODE);
            }
        });
    }

    //申请证书
    private void applyCert() {
        // Requests a certificate. It is called after the user confirms face verification, or from
        // checkVerify when the user is verified but has no certificate yet.
        if (loadDialog!=null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        String url="https://www.service.example/mobile/entrySetting/applyCert/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("customerId",customer_id);
        // serial_no comes from whichever of verifyUrlForPerson or checkVerify wrote it last.
        params.addBodyParameter("serialno",serial_no);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject1=new JSONObject(result);
                    String code = jsonObject1.getJSONObject("status").optString("code");
                    if ("0".equals(code)){//成功之后
                        // Success does not finish the activity; checkVerify confirms the new state
                        // and decides.
                        checkVerify();
                    }else {
                        if (code.equals("110")){
                            MyDialog.getTokenDialog(weak.get());
                        }else {
                            // A failure shows a dialog and ends the chain; nothing retries
                            // automatically.
                            MyDialog.getConfirmDialog(weak.get(),"申请证书失败！").show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog!=null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends every MajorPojo value with PUT to updBasicInfo for staffId. On code 0 it stores the
     * name under mName and then starts the verification chain or hands the result back. Other
     * codes and unparsable replies show a failure toast and leave the form open.
     */
    private void startAc(){//保存基本信息
        if (loadDialog!=null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        String url="https://www.service.example/mobile/staff/updBasicInfo/"+staffId;
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("name",majorPojo.getName());
        params.addBodyParameter("gender",majorPojo.getSex());
        params.addBodyParameter("dob",majorPojo.getDob());
        params.addBodyParameter("englishName",majorPojo.getEnglishName());
        params.addBodyParameter("height",majorPojo.getHeight());
        params.addBodyParameter("weight",majorPojo.getWeight());
        params.addBodyParameter("shoeSize",majorPojo.getShoeSize());
        params.addBodyParameter("topSize",majorPojo.getTopSize());
        params.addBodyParameter("maritalStatus",majorPojo.getMaritalStatus());
        params.addBodyParameter("workDate",majorPojo.getWorkTime());
        // The area is sent as the current*Code ids, which stay null when bean had no address and
        // no area was picked.
        params.addBodyParameter("province",currentProCode);
        params.addBodyParameter("city",currentCityCode);
        params.addBodyParameter("district",currentDisCode);
        // The detail field carries the typed street address; the joined area names in house are
        // not sent.
        params.addBodyParameter("detail",majorPojo.getAddress());
        params.addBodyParameter("idCard",majorPojo.getID());
        params.addBodyParameter("mobile",majorPojo.getPhone());
        params.addBodyParameter("referrer",majorPojo.getReferrer());
        params.addBodyParameter("email",majorPojo.getEmail());
        params.addBodyParameter("number",majorPojo.getNumber());
        params.addBodyParameter("enterTime",majorPojo.getStartTime());
        params.addBodyParameter("leaveTime",majorPojo.getEndTime());
        params.addBodyParameter("residence",majorPojo.getResidence());
        params.addBodyParameter("residenceType",majorPojo.getResidenceType());
        params.addBodyParameter("source",majorPojo.getSource());
        params.addBodyParameter("interviewDate",majorPojo.getInterviewTime());
        params.addBodyParameter("dutyTime",majorPojo.getDutyTime());
        params.addBodyParameter("nation",majorPojo.getNation());
        params.addBodyParameter("rcName",majorPojo.getRcName());
        params.addBodyParameter("rcMobile",majorPojo.getRcMobile());
        params.addBodyParameter("emergencyContact",majorPojo.getEmergencyContact());
        params.addBodyParameter("emergencyNumber",majorPojo.getEmergencyNumber());
        params.addBodyParameter("emergencyRelation",majorPojo.getEmergencyRelation());
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        // PUT is issued through the generic request call, because only get and post are used
        // directly elsewhere in this activity.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject1=new JSONObject(result);
                    String code = jsonObject1.getJSONObject("status").optString("code");
                    if ("0".equals(code)){
                        Toast.makeText(weak.get(),"个人信息信息保存成功!",Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.saveString(weak.get(),"mName",majorPojo.getName());
                        //成功之后
                        if (!offline && eSign){
                            isChangePerson();
                        }else {//离线登录或未开启电子签名
                            Intent intent=new Intent();
                            intent.putExtra("MajorPojo",majorPojo);
                            setResult(2,intent);
                            weak.get().finish();
                        }
                    }else{
                        if (code.equals("110")){
                            MyDialog.getTokenDialog(weak.get());
                        }else {
                            Toast.makeText(weak.get(),"个人信息保存失败!",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed counts as a failed save.
                    Toast.makeText(weak.get(),"个人信息保存失败!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog!=null && loadDialog.isShowing()){
                    loadDialog.dismiss();
                }
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by every watched field, since this single activity instance is the watcher on all of
     * them. Example: picking 其他 on the source wheel opens the dialog and skips doSave, so the
     * button state is recomputed only after the dialog writes its text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The dialog opens only when the source field itself changed to "其他".
        String text = baseinfo_source.getText().toString();
        // s is compared by reference with the source view's current text, not by content.
        if ("其他".equals(text) && s == baseinfo_source.getText()) {
            showEditSourceDialog();
        } else {
            doSave();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from VerifyActivity under this code, whatever resultCode it carries, asks the
        // user to confirm. The dialog's confirm listener, set in onCreate, then calls applyCert.
        if (FACE_REQUEST_CODE==requestCode){
            //弹出一个页面提示，确认是否成功完成实名认证
            confirmVerifyFaceDialog.show();

        }
    }

    /**
     * Replaces 其他 with text the user types. Each call builds a new dialog. Either setText below
     * re-enters afterTextChanged, so entering 其他 again reopens this dialog, and any other value
     * goes to doSave.
     */
    private void showEditSourceDialog() {
        SweetAlertDialog editDialog = MyDialog.getSourceDialog(weak.get(), "请输入报名渠道");
        editDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                KeyBordUtil.hideKeyBord(weak.get(),editDialog.getEditView());
                // trimText must be non-null and non-empty to be used as the source value.
                if(editDialog.trimText!=null && editDialog.trimText.length() > 0){
                    baseinfo_source.setText(editDialog.trimText);
                    editDialog.dismiss();
                }else {
                    // Clearing the field makes doSave treat the source as missing whenever
                    // entry_label_source is required.
                    baseinfo_source.setText("");
                    editDialog.dismiss();
                }
            }
        });
        editDialog.show();
    }
}
