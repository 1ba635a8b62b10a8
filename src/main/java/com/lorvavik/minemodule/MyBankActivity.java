/*
 * Edits a staff member's bank card. On open it loads the profile name and then the saved account,
 * and in parallel the shop's allowed bank and city ranges, all by token-carrying GET requests that
 * fill the form. A card number of 16 or more characters is sent to a lookup that fills in the bank
 * and city, and the city can also be picked on a wheel. Front and back photos come from the
 * gallery or camera, are shrunk, rotated, saved locally and uploaded. doSave re-runs on text
 * changes and arms the save button, which PUTs the data and returns it to the caller.
 */
package com.lorvavik.minemodule;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.BankCityPojo;
import com.lorvavik.Bean.BankInfoPojo;
import com.lorvavik.Bean.BankPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.photo.FileTools;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.BitmapUtil;
import com.lorvavik.utils.DeviceUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的银行卡界面
 */
public class MyBankActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private LinearLayout bank_back_line;// 返回
    private TextView tv_bank_save, tv_bank_remark;// 保存银行卡信息
    private TextView baseinfo_bank;// 银行卡类型
    private TextView baseinfo_bank_city;// 开户城市
    private EditText baseinfo_bank_holder;// 姓名
    private EditText baseinfo_bank_num;// 银行卡号
    private LinearLayout bank_add_line;// 上传正面照片
    private LinearLayout bank_add_back;// 上传反面照片
    /**
     * Weak handle to this activity, used as the context for dialogs, toasts, preferences and view
     * lookups; onCreate builds the screen only if it is non-null.
     */
    private WeakReference<Activity> weak;
    /**
     * Account last parsed by getBankInfo. It stays null until a response with status code "0"
     * arrives, and a later failed request does not reset it.
     */
    private BankPojo pojo;
    /**
     * Request codes for onActivityResult, 1 for camera capture and 0 for a gallery pick; they are
     * separate from the permission codes below, which go through MPermissions.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * One loading dialog shared by every request: each request shows it only if it is hidden, and
     * each onFinished dismisses it, so the first of several overlapping requests to finish hides
     * it for all of them.
     */
    private SweetAlertDialog loadDialog;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String pk_user;
    /**
     * Taken from the intent extra and placed in the path of the account, settings, save and upload
     * requests; a missing extra leaves it null.
     */
    private String staffId;
    private ImageView bank_image;// 正面
    private ImageView bank_image_back;// 背面
    /**
     * Permission request codes. The generated proxy maps 2, 3 and 4 to the annotated handler
     * methods at the end of this class.
     */
    private static final int REQUEST_CODE_CAMERA = 3;
    private static final int REQUEST_CODE_SDCARD = 2;
    private static final int REQUEST_CODE_WRITE_SETTINGS = 4;
    /**
     * Path of the file the camera writes to. It is set just before the capture intent starts and
     * read back in onActivityResult, so it must still hold that path when the result arrives.
     */
    private String mPhotoPath;
    private File mPhotoFile;
    /**
     * Hold the decoded gallery and camera bitmaps weakly; each is read right after being set,
     * while the local bitmap variable still holds a strong reference.
     */
    private WeakReference<Bitmap> mBitmap;
    private WeakReference<Bitmap> mBitmap1;
    /**
     * Which side is being captured, "bank_front" or "bank_back". onClick sets it before the picker
     * opens, and onActivityResult reads it to choose the image view and upload side; while it is
     * empty, a returned image is neither shown nor uploaded.
     */
    private String strFlag = "";
    /**
     * Scratch holder for the element being parsed in getEntrySetting's loop.
     */
    private BankCityPojo bankCityPojo;
    /**
     * Allowed bank and city pairs for the shop, filled by getEntrySetting. An empty list lets
     * doSave accept any bank and city.
     */
    private ArrayList<BankCityPojo> banklist;
    /**
     * Trimmed card number from the number field; getBankName puts it into the lookup path.
     */
    private String bankNumber;
    private SweetAlertDialog choiseCameraDialog;
    /**
     * Province and city names that preselect the city wheel. They are reset to the default "北京市"
     * whenever the number is shortened, deleted or fails the lookup.
     */
    private String bankP;
    private String bankC;

    //获取CityPickerView 实例
    CityPickerView mPicker = new CityPickerView();
    /**
     * The shop's note on bank requirements from getEntrySetting, shown in tv_bank_remark.
     */
    private String bank_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<Activity>(this);
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        pk_user = SharedPreferencesUtils.getString(MyBankActivity.this, "pk_user", "");
        Intent intent = this.getIntent();
        if (intent != null) {
            // If the intent has no staffId extra, staffId stays null and every request that puts
            // staffId in its path uses that null value.
            staffId = intent.getStringExtra("staffId");
        }
        // The picker is initialised here, before any click can reach showCityChoise.
        mPicker.init(this);
        if (weak.get() != null) {
            // Order matters here. Views must be bound before doSave and the network callbacks read
            // them. doSave runs once on the empty fields, so the save button starts gray and
            // reports missing information. initListener then attaches the watchers that re-run
            // doSave.
            initView(weak);
            initData();
            doSave();
            initListener();
        }
    }

    private void initData() {
        // ImageLoader is a singleton; it is initialised here before getBankInfo uses it to show
        // the stored card images.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderUtil.getImageConfig(weak.get()));// 用UIL加载图片
        options = ImageLoaderUtil.getOptions();
        banklist = new ArrayList<BankCityPojo>();
        getName();// 先获取用户名称，然后再获取银行卡信息
        // This runs alongside the name-then-account chain. banklist fills whenever its response
        // arrives, and doSave only takes the list into account on its next run, after a text
        // change.
        getEntrySetting();
    }

    private void getBankInfo() {
        // Loads the saved account. It is called after getName finishes and again after every photo
        // upload, so the form and the stored image flags follow the server.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.example/mobile/staff/getAccount/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Only status code "0" replaces pojo; any other code or a parse error keeps
                    // the previous pojo, which onFinished then shows again.
                    if ("0".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject account = data.getJSONObject("account");
                        // The account object is mapped onto BankPojo through Gson by its JSON
                        // field names.
                        pojo = (BankPojo) JsonUtil.fromJson(account.toString(), new TypeToken<BankPojo>() {
                        }.getType());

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
                // All of the form filling is done in onFinished, which runs after success, error
                // or cancel alike, so it uses whatever pojo holds at that moment.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                if (pojo != null) {
                    // These setText calls fire the activity's own watcher on the bank, holder and
                    // city fields, so doSave re-evaluates the save button with the loaded values.
                    baseinfo_bank.setText(pojo.getBank());
                    // The name from getName is kept when the account has no holder.
                    if (!TextUtils.isEmpty(pojo.getBankHolder())) {
                        baseinfo_bank_holder.setText(pojo.getBankHolder());
                    }
                    baseinfo_bank_num.setText(pojo.getBankNum());
                    // Number field watcher: each edit that leaves 16 or more trimmed characters
                    // triggers the bank lookup, and anything shorter clears bank and city and
                    // resets the wheel default. It is attached after setText, so loading the
                    // stored number does not start a lookup.
                    baseinfo_bank_num.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            bankNumber = baseinfo_bank_num.getText().toString().trim();
                            if (bankNumber.length() >= 16) {
                                getBankName();
                            } else {
                                baseinfo_bank.setText("");
                                baseinfo_bank_city.setText("");
                                bankP = "北京市";
                                bankC = "北京市";
                            }
                        }
                    });
                    // A non-blank stored image name counts as uploaded: the flag that doSave needs
                    // is stored, and the image is loaded with a resize style parameter added to
                    // the URL.
                    if (pojo.getCardFrontImage() != null && !pojo.getCardFrontImage().isEmpty() && pojo.getCardFrontImage().trim().length() > 0) {
                        SharedPreferencesUtils.saveBoolean(MyBankActivity.this.weak.get(), "isSetBankFront", true);
                        imageLoader.displayImage("https://oss.example/" + pojo.getCardFrontImage() + "?x-oss-process=style/profile",
                                bank_image, options);
                    }
                    if (pojo.getCardBackImage() != null && !pojo.getCardBackImage().isEmpty() && pojo.getCardBackImage().trim().length() > 0) {
                        SharedPreferencesUtils.saveBoolean(MyBankActivity.this.weak.get(), "isSetBankBack", true);
                        imageLoader.displayImage("https://oss.example/" + pojo.getCardBackImage() + "?x-oss-process=style/profile",
                                bank_image_back, options);
                    }
                    // When a number exists, bankCity is split into province and city for the
                    // wheel. "广东省深圳市" splits after 省 into "广东省" and "深圳市"; in "广西壮族自治区南宁市", 自治区
                    // starts at index 4, so the cut is at 7; "北京市" fills both; Hong Kong or Macau
                    // names split after two characters. A name that matches none of these leaves
                    // bankP and bankC unchanged.
                    if (pojo.getBankNum() != null) {
                        baseinfo_bank_city.setText(pojo.getBankCity());
                        if (-1 != pojo.getBankCity().indexOf("省")) {
                            bankP = pojo.getBankCity().substring(0,pojo.getBankCity().indexOf("省") + 1);
                            bankC = pojo.getBankCity().substring(pojo.getBankCity().indexOf("省") + 1);
                        }else if (-1 != pojo.getBankCity().indexOf("自治区")){
                            bankP = pojo.getBankCity().substring(0,pojo.getBankCity().indexOf("自治区") + 3);
                            bankC = pojo.getBankCity().substring(pojo.getBankCity().indexOf("自治区") + 3);
                        }else if (-1 != pojo.getBankCity().indexOf("市")){
                            bankP = pojo.getBankCity().substring(0,pojo.getBankCity().indexOf("市") + 1);
                            bankC = bankP;
                        }else if (-1 != pojo.getBankCity().indexOf("香港") || -1 != pojo.getBankCity().indexOf("澳门")){
                            bankP = pojo.getBankCity().substring(0,2);
                            bankC = pojo.getBankCity().substring(2);
                        }
                    } else {
                        baseinfo_bank_city.setText("");
                        bankP = "北京市";
                        bankC = "北京市";
                    }
                }
            }
        });
    }
    /**
     * 获取姓名
     */
    private void getName() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Fills the holder field with the profile name. optString gives an empty string when the
        // name is absent.
        String url = "https://api.example/mobile/profile" + "/" + pk_user + "/basic";
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));// 携带头string 类型的token
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        baseinfo_bank_holder.setText(data.optString("name"));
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // getBankInfo is chained here whether or not this request succeeded, so the
                // account's non-empty holder replaces the profile name. The dialog is dismissed
                // and then shown again at once by getBankInfo.
                getBankInfo();
            }
        });
    }

    /***
     * 获取门店银行卡设置
     */
    private void getEntrySetting() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Fetches the shop's bank requirement note and its allowed bank and city list for this
        // staff member.
        String url = "https://api.example/mobile/entrySetting/bankSetting/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));// 携带头string 类型的token
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if ("0".equals(code)) {
                        // A null data means no restriction: banklist stays empty and doSave
                        // accepts any bank.
                        if (!jsonObject.isNull("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            bank_remark = data.optString("bank_remark");
                            tv_bank_remark.setText(bank_remark);
                            // If data has no bank_range array, getJSONArray throws; the exception
                            // is caught below after the remark has already been shown, and
                            // banklist stays as it was.
                            JSONArray jsonArray = data.getJSONArray("bank_range");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is mapped to a BankCityPojo and appended;
                                // duplicates are kept.
                                bankCityPojo = (BankCityPojo) JsonUtil.fromJson(jsonArray.get(i).toString(),
                                        new TypeToken<BankCityPojo>() {
                                        }.getType());
                                banklist.add(bankCityPojo);
                            }
                        }
                    } else if (code.equals("110")) { // token过期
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
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 判断保存按钮是否能显示
     */
    private void doSave() {
        // The current field values are captured here as finals, and the click handlers set below
        // submit these snapshots. That is why every relevant text change must re-run doSave.
        final String bank = baseinfo_bank.getText().toString();
        final String bankHolder = baseinfo_bank_holder.getText().toString();
        final String bankNum = baseinfo_bank_num.getText().toString();
        final String bankCity = baseinfo_bank_city.getText().toString();
        // Only the range check uses this: 市 is appended to the city text, so "深圳" becomes "深圳市"
        // and matches a range city of "深圳市". The submitted city has no suffix added.
        final String bankCityFull = bankCity + "市";

        // The button is armed only when bank, holder, number and city are all non-empty, the
        // number has at least 16 characters and both photo flags are stored as true.
        if (!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(bankHolder)
                && !TextUtils.isEmpty(bankNum) && !TextUtils.isEmpty(bankCity)
                && bankNum.length() >= 16
                && SharedPreferencesUtils.getBoolean(weak.get(),"isSetBankFront",false)
                && SharedPreferencesUtils.getBoolean(weak.get(),"isSetBankBack",false)
                ) {
            // With no shop ranges, any complete entry may be saved.
            if (banklist == null || banklist.size() == 0) {
                tv_bank_save.setTextColor(Color.WHITE);
                tv_bank_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BankPojo bankPojo=new BankPojo();
                        bankPojo.setBank(bank);
                        bankPojo.setBankHolder(bankHolder);
                        bankPojo.setBankNum(bankNum);
                        bankPojo.setBankCity(bankCity);
                        // 保存资料
                        startAc(bankPojo,bankHolder,bankNum,bank,bankCity);
                    }
                });
            } else {
                // Bank and city each match by substring in either direction, so a range bank
                // "工商银行" matches "中国工商银行". Each range that fails sets the button gray with the
                // requirement toast, and the first range that matches sets it white with the save
                // handler and ends the loop. The button is therefore white exactly when some range
                // matches.
                for (BankCityPojo bankRange : banklist) {
                    if ((bank.indexOf(bankRange.getBank()) != -1
                            || bankRange.getBank().indexOf(bank) != -1)
                            && (bankCityFull.indexOf(bankRange.getCity()) != -1
                            || bankRange.getCity().indexOf(bankCityFull) != -1)) {
                        tv_bank_save.setTextColor(Color.WHITE);
                        tv_bank_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BankPojo bankPojo=new BankPojo();
                                bankPojo.setBank(bank);
                                bankPojo.setBankHolder(bankHolder);
                                bankPojo.setBankNum(bankNum);
                                bankPojo.setBankCity(bankCity);
                                startAc(bankPojo,bankHolder,bankNum,bank,bankCity);
                            }
                        });
                        break;
                    } else {
                        tv_bank_save.setTextColor(Color.GRAY);
                        tv_bank_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showToastShort("银行卡信息不符合店铺要求，请提供符合要求的银行卡信息");
                            }
                        });
                    }
                }
            }
        } else {
            // Incomplete input gives a gray button that only reports the missing information.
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
     * 根据银行卡的号码判断是其相应的银行及其相关信息
     */
    private void getBankName() {
        // No loading dialog is shown here, because the number watcher calls this on each edit once
        // the number has 16 or more characters.
        String url = "https://api.example/mobile/staff/bankInfo/" + String.valueOf(bankNumber);
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));// 携带头string

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        BankInfoPojo bankinfo = ((BankInfoPojo) JsonUtil.fromJson(data.toString(),
                                new TypeToken<BankInfoPojo>() {
                                }.getType()));
                        // A successful response with an empty bankcard field means the number was
                        // not recognised; the bank and city fields are then left as they are.
                        if (bankinfo.getBankcard().isEmpty()) {// 无法识别输入的银行卡号
                            showToastShort("请输入正确的银行卡号!");
                        } else {
                            baseinfo_bank.setText(bankinfo.getBank());
                            bankP = bankinfo.getProvince();
                            bankC = bankinfo.getCity();
                            // When province and city are the same, the name is shown once: "北京市"
                            // and "北京市" show "北京市", while "广东省" and "深圳市" show "广东省深圳市".
                            // getBankInfo's split takes the joined form apart again.
                            if (bankinfo.getProvince().equals(bankinfo.getCity())) {
                                baseinfo_bank_city.setText(bankinfo.getCity());
                            } else {
                                baseinfo_bank_city.setText(bankinfo.getProvince() + bankinfo.getCity());
                            }
                        }
                    } else if (code.equals("110")) { // token过期
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        // Any other code, a parse failure, a network error or a cancel all clear
                        // bank and city and reset the wheel default; clearing those fields also
                        // re-runs doSave through the text watcher.
                        showToastShort("请输入正确的银行卡号!");
                        baseinfo_bank.setText("");
                        baseinfo_bank_city.setText("");
                        bankP = "北京市";
                        bankC = "北京市";
                    }
                } catch (JSONException e) {
                    showToastShort("请输入正确的银行卡号!");
                    baseinfo_bank.setText("");
                    baseinfo_bank_city.setText("");
                    bankP = "北京市";
                    bankC = "北京市";

                    e.printStackTrace();
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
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
     * 设置监听
     */
    private void initListener() {
        // Changes to bank, holder and city re-run doSave through afterTextChanged. The number
        // field gets its own watcher only after an account has loaded in getBankInfo.
        bank_back_line.setOnClickListener(this);
        baseinfo_bank.setOnClickListener(this);
        baseinfo_bank_holder.addTextChangedListener(this);
        baseinfo_bank.addTextChangedListener(this);
        baseinfo_bank_city.addTextChangedListener(this);
        bank_add_line.setOnClickListener(this);
        bank_add_back.setOnClickListener(this);
        baseinfo_bank_num.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // A delete key press clears the looked-up bank and city, since they no longer fit
                // the edited number. Returning false lets the deletion itself go ahead.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    baseinfo_bank.setText("");
                    baseinfo_bank_city.setText("");
                    bankP = "北京市";
                    bankC = "北京市";
                    return false;
                } else {
                    return false;
                }
            }
        });

        baseinfo_bank_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the wheel.
                KeyBordUtil.hideKeyBord(weak.get(), baseinfo_bank_city);
                showCityChoise();

            }
        });
    }

    private void showCityChoise() {
        // A province and city wheel with no district, preselected from bankP and bankC, with
        // setShowGAT enabled and non-cyclic wheels.
        CityConfig cityConfig = new CityConfig.Builder().title("选择城市").titleTextSize(18).titleTextColor("#585858")
                .titleBackgroundColor("#EEEEEE")
                .confirTextColor("#585858").confirmTextSize(16).cancelTextColor("#585858").cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY).showBackground(false).visibleItemsCount(5)
                .province(bankP).city(bankC)
                .provinceCyclic(false).cityCyclic(false).districtCyclic(false)
                .drawShadows(false).setLineColor("#03a9f4").setLineHeigh(3).setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The choice is kept for the next opening and written in the same single or joined
                // form that getBankName uses. Writing it fires the watcher and doSave.
                if (province != null && city != null) {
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


    /**
     * 初始化组件
     *
     * @param weak
     */
    private void initView(WeakReference<Activity> weak) {
        // Every view is looked up through the weak reference, which onCreate checked before
        // calling this.
        bank_back_line = (LinearLayout) weak.get().findViewById(R.id.bank_back_line);// 返回
        tv_bank_save = (TextView) weak.get().findViewById(R.id.tv_bank_save);// 保存
        tv_bank_remark = (TextView) weak.get().findViewById(R.id.tv_bank_remark);// 备注
        baseinfo_bank = (TextView) weak.get().findViewById(R.id.baseinfo_bank);// 银行卡类型
        baseinfo_bank_city = (TextView) weak.get().findViewById(R.id.baseinfo_bank_city);// 开户城市
        baseinfo_bank_holder = (EditText) weak.get().findViewById(R.id.baseinfo_bank_holder);// 姓名
        baseinfo_bank_num = (EditText) weak.get().findViewById(R.id.baseinfo_bank_num);// 银行卡号
        bank_add_line = (LinearLayout) weak.get().findViewById(R.id.bank_add_line);// 添加正面照片
        bank_add_back = (LinearLayout) weak.get().findViewById(R.id.bank_add_back);// 添加反面照片
        bank_image = (ImageView) weak.get().findViewById(R.id.bank_image);// 银行卡正面图片
        bank_image_back = (ImageView) weak.get().findViewById(R.id.bank_image_back);// 银行卡反面图片
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bank_back_line:// 返回
                this.finish();
                this.setResult(RESULT_CANCELED);
                break;
            case R.id.bank_add_back:// 添加反面照片
                // strFlag must be set before the picker opens, because onActivityResult reads it
                // to pick the image view and the upload side.
                strFlag = "bank_back";
                // Permissions are requested and the source dialog is shown right away, without
                // waiting for the permission result.
                dealPermission();
                showCustomMessageOK();
                break;
            case R.id.baseinfo_bank:// 选择银行
                // baseinfo_bank is passed to the wheel helper. Whenever its text becomes "其他",
                // afterTextChanged opens the free-text bank dialog instead of doSave.
                WheelUtil.getBankWheel((WheelViews) weak.get().
                        findViewById(R.id.wheelviews), baseinfo_bank, weak.get()).show(view);
                break;
            case R.id.bank_add_line:// 添加正面照片
                strFlag = "bank_front";
                dealPermission();
                showCustomMessageOK();
                break;
            default:
                break;
        }
    }

    /**
     * 处理权限
     */
    private void dealPermission() {
        // Camera and write-settings permissions are requested on every call. Storage is requested
        // only when the library reports that no rationale is due; otherwise the rationale path
        // calls whyNeedSdCard.
        MPermissions.requestPermissions(weak.get(), REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);// 调相机权限
        MPermissions.requestPermissions(weak.get(), REQUEST_CODE_WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS);
        if (!MPermissions.shouldShowRequestPermissionRationale(weak.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                REQUEST_CODE_SDCARD)) {
            MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);// 写文件的权限
            MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.READ_EXTERNAL_STORAGE);// 读文件的权限
        }
        // The SD card check only shows a toast; the return is the last statement, so the caller
        // still goes on to open the source dialog.
        if (!FileTools.hasSdcard()) {
            Toast.makeText(weak.get(), "没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * 弹出对话框
     */
    private void showCustomMessageOK() {
        // A new dialog is built on each call and kept in choiseCameraDialog so that both buttons
        // can dismiss it.
        choiseCameraDialog = MyDialog.getChoiseCameraDialog(this.weak.get());
        choiseCameraDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirm opens the gallery picker; its result comes back to onActivityResult with
                // IMAGE_REQUEST_CODE.
                Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // 这里的requestCode依然是在告诉回调函数，当前是哪一个页面传过去的回调，用户区分返回数据是哪一个页面的
                startActivityForResult(mIntent, IMAGE_REQUEST_CODE);
                if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
                    choiseCameraDialog.dismiss();
                }
            }
        });
        choiseCameraDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancel means camera. Without camera permission it only requests the permission
                // and closes, so the user must tap again after granting it.
                if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    MPermissions.requestPermissions(weak.get(), REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                    if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
                        choiseCameraDialog.dismiss();
                    }
                    return;
                }
                // 照像// android.permission.CAMERA
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (FileTools.hasSdcard()) {
                    // 本地路径/sdcard/"+yyyyMMdd_HHmmss+".jpg
                    mPhotoPath = DeviceUtil.doGetSDCardPath() + "/" + getPhotoFileName();
                    mPhotoFile = new File(mPhotoPath);
                    if (!mPhotoFile.exists()) {
                        try {
                            // 创建这个路径的文件
                            mPhotoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 设置照片保存路径
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(MyBankActivity.this.context, "com.lorvavik.fileProvider", mPhotoFile));
                }
                // 这里的CAMERA_REQUEST_CODE依然是在告诉回调函数，当前是哪一个页面传过去的回调，用户区分返回数据是哪一个页面的
                startActivityForResult(mIntent, CAMERA_REQUEST_CODE);
                if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
                    choiseCameraDialog.dismiss();
                }
            }
        });
        choiseCameraDialog.show();
    }

    // 将file类型的图片Uri转换为媒体库的content Uri
    public Uri getUri(Intent data) {
        // Only a file-scheme URI with an image type is converted: the decoded path is looked up in
        // the media store's DATA column to find the row _ID. Any other URI is returned unchanged.
        Uri uri = data.getData();
        String type = data.getType();
        if (uri.getScheme().equals("file") && (type.contains("image/"))) { // 如果是file类型的Uri,
            // 按文件路径查询媒体库中的图片ID
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                cur.moveToFirst();
                int idx = 0;
                // When several rows match, the last row's ID wins. An ID of 0 means no row was
                // found, and the file URI is kept.
                while (!cur.isAfterLast()) {
                    idx = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    cur.moveToNext();
                }
                cur.close();
                if (idx != 0) {
                    // The external images content URI is rebuilt with the found ID appended.
                    uri = Uri.parse("content://media/external/images/media/" + idx);
                }
                if (uri != null) {
                    return uri;
                }
            }
        }
        return uri;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is a literal in the pattern; the rest is local date and time to the
        // second, followed by .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 保存资料
     */
    private void startAc(final BankPojo BankPojo, final String holder, final String number, final String bankName, final String bankCity) {
        // PUTs number, bank name, holder and city as form fields. On status 0 it hands the
        // BankPojo back to the caller and finishes this screen.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.example/mobile/staff/account/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("number", number);
        params.addBodyParameter("bankName", bankName);
        params.addBodyParameter("holder", holder);
        params.addBodyParameter("bankCity", bankCity);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));// 携带头string 类型的token
        x.http().request(HttpMethod.PUT, params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0);
                            JSONObject status = jsonObject.getJSONObject("status");
                            String code = status.optString("code");
                            if ("0".equals(code)) {
                                Toast.makeText(MyBankActivity.this.weak.get(), "银行卡信息保存成功!", Toast.LENGTH_SHORT).show();
                                Intent mIntent = new Intent();
                                mIntent.putExtra("BankPojo", BankPojo);
                                // Result code 2 is what the caller receives after a successful
                                // save.
                                MyBankActivity.this.setResult(2, mIntent);
                                weak.get().finish();
                            } else if (code.equals("110")) { // token过期
                                MyDialog.getTokenDialog(weak.get());
                            }
                        } catch (JSONException e) {
                            // Codes other than 0 and 110 show nothing; only a parse failure shows
                            // the save-failed toast.
                            showToastShort("银行卡信息保存失败!");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        Toast.makeText(MyBankActivity.this.weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onFinished() {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }

                });
    }

    /**
     * 上传银行卡图片
     *
     * @param filePath
     * @param flag     正面传front 反面传back
     */
    private void upLoadBankCard(String filePath, final String flag) {
        // Multipart POST of one image file in the form field cardImage, with the side sent as the
        // type query parameter, "front" or "back".
        File file = new File(filePath);
        String url = "https://api.example/mobile/staff/uploadAccountImage" + "/" + staffId;
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addQueryStringParameter("type", flag);// 正面传front 反面传back
        params.addBodyParameter("cardImage", file, "image/*", "bankimage.png");// 第二个参数传文件
        params.addHeader("anem", "bankimage.png");
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));// 携带头string
        // 类型的token
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // On status 0 the stored flag for that side is set to true; doSave needs both
                    // flags set.
                    if (code.equals("0")) {
                        if ("front".equals(flag)) {
                            SharedPreferencesUtils.saveBoolean(MyBankActivity.this.weak.get(), "isSetBankFront", true);
                        } else {
                            SharedPreferencesUtils.saveBoolean(MyBankActivity.this.weak.get(), "isSetBankBack", true);
                        }
                    } else if (code.equals("110")) { // token过期
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        showToastShort(message);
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
                // The account is reloaded whatever the outcome, so the shown images and flags come
                // from the server after each attempt. The reload also fires doSave through the
                // text watchers.
                getBankInfo();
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
        // Shared by the bank, holder and city fields. If the bank text is "其他", the free-text
        // dialog opens instead of doSave; the dialog then sets the bank text again, which runs
        // this method once more.
        if ("其他".equals(baseinfo_bank.getText().toString())) {
            showEditBankDialog();
        } else {
            doSave();
        }
    }

    /**
     * 弹出编辑对话框
     */
    private void showEditBankDialog() {
        // Both buttons hide the keyboard and dismiss the dialog. Cancel or an empty entry clears
        // the bank so that "其他" does not remain, and a non-empty trimmed entry becomes the bank
        // name.
        final SweetAlertDialog editDialog = MyDialog.getBankDialog(weak.get(), "请输入开户银行");
        editDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                KeyBordUtil.hideKeyBord(weak.get(), editDialog.getEditView());
                baseinfo_bank.setText("");
                editDialog.dismiss();
            }
        });
        editDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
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

    /**
     * 保存到本地
     */
    private String saveCroppedImage(Bitmap bmp, String name) {
        // 创建文件夹
        File sdcarDir = new File(getFilesDir(), "myFolder");
        // Images are written into myFolder under the app's private files directory.
        if (!sdcarDir.exists()) {
            sdcarDir.mkdir();
        }

        File mfile = new File(sdcarDir, name + ".jpg");
        String ename = mfile.getName();
        // The name gets a _cropped suffix before the extension, so "bank_front" becomes
        // bank_front_cropped.jpg. Each side has a fixed name, so a new photo overwrites the last
        // one.
        String pName = ename.substring(0, ename.lastIndexOf("."));
        String nName = new File(sdcarDir, pName + "_cropped" + ename.substring(ename.lastIndexOf("."))).getAbsolutePath();
        File file = new File(nName);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Saved as JPEG at quality 50. An IOException returns an empty string, which
                // onActivityResult treats as "do not upload".
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return nName;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except RESULT_CANCELED is handled, and the request code tells a gallery
        // pick from a camera capture.
        if (resultCode != RESULT_CANCELED) {
            // 回调成功
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // 处理从选择照片后的日志
                    Uri originalUri = getUri(data);
                    // 根据URi获取图片地址
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The URI from getUri is resolved to a file path through the DATA column,
                    // because BitmapUtil works on paths.
                    Cursor actualimagecursor = managedQuery(originalUri, proj, null, null, null);// 实际查询目的uri对应的物理数据库
                    // 获得用户选择的图片的索引值
                    int actual_path_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    actualimagecursor.moveToFirst();
                    // 最后根据索引值获取图片路径
                    String photoPath = actualimagecursor.getString(actual_path_index);
                    Bitmap bitmap = null;
                    // A non-zero degree from readPictureDegree rotates the downscaled bitmap; a
                    // degree of 0 uses it as is.
                    int degree = BitmapUtil.readPictureDegree(photoPath);
                    //把图片进行压缩。
                    if (degree == 0) {
                        bitmap = BitmapUtil.getSmallBitmap(photoPath);
                    } else {
                        // 旋转图片
                        bitmap = BitmapUtil.rotaingImageView(degree, BitmapUtil.getSmallBitmap(photoPath));
                    }
                    mBitmap = new WeakReference<Bitmap>(bitmap);
                    // The bitmap is shown at once, saved as a fixed-name JPEG and uploaded for the
                    // side held in strFlag.
                    if ("bank_front".equals(strFlag)) {
                        Drawable mDrawable = new BitmapDrawable(bitmap);
                        bank_image.setImageDrawable(mDrawable);
                        String mPaths = saveCroppedImage(mBitmap.get(), "bank_front");
                        if (mPaths != null && !mPaths.equals("")) {
                            upLoadBankCard(mPaths, "front");
                        }
                    } else if ("bank_back".equals(strFlag)) {
                        Drawable mDrawable = new BitmapDrawable(bitmap);
                        bank_image_back.setImageDrawable(mDrawable);
                        String mPaths = saveCroppedImage(mBitmap.get(), "bank_back");
                        if (mPaths != null && !mPaths.equals("")) {
                            upLoadBankCard(mPaths, "back");
                        }
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // 处理从照相完后的日志
                    Bitmap bitmap2 = null;
                    if (FileTools.hasSdcard()) {
                        //相机照的图片
                        String photoPath2 = mPhotoPath;
                        int degree2 = BitmapUtil.readPictureDegree(photoPath2);
                        //把图片进行压缩。
                        if (degree2 == 0) {
                            bitmap2 = BitmapUtil.getSmallBitmap(photoPath2);
                        } else {
                            // 旋转图片
                            bitmap2 = BitmapUtil.rotaingImageView(degree2, BitmapUtil.getSmallBitmap(photoPath2));
                        }
                        mBitmap1 = new WeakReference<Bitmap>(bitmap2);
                        if ("bank_front".equals(strFlag)) {
                            Drawable mDrawable = new BitmapDrawable(bitmap2);
                            bank_image.setImageDrawable(mDrawable);
                            String mPaths = saveCroppedImage(mBitmap1.get(), "bank_front");
                            if (mPaths != null && !mPaths.equals("")) {
                                upLoadBankCard(mPaths, "front");
                            }
                        } else if ("bank_back".equals(strFlag)) {
                            Drawable mDrawable = new BitmapDrawable(bitmap2);
                            bank_image_back.setImageDrawable(mDrawable);
                            String mPaths = saveCroppedImage(mBitmap1.get(), "bank_back");
                            if (mPaths != null && !mPaths.equals("")) {
                                upLoadBankCard(mPaths, "back");
                            }
                        }
                    } else {
                        Toast.makeText(weak.get(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        // super is called for every result, whether handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The generated proxy calls these methods on a grant or a denial. They do nothing, so the flow
     * goes on only when the user taps again.
     */
    @PermissionGrant(REQUEST_CODE_SDCARD)
    public void requestSdcardSuccess() {
    }

    @PermissionDenied(REQUEST_CODE_SDCARD)
    public void requestSdcardFailed() {
    }

    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
    }

    @PermissionGrant(REQUEST_CODE_WRITE_SETTINGS)
    public void requestWriteSettingSuccess() {
    }

    @PermissionDenied(REQUEST_CODE_WRITE_SETTINGS)
    public void requestWriteSettingFailed() {
    }

    @ShowRequestPermissionRationale(REQUEST_CODE_SDCARD)
    public void whyNeedSdCard() {
        // The proxy calls this when storage code 2 needs a rationale; it requests write storage
        // again without showing any explanation.
        MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the results to MPermissions, which dispatches by request code to the proxy's
        // grant or denied methods for this activity.
        MPermissions.onRequestPermissionsResult(weak.get(), requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
