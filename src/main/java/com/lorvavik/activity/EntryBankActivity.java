/*
 * Collects a staff member's bank card (holder, card number, bank and the card's city), sends it to
 * the server with a PUT and returns the entered BankPojo to the caller with result code 2.
 * onCreate reads the staff id, a remark, an earlier BankPojo, a StPerBean and an optional list of
 * allowed bank and city pairs from the Intent, prefills the fields and then wires the listeners.
 * Every edit of the bank, holder or city field reruns doSave, which decides whether the save
 * button works. A card number of 16 or more characters starts a lookup that fills bank and city,
 * and that fill reruns doSave. bankP and bankC hold the province and city the picker opens on.
 */
package com.lorvavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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
import com.lorvavik.Bean.StPerBean;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener for the back row and the bank field, and as the shared text watcher
 * for the bank, holder and city fields; the card-number field gets a watcher of its own.
 */
public class EntryBankActivity extends BaseActivity implements OnClickListener, TextWatcher {
    private LinearLayout bank_back_line;
    private TextView tv_bank_save;
    private TextView tv_bank_remark, baseinfo_bank, baseinfo_bank_city;
    private EditText baseinfo_bank_holder, baseinfo_bank_num;
    /**
     * bankP and bankC are the province and city the picker preselects. They go back to 北京市
     * whenever bank and city are cleared, and are otherwise set by the lookup, the picker or the
     * prefilled BankPojo.
     */
    private String bank_remark, bankP, bankC, bankNumber;
    private String staffId;
    private BankPojo pojo;
    private StPerBean bean;
    /**
     * Allowed bank and city pairs; null or empty means any complete entry may be saved.
     */
    private ArrayList<BankCityPojo> banklist;
    /**
     * Must be initialised with this activity, as onCreate does, before showCityChoise opens it.
     */
    CityPickerView mPicker = new CityPickerView();
    /**
     * All view lookups and dialogs go through this reference; onCreate skips setup entirely if it
     * is already cleared.
     */
    private WeakReference<Activity> weak;
    private SweetAlertDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_bank);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<Activity>(EntryBankActivity.this);
        // Created once here, then shown and dismissed around each save request in startAc.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
            bank_remark = intent.getStringExtra("bank_remark");
            pojo = (BankPojo) intent.getSerializableExtra("pojo");
            bean = (StPerBean) intent.getSerializableExtra("bean");
            banklist = (ArrayList<BankCityPojo>) intent.getSerializableExtra("banklist");
        }
        // The picker is initialised before the views so that a later tap on the city field can
        // open it.
        mPicker.init(this);
        if (weak.get() != null) {
            initView(weak);
            // doSave runs once before any watcher is attached, so the save button starts in the
            // right state for prefilled data; initView's setText calls fire no watcher.
            doSave();
            initListener();
        }
    }


    /**
     * Only sets the save button's colour and click action from the current field values and sends
     * nothing itself. The click listeners capture the values read here, so a later edit must rerun
     * doSave to refresh them.
     */
    private void doSave() {
        final String bank = baseinfo_bank.getText().toString();
        final String bankHolder = baseinfo_bank_holder.getText().toString();
        final String bankNum = baseinfo_bank_num.getText().toString();
        final String bankCity = baseinfo_bank_city.getText().toString();
        // The city text gets a 市 suffix for matching against list cities: 杭州 becomes 杭州市. A text
        // that already ends in 市 gets a second one, and it then matches only through the list city
        // being contained in it.
        String paramcity = bankCity + "市";
        boolean openaccountFlag = false;
        // All four fields must be non-empty and the card number at least 16 characters long.
        // Otherwise the button turns grey and only shows an incomplete-information toast.
        if (!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(bankHolder) && !TextUtils.isEmpty(bankNum) && !TextUtils.isEmpty(bankCity) && bankNum.length() >= 16) {
            // Without a list of allowed pairs, any complete entry is accepted, and the return
            // skips the mismatch handling below.
            if (banklist == null || banklist.size() == 0) {
                tv_bank_save.setTextColor(Color.WHITE);
                tv_bank_save.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BankPojo pojo = new BankPojo();
                        pojo.setBank(bank);
                        pojo.setBankHolder(bankHolder);
                        pojo.setBankNum(bankNum);
                        pojo.setBankCity(bankCity);
                        startAc(pojo, bankHolder, bankNum, bank, bankCity);
                    }
                });
                return;
            }
            // A pair matches when the bank names contain one another in either direction, and the
            // suffixed city and the list city do the same; for example 中国工商银行 matches a list bank
            // of 工商银行. The first match enables saving and ends the loop.
            for (BankCityPojo temp : banklist) {
                if ((bank.indexOf(temp.getBank()) != -1 || temp.getBank().indexOf(bank) != -1)
                        && (paramcity.indexOf(temp.getCity()) != -1 || temp.getCity().indexOf(paramcity) != -1)) {
                    tv_bank_save.setTextColor(Color.WHITE);
                    tv_bank_save.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BankPojo pojo = new BankPojo();
                            pojo.setBank(bank);
                            pojo.setBankHolder(bankHolder);
                            pojo.setBankNum(bankNum);
                            pojo.setBankCity(bankCity);
                            startAc(pojo, bankHolder, bankNum, bank, bankCity);
                        }
                    });
                    openaccountFlag = true;
                    break;
                }
            }
        } else {
            tv_bank_save.setTextColor(Color.GRAY);
            tv_bank_save.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToastShort("信息不完整请完善");
                }
            });
            return;
        }

        // Reached only with complete input and a non-empty list with no match. The button turns
        // grey, and a click says the card doesn't meet the shop's requirements.
        if (!openaccountFlag) {
            tv_bank_save.setTextColor(Color.GRAY);
            tv_bank_save.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToastShort("银行卡信息不符合店铺要求，请提供符合要求的银行卡信息");
                }
            });
        }

    }

    /**
     * Looks up bank and city from the typed card number. Code "0" with a card fills both fields. "110" shows
     * the token dialog. Any other code, a JSON error, a network error or a cancellation clears
     * both fields and resets the picker's default to 北京市. Each setText here fires the field
     * watchers, which call doSave again.
     */
    private void getBankName() {
        // bankNumber is set, already trimmed, by the card-number watcher just before this call and
        // is appended to the path as it stands.
        String url = "https://www.service.example/mobile/staff/bankInfo/" + bankNumber;
        RequestParams entity = new RequestParams(url);
        // The token header comes from SharedPreferencesUtils.getString with an empty string as the
        // default.
        entity.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        BankInfoPojo pojo = (BankInfoPojo) JsonUtil.fromJson(data.toString(), new TypeToken<BankInfoPojo>() {
                        }.getType());
                        // A code-0 reply whose bankcard is empty counts as an invalid number and
                        // resets the fields just as a failure does.
                        if (pojo.getBankcard().isEmpty()) {
                            showToastShort("请输入正确的银行卡号!");
                            baseinfo_bank.setText("");
                            baseinfo_bank_city.setText("");
                            bankP = "北京市";
                            bankC = "北京市";
                        } else {
                            baseinfo_bank.setText(pojo.getBank());
                            bankP = pojo.getProvince();
                            bankC = pojo.getCity();
                            // Equal province and city names are shown once; otherwise they are
                            // joined, so 浙江省 and 杭州市 give 浙江省杭州市.
                            if (pojo.getProvince().equals(pojo.getCity())) {
                                baseinfo_bank_city.setText(pojo.getCity());
                            } else {
                                baseinfo_bank_city.setText(pojo.getProvince() + pojo.getCity());
                            }
                        }
                    } else if (code.equals("110")) {
                        // Code 110 shows the token dialog and leaves the bank and city fields as
                        // they are.
                        MyDialog.getTokenDialog(weak.get());
                    } else {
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

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToastShort("请输入正确的银行卡号!");
                baseinfo_bank.setText("");
                baseinfo_bank_city.setText("");
                bankP = "北京市";
                bankC = "北京市";
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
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
     * The bank, holder and city fields share this activity's watcher. The card-number field gets
     * its own watcher and a key listener, and the city field a click handler that opens the
     * picker.
     */
    private void initListener() {

        bank_back_line.setOnClickListener(this);
        baseinfo_bank.setOnClickListener(this);
        baseinfo_bank_holder.addTextChangedListener(this);
        baseinfo_bank.addTextChangedListener(this);
        baseinfo_bank_city.addTextChangedListener(this);
        baseinfo_bank_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves 16 or more characters starts a new lookup, so typing a
                // 19-digit number one digit at a time sends four requests, for lengths 16 to 19.
                // Shorter input clears bank and city, and their watchers then rerun doSave.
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
        //点击删除号码的时候，将所选择的省和市清空
        baseinfo_bank_num.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // A delete key press clears bank and city at once; returning false still lets the
                // field handle the key and delete the character.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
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

        baseinfo_bank_city.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it doesn't cover the picker.
                KeyBordUtil.hideKeyBord(weak.get(), baseinfo_bank_city);
                showCityChoise();
            }
        });

    }

    /**
     * The config is rebuilt on every opening so the wheels start at the current bankP and bankC,
     * with province and city wheels only.
     */
    private void showCityChoise() {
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
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                // A selection updates bankP, bankC and the city text, formatted the same way as a
                // lookup result; setting the text reruns doSave through the watcher.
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

            // Cancelling leaves the fields and bankP and bankC unchanged.
            @Override
            public void onCancel() {
            }

        });
        mPicker.showCityPicker();
    }

    /**
     * Binds the views through the weak reference and prefills them from the passed BankPojo. The
     * holder falls back to the StPerBean's name when the pojo's holder is empty. No watcher is
     * attached yet, so these setText calls neither start a lookup nor rerun doSave.
     */
    private void initView(WeakReference<Activity> weak) {

        bank_back_line = (LinearLayout) weak.get().findViewById(R.id.bank_back_line);
        tv_bank_save = ((TextView) weak.get().findViewById(R.id.tv_bank_save));
        tv_bank_remark = ((TextView) weak.get().findViewById(R.id.tv_bank_remark));
        baseinfo_bank = ((TextView) weak.get().findViewById(R.id.baseinfo_bank));
        baseinfo_bank_city = ((TextView) weak.get().findViewById(R.id.baseinfo_bank_city));
        baseinfo_bank_holder = ((EditText) weak.get().findViewById(R.id.baseinfo_bank_holder));
        baseinfo_bank_num = ((EditText) weak.get().findViewById(R.id.baseinfo_bank_num));

        tv_bank_remark.setText(bank_remark);
        if (pojo != null) {
            baseinfo_bank.setText(pojo.getBank());
            if (!TextUtils.isEmpty(pojo.getBankHolder())) {
                baseinfo_bank_holder.setText(pojo.getBankHolder());
            } else {
                if (bean != null) {
                    baseinfo_bank_holder.setText(bean.getName());
                }
            }
            baseinfo_bank_num.setText(pojo.getBankNum());
            if (pojo.getBankNum() != null) {
                baseinfo_bank_city.setText(pojo.getBankCity());
                // The order matters: 省 is tried before 自治区, then 市, then Hong Kong and Macau. The
                // split happens after the first marker, which stays at the end of bankP; a city
                // of its own (上海市) is both bankP and bankC, as the picker names it.
                if (pojo.getBankCity() != null && -1 != pojo.getBankCity().indexOf("省")) {//截取省份
                    // For example, 浙江省杭州市 gives 浙江省 and 杭州市.
                    bankP = pojo.getBankCity().substring(0, pojo.getBankCity().indexOf("省") + 1);
                    bankC = pojo.getBankCity().substring(pojo.getBankCity().indexOf("省") + 1);
                } else if (pojo.getBankCity() != null && -1 != pojo.getBankCity().indexOf("自治区")) {//截取自治区
                    // The offset of 3 is the length of 自治区, so 广西壮族自治区南宁市 splits into 广西壮族自治区 and
                    // 南宁市.
                    bankP = pojo.getBankCity().substring(0, pojo.getBankCity().indexOf("自治区") + 3);
                    bankC = pojo.getBankCity().substring(pojo.getBankCity().indexOf("自治区") + 3);
                } else if (pojo.getBankCity() != null && -1 != pojo.getBankCity().indexOf("市")) {//截取省份
                    bankP = pojo.getBankCity().substring(0, pojo.getBankCity().indexOf("市") + 1);
                    bankC = bankP;
                } else if (pojo.getBankCity() != null && (-1 != pojo.getBankCity().indexOf("香港") || -1 != pojo.getBankCity().indexOf("澳门"))) {
                    // The first two characters become bankP and the rest become bankC.
                    bankP = pojo.getBankCity().substring(0, 2);
                    bankC = pojo.getBankCity().substring(2);
                }
            } else {
                // A pojo without a card number clears the city and resets the picker's default.
                baseinfo_bank_city.setText("");
                bankP = "北京市";
                bankC = "北京市";
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * When the bank field reads 其他, a dialog opens for typing a bank name, and doSave is skipped.
     * Any other change reruns doSave. The dialog writes back into the same field, which fires this
     * watcher again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if ("其他".equals(baseinfo_bank.getText().toString())) {
            showEditBankDialog();
        } else {
            doSave();
        }
    }

    /**
     * Both buttons hide the keyboard first. Cancel, or confirm with empty trimmed text, clears the
     * bank field; confirm with text puts that text in the field.
     */
    private void showEditBankDialog() {
        final SweetAlertDialog popEditTextDialog = MyDialog.getBankDialog(weak.get(), "请输入开户银行");
        popEditTextDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                //关闭隐藏软键盘
                KeyBordUtil.hideKeyBord(weak.get(), popEditTextDialog.getEditView());
                baseinfo_bank.setText("");
                popEditTextDialog.dismiss();
            }
        });
        popEditTextDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                //关闭隐藏软键盘
                KeyBordUtil.hideKeyBord(weak.get(), popEditTextDialog.getEditView());
                if (popEditTextDialog.trimText != null && popEditTextDialog.trimText.length() > 0) {
                    baseinfo_bank.setText(popEditTextDialog.trimText);
                    popEditTextDialog.dismiss();
                } else {
                    baseinfo_bank.setText("");
                    popEditTextDialog.dismiss();
                }
            }
        });
        popEditTextDialog.show();
    }


    @Override
    public void onClick(View view) {
        // The back row ends the activity with RESULT_CANCELED. A tap on the bank field shows the
        // bank wheel from the layout's wheelviews view, bound to baseinfo_bank.
        switch (view.getId()) {
            case R.id.bank_back_line:
                finish();
                setResult(RESULT_CANCELED);
                break;
            case R.id.baseinfo_bank:
                View view2 = weak.get().findViewById(R.id.wheelviews);
                WheelViews wheelviews = (WheelViews) view2;
                WheelUtil.getBankWheel(wheelviews, baseinfo_bank, weak.get()).show(view);
                break;
        }
    }


    /**
     * Sends the values as body parameters of a PUT to the staff's account path with the session
     * token header, and shows loadDialog until onFinished. The bankPojo argument reaches the
     * caller only on code 0, under the extra key BankPojo with result code 2, after which the
     * activity finishes.
     */
    private void startAc(final BankPojo bankPojo, String bankHolder, String bankNum, String bank, String bankCity) {

        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }

        String url = "https://www.service.example/mobile/staff/account/" + staffId;
        RequestParams entity = new RequestParams(url);
        entity.addBodyParameter("number", bankNum);
        entity.addBodyParameter("bankName", bank);
        entity.addBodyParameter("holder", bankHolder);
        entity.addBodyParameter("bankCity", bankCity);
        entity.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), "银行卡信息保存成功!", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("BankPojo", bankPojo);
                        setResult(2, data);
                        weak.get().finish();
                    } else if (code.equals("110")) {
                        // Code 110 shows the token dialog, and the activity stays open.
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        // Any other code, like a JSON error, only shows a failure toast and leaves
                        // the form intact, so the user can save again.
                        Toast.makeText(weak.get(), "银行卡信息保存失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(weak.get(), "银行卡信息保存失败!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only shows a toast; cancellation does nothing beyond onFinished.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                // Runs after every outcome, so the loading dialog never stays up after a request.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

            }
        });

    }


}
