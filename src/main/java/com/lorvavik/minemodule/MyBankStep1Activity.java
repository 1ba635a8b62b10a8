/*
 * Collects a staff member's bank card details (bank name, card number, holder and city), checks
 * them against bank limits fetched from the server, and sends them with a PUT before opening the
 * second step. onCreate starts getName and getEntrySetting. getName's onFinished then chains into
 * getBankInfo, which fills the form from any saved account and attaches the card-number watcher
 * that looks up the bank by card number. doSave re-decides the save button's color and click
 * handler after the settings arrive and whenever the bank or city text changes. The fields bankP
 * and bankC carry the current province and city into the picker. A result code 1 from the second
 * step also closes this screen.
 */
package com.lorvavik.minemodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.lorvavik.Bean.BankCityPojo;
import com.lorvavik.Bean.BankInfoPojo;
import com.lorvavik.Bean.BankPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is itself the TextWatcher attached to the bank and city views, so any change to
 * either view reruns the save-button check through afterTextChanged.
 */
public class MyBankStep1Activity extends BaseActivity implements View.OnClickListener,  TextWatcher {

    private LinearLayout bank_back_line;
    private TextView tv_bank_save, tv_bank_remark, baseinfo_bank, baseinfo_bank_city, baseinfo_bank_holder;
    private EditText baseinfo_bank_num;
    /**
     * Every request callback, dialog and view lookup goes through weak.get() rather than a direct
     * reference to this activity.
     */
    private WeakReference<Activity> weak;
    private SweetAlertDialog loadDialog;
    private String pk_user;
    /**
     * Saved account returned by getBankInfo; it stays null until a reply with status "0" has been
     * parsed.
     */
    private BankPojo pojo;
    private BankCityPojo bankCityPojo;
    private String staffId;
    private String bankNumber;
    /**
     * Allowed bank and city pairs from the settings reply; an empty list means doSave applies no
     * restriction.
     */
    private ArrayList<BankCityPojo> banklist;
    private String bank_remark;
    /**
     * Province and city preselected when the picker opens. They are set from the saved city, the
     * card lookup or the picker, and reset to the fixed default pair whenever the bank fields are
     * cleared.
     */
    private String bankP, bankC;

    /**
     * Created with the activity but only usable after init(this) in onCreate, which has to run
     * before showCityChoise is called.
     */
    CityPickerView mPicker=new CityPickerView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_step1);
        // Registers this screen in the shared activity list kept by ActivityUtil.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        loadDialog = MyDialog.getLoadDialog(weak.get(),"正在加载");
        // The user key falls back to an empty string and is placed into the profile URL in
        // getName.
        pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        //取得员工ID
        Intent intent = this.getIntent();
        if (intent != null) {
            // staffId is read from the extras and forms part of the account, settings and save
            // URLs.
            staffId = intent.getStringExtra("staffId");
        }
        //初始化城市选择器
        mPicker.init(this);
        if (weak.get() != null) {
            // initView has to run first, because initData's callbacks and doSave read the views it
            // looks up.
            initView(weak);
            initData();
            // This first doSave runs before any request returns, so the save button starts from
            // whatever the views hold at that moment. It runs again when the settings arrive and
            // on every bank or city text change.
            doSave();
            initListener();
        }
    }

    private void initData() {
        // The list is created before getEntrySetting is called, because that request's callback
        // appends to it.
        banklist = new ArrayList<>();
        //先查询我的名字
        getName();
        //获取银行相关的设置信息
        getEntrySetting();
    }

    /**
     * 获取个人银行账号信息
     */
    private void getBankInfo() {
        // The dialog is only shown if it is not already up, since several requests can try to show
        // it.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String BANK_INFO = "https://www.service.example/mobile/staff/getAccount" + "/"+ staffId;
        RequestParams params = new RequestParams(BANK_INFO);
        // Each request carries the session token stored under pk_session as a header.
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getJSONObject("status").optString("code");
                    // Only status "0" is parsed; any other code leaves pojo null, so onFinished
                    // fills nothing.
                    if("0".equals(code)){
                        JSONObject data = obj.getJSONObject("data");
                        System.out.println("bankinfo"+data);
                        JSONObject o = data.getJSONObject("account");
                        // JsonUtil.fromJson returns an Object for the given TypeToken type, hence
                        // the cast to BankPojo.
                        pojo = (BankPojo) JsonUtil.fromJson(o.toString(), new TypeToken<BankPojo>() {}.getType());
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // onFinished runs after success and failure alike. pojo stays null unless a reply
                // with status "0" was parsed, and then only the card number watcher is attached.
                if(pojo!=null) {
                    baseinfo_bank.setText(pojo.getBank());
                    baseinfo_bank_num.setText(pojo.getBankNum());
                }
                    // The watcher is added after the saved number has been written above, so
                    // filling in the saved card does not start a bank lookup; only later edits do.
                    baseinfo_bank_num.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // The trimmed field is read on every edit and kept in bankNumber,
                            // which getBankName puts into its URL.
                            bankNumber = baseinfo_bank_num.getText().toString().trim();
                            // With 16 or more characters, for example a 16-digit card, a lookup
                            // starts; with 15 the bank and city are cleared instead.
                            if (bankNumber.length() >= 16) {//用户输入银行卡号长度不小于16位才会去请求接口获取相关的信息
                                getBankName();//通过卡号接口获取账号匹配的银行名称
                            } else {
                                // Clearing these views fires the activity's own watcher, so doSave
                                // reruns and greys out the save button.
                                baseinfo_bank.setText("");
                                baseinfo_bank_city.setText("");
                                bankP = "北京市";
                                bankC = "北京市";
                            }
                        }
                    });
                if (pojo != null) {
                    // The branch tests the saved number but reads the saved city, so a saved
                    // account without a number clears the city view.
                    if (pojo.getBankNum() != null) {
                        baseinfo_bank_city.setText(pojo.getBankCity());
                        // The order of checks matters: a value holding both "省" and "市" is split
                        // at "省". The province part ends with the marker and the city part
                        // starts after it, so "广东省广州市" gives bankP "广东省" and bankC "广州市". If no
                        // marker matches, bankP and bankC keep their earlier values.
                        if (-1 != pojo.getBankCity().indexOf("省")) {
                            bankP = pojo.getBankCity().substring(0, pojo.getBankCity().indexOf("省") + 1);
                            bankC = pojo.getBankCity().substring(pojo.getBankCity().indexOf("省") + 1);
                        } else if (-1 != pojo.getBankCity().indexOf("自治区")) {
                            bankP = pojo.getBankCity().substring(0, pojo.getBankCity().indexOf("自治区") + 3);
                            bankC = pojo.getBankCity().substring(pojo.getBankCity().indexOf("自治区") + 3);
                        } else if (-1 != pojo.getBankCity().indexOf("市")) {
                            bankP = pojo.getBankCity().substring(0, pojo.getBankCity().indexOf("市") + 1);
                            bankC = bankP;
                        } else if(-1 != pojo.getBankCity().indexOf("香港") || -1 != pojo.getBankCity().indexOf("澳门")){
                            // For Hong Kong or Macau the first two characters become the province
                            // and the rest becomes the city.
                            bankP = pojo.getBankCity().substring(0, 2);
                            bankC = pojo.getBankCity().substring(2);
                        }
                    } else {
                        // With no saved number the city view is emptied and the picker falls back
                        // to the default pair.
                        baseinfo_bank_city.setText("");
                        bankP = "北京市";
                        bankC = "北京市";
                    }
                }
            }
        });
    }

    /**
     * 获取登录用户自己名字
     */
    private void getName() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // The profile URL is built from pk_user, read from preferences in onCreate.
        String INFO_URL_V2 = "https://www.service.example/mobile/profile" + "/" + pk_user + "/basic";
        RequestParams params = new RequestParams(INFO_URL_V2);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getJSONObject("status").optString("code").equals("0")) {
                        JSONObject data = obj.getJSONObject("data");
                        // The holder view is filled only from this profile name; nothing else on
                        // this screen sets it.
                        baseinfo_bank_holder.setText(data.optString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                //如果之前有填写过信息，再去获取相关银行卡信息，做相关的展示
                getBankInfo();
            }
        });
    }

    /**
     * 获取银行相关的设置信息
     */
    private void getEntrySetting() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String SETTING = "https://www.service.example/mobile/entrySetting/bankSetting" + "/" + staffId;
        RequestParams params = new RequestParams(SETTING);
        params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getJSONObject("status").optString("code");
                    if("0".equals(code)){
                        // A null data object ends the parse early, but onFinished still runs
                        // doSave with an empty banklist, which leaves saving unrestricted.
                        if (obj.isNull("data")) {
                            return;
                        }
                        JSONObject data = obj.getJSONObject("data");
                        bank_remark = data.optString("bank_remark");
                        tv_bank_remark.setText(bank_remark);
                        // getJSONArray throws if bank_range is missing; the catch below then keeps
                        // whatever entries were already added.
                        JSONArray array = data.getJSONArray("bank_range");
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element is parsed on its own, and the bankCityPojo field
                            // ends up holding the last entry.
                            bankCityPojo = (BankCityPojo) JsonUtil.fromJson(array.get(i).toString(), new TypeToken<BankCityPojo>() {}.getType());
                            banklist.add(bankCityPojo);
                        }
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // doSave runs here so the button reflects the freshly loaded banklist limits.
                doSave();
            }
        });
    }

    //保存按钮是否可用
    private void doSave() {
        // The four values are captured as finals, so the click handlers below save exactly the
        // text present when this check ran, not later edits.
        final String bank = baseinfo_bank.getText().toString();
        final String bankHolder = baseinfo_bank_holder.getText().toString();
        final String bankNum = baseinfo_bank_num.getText().toString();
        final String bankCity = baseinfo_bank_city.getText().toString();
        // The city string gets an extra suffix before comparison; for example "广东省广州市" becomes
        // "广东省广州市市", which still contains an entry city "广州市".
        String city = bankCity + "市";
        // The form counts as complete only when all four views have text and the card number has
        // at least 16 characters.
        if (!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(bankHolder) && !TextUtils.isEmpty(bankNum) && !TextUtils.isEmpty(bankCity) && bankNum.length() >= 16) {
            // With no limits configured, a complete form can always be saved.
            if (banklist == null || banklist.size() == 0) {//如果后台没有配置银行的相关信息，那保存按钮默认可用
                tv_bank_save.setTextColor(Color.WHITE);
                tv_bank_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BankPojo pojo = new BankPojo();
                        pojo.setBank(bank);
                        pojo.setBankHolder(bankHolder);
                        pojo.setBankNum(bankNum);
                        pojo.setBankCity(bankCity);
                        startAc(pojo, bankHolder, bankNum, bank, bankCity);
                    }
                });
            } else {
                // Each non-matching entry sets the button grey, and the first matching entry sets
                // it white and stops the loop. The button therefore ends up enabled if any entry
                // matches and grey if none does.
                for (BankCityPojo pojo : banklist) {
                    //如果获取到后台对某些银行有限制，那就去循环判断，如果不包含，则不能保存
                    if (bank.indexOf(pojo.getBank()) == -1 && pojo.getBank().indexOf(bank) == -1 || (city.indexOf(pojo.getCity()) == -1 && pojo.getCity().indexOf(city) == -1 )) {
                        tv_bank_save.setTextColor(Color.GRAY);
                        tv_bank_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showToastShort("银行卡信息不符合店铺要求，请提供符合要求的银行卡信息");
                            }
                        });
                    }else{
                        tv_bank_save.setTextColor(Color.WHITE);
                        tv_bank_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BankPojo pojo = new BankPojo();
                                pojo.setBank(bank);
                                pojo.setBankHolder(bankHolder);
                                pojo.setBankNum(bankNum);
                                pojo.setBankCity(bankCity);
                                startAc(pojo, bankHolder, bankNum, bank, bankCity);
                            }
                        });
                        break;
                    }
                }
            }
        } else {
            // An incomplete form greys the button and only shows a toast on click.
            tv_bank_save.setTextColor(Color.GRAY);
            tv_bank_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("信息不完整请完善");
                }
            });
        }
    }

    /**
     * 通过银行卡号获取银行相关信息，自己接口
     */
    private void getBankName() {
        // The trimmed card number kept by the watcher becomes the last URL path segment.
        String BANK_INFO = "https://www.service.example/mobile/staff/bankInfo" + "/" + bankNumber;
        RequestParams params = new RequestParams(BANK_INFO);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = obj.getJSONObject("data");
                        BankInfoPojo pojo = (BankInfoPojo) JsonUtil.fromJson(data.toString(), new TypeToken<BankInfoPojo>() {
                        }.getType());
                        // An empty bankcard in a successful reply only shows a toast and leaves
                        // the bank and city views as they were.
                        if (pojo.getBankcard().isEmpty()) {
                            showToastShort("请输入正确的银行卡号!");
                        } else {
                            baseinfo_bank.setText(pojo.getBank());
                            bankP = pojo.getProvince();
                            bankC = pojo.getCity();
                            // When the province and city names are equal, the name is shown once;
                            // otherwise the two are joined, as in the picker.
                            if (pojo.getProvince().equals(pojo.getCity())) {
                                baseinfo_bank_city.setText(pojo.getCity());
                            } else {
                                baseinfo_bank_city.setText(pojo.getProvince() + pojo.getCity());
                            }
                        }
                    } else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }else{
                        // Any status other than "0" or "110" clears the bank and city and resets
                        // the picker to the default pair.
                        showToastShort("请输入正确的银行卡号!");
                        baseinfo_bank.setText("");
                        baseinfo_bank_city.setText("");
                        bankP = "北京市";
                        bankC = "北京市";
                    }
                } catch (JSONException e) {
                    // A malformed reply is handled the same way as a rejected card number.
                    showToastShort("请输入正确的银行卡号!");
                    baseinfo_bank.setText("");
                    baseinfo_bank_city.setText("");
                    bankP = "北京市";
                    bankC = "北京市";
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors and cancellation also clear the bank fields, so the form never
                // keeps a bank from an earlier card number after a failed lookup.
                showToastShort("请输入正确的银行卡号!");
                baseinfo_bank.setText("");
                baseinfo_bank_city.setText("");
                bankP = "北京市";
                bankC = "北京市";
            }

            @Override
            public void onCancelled(CancelledException cex) {
                showToastShort("请输入正确的银行卡号!");
                baseinfo_bank.setText("");
                baseinfo_bank_city.setText("");
                bankP = "北京市";
                bankC = "北京市";
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The activity handles clicks on the back row and the bank view, and watches the text of the
     * bank and city views.
     */
    private void initListener() {
        bank_back_line.setOnClickListener(this);
        baseinfo_bank.setOnClickListener(this);
        baseinfo_bank.addTextChangedListener(this);
        baseinfo_bank_city.addTextChangedListener(this);
        baseinfo_bank_num.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On a delete key press the bank and city are cleared. Returning false lets the
                // EditText still delete the character.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    baseinfo_bank.setText("");
                    baseinfo_bank_city.setText("");
                    bankP = "北京市";
                    bankC = "北京市";
                    return false;
                }
                return false;
            }
        });
        baseinfo_bank_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the picker.
                KeyBordUtil.hideKeyBord(weak.get(), baseinfo_bank_city);
                showCityChoise();
            }
        });
    }

    /**
     * 显示省市选择器
     */
    private void showCityChoise() {

        // Two-wheel province and city picker, preselected with the current bankP and bankC, with
        // Hong Kong, Macau and Taiwan shown.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#585858")
                .titleBackgroundColor("#EEEEEE")
                .confirTextColor("#585858")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .showBackground(false)
                .visibleItemsCount(5)
                .province(bankP)
                .city(bankC)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(false)
                .setLineColor("#03a9f4")
                .setLineHeigh(3)
                .setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);
        // A fresh listener is set each time the picker opens, replacing the one from the previous
        // opening.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // A selection updates bankP and bankC and writes the city view, which triggers
                // afterTextChanged and so doSave.
                if (null != province && null != city) {
                    bankP = province.getName();
                    bankC = city.getName();
                    if (province.getName().equals(city.getName())) {
                        baseinfo_bank_city.setText(city.getName());
                    } else {
                        baseinfo_bank_city.setText(province.getName() + city.getName());
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        mPicker.showCityPicker();
    }

    private void initView(WeakReference<Activity> weak) {
        // Every view is looked up through the weakly held activity passed in from onCreate.
        bank_back_line = (LinearLayout) weak.get().findViewById(R.id.bank_back_line);
        tv_bank_save = (TextView) weak.get().findViewById(R.id.tv_bank_save);
        tv_bank_remark = (TextView) weak.get().findViewById(R.id.tv_bank_remark);
        baseinfo_bank = (TextView) weak.get().findViewById(R.id.baseinfo_bank);
        baseinfo_bank_city = (TextView) weak.get().findViewById(R.id.baseinfo_bank_city);
        baseinfo_bank_holder = (TextView) weak.get().findViewById(R.id.baseinfo_bank_holder);
        baseinfo_bank_num = (EditText) weak.get().findViewById(R.id.baseinfo_bank_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_back_line:
                // Pressing back closes the screen with result 0.
                finish();
                setResult(0);
                break;
            case R.id.baseinfo_bank:
                // The bank wheel writes its choice into baseinfo_bank, and that text change reruns
                // the save check through afterTextChanged.
                WheelUtil.getBankWheel((WheelViews) weak.get().findViewById(R.id.wheelviews), baseinfo_bank, weak.get()).show(v);
                break;

        }
    }

    /**
     * 银行卡信息保存
     * @param pojo
     * @param bankHolder
     * @param bankNum
     * @param bank
     * @param bankCity
     */
    private void startAc(BankPojo pojo, String bankHolder, String bankNum, String bank, String bankCity) {
        // Sends number, bankName, holder and bankCity as form body parameters, and the token as a
        // header.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String BANK_URL_V2 = "https://www.service.example/mobile/staff/account" + "/" + staffId;
        RequestParams params = new RequestParams(BANK_URL_V2);
        params.addBodyParameter("number", bankNum);
        params.addBodyParameter("bankName", bank);
        params.addBodyParameter("holder", bankHolder);
        params.addBodyParameter("bankCity", bankCity);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        // The account is written with a PUT to the staff account URL.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getJSONObject("status").optString("code");
                    // On success the second step opens with request code 1, which onActivityResult
                    // checks.
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), "银行卡信息保存成功!",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(weak.get(), MyBankStep2Activity.class);
                        intent.putExtra("staffId", staffId);
                        startActivityForResult(intent, 1);
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Whether the save succeeded or failed, the loading dialog is closed here.
                if (loadDialog != null && loadDialog.isShowing()) {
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

    @Override
    public void afterTextChanged(Editable s) {
        // Choosing the "其他" entry opens a free-text dialog instead of checking. The check then
        // runs when the dialog writes the bank view again.
        if ("其他".equals(baseinfo_bank.getText().toString())) {
            showEditBankDialog();
        } else {
            doSave();
        }
    }

    private void showEditBankDialog() {
        // Cancel clears the bank view. Confirm writes the trimmed input, or clears the view if the
        // input is empty. Either setText fires afterTextChanged, so doSave runs again.
        final SweetAlertDialog editDialog = MyDialog.getBankDialog(weak.get(), "请输入开户银行");
        editDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                KeyBordUtil.hideKeyBord(weak.get(), editDialog.getEditView());
                baseinfo_bank.setText("");
                editDialog.dismiss();
            }
        });
        editDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                KeyBordUtil.hideKeyBord(weak.get(), editDialog.getEditView());
                if (editDialog.trimText != null && editDialog.trimText.length() > 0) {
                    baseinfo_bank.setText(editDialog.trimText);
                    editDialog.dismiss();
                } else {
                    baseinfo_bank.setText("");
                    editDialog.dismiss();
                }
            }
        });
        editDialog.show();
    }

    private String saveCroppedImage(Bitmap b,String str){
        File myDir = new File("/sdcard/myFolder");
        if(!myDir.exists())myDir.mkdir();
        File myF = new File("/sdcard/" + str + ".jpg".trim());
        String file_full_name = myF.getName();
        String pathfirst = "/sdcard/myFolder/";
        String file_name = file_full_name.substring(0, file_full_name.lastIndexOf("."));
        String file_type = file_full_name.substring(file_full_name.lastIndexOf("."));
        String file_now = file_name + "_" + "cropped" + file_type;
        File f = new File(pathfirst + file_now);
        try{
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
            } finally {
                out.close();
            }
            return pathfirst + file_now;
        }catch (IOException e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code 1 from the second step, opened with request code 1, also closes this
        // screen.
        if (1 == requestCode) {
            if (1 == resultCode) {
                weak.get().finish();
            }
        }
    }
}
