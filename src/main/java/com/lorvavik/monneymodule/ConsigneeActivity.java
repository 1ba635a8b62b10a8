/*
 * Edits one consignee address. The intent's "type" extra picks a mode, initData fills the form
 * from the object passed in, and onClick routes taps to the region picker, the default toggle,
 * save or delete. A region can only be chosen through showCityChoise, which stores the picked ids
 * in currentProCode/currentCityCode/currentDisCode and the picked names in
 * addressP/addressC/addressD. The requests send the ids; the names only set where the picker
 * wheels start. doSave checks the form and calls updateReceiver in "edit" mode or addReceiver
 * otherwise, and on success either one returns the server's copy to the caller with result code 2.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.lorvavik.Bean.OrderPojo;
import com.lorvavik.Bean.RecInfoPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.utils.StringUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConsigneeActivity extends BaseActivity implements TextWatcher {

    private LinearLayout ll_consignee_back;
    private ImageView iv_defult_address;
    private TextView tv_address_city;
    private TextView tv_delete_consignee;
    /**
     * Starts off, so a new address is sent with default 0 unless the toggle is tapped; in the
     * editing branch initData copies the stored flag instead.
     */
    private boolean isDefult = false;
    private String name;
    private String phone;
    private String city;
    private String detail;
    private EditText et_consignee_name;
    private EditText et_consignee_phone;
    private EditText et_consignee_address_detail;
    private TextView tv_commit;
    private String type;
    private TextView tv_consignee_title;
    /**
     * Set only in "sup" mode, where it supplies the name, phone and receiverId shown on the form.
     */
    private OrderPojo.ReceiverPojo receiverPojo;
    /**
     * Set from the intent in the last initData branch, and replaced by the server's copy after a
     * successful save; in "new" and "sup" mode it stays null, so the picker callbacks skip their
     * address updates.
     */
    private RecInfoPojo recInfoPojo;
    /**
     * Sent by updateReceiver and deleteReceiver to identify the stored address; initData sets it
     * in every mode except "new".
     */
    private String receiverId;
    /**
     * Region ids, not display names: these three go into the province, city and district request
     * parameters and change only in initData and the picker callbacks.
     */
    private String currentProCode;
    private String currentCityCode;
    private String currentDisCode;
    private GoogleApiClient client;
    private WeakReference<ConsigneeActivity> weak ;
    /**
     * Region names passed to CityConfig so the wheels open on the stored address, on the fixed
     * start names initData uses when no address is stored, or on the last pick.
     */
    private String addressP;
    private String addressC;
    private String addressD;

    /**
     * Created with the activity; onCreate calls init on it before any listener exists, so it is
     * ready by the first tap on the city text.
     */
    CityPickerView mPicker=new CityPickerView();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignee);
        weak = new WeakReference<>(this);
        mPicker.init(this);
        // initView must run first, because initData writes into the views it looks up and
        // initListener attaches to them.
        initView();
        initData();
        initListener();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ll_consignee_back = (LinearLayout) findViewById(R.id.ll_consignee_back);
        iv_defult_address = (ImageView) findViewById(R.id.iv_defult_address);
        tv_address_city = (TextView)findViewById(R.id.tv_address_city);
        tv_delete_consignee = (TextView) findViewById(R.id.tv_delete_consignee);
        et_consignee_name = (EditText) findViewById(R.id.et_consignee_name);
        et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
        et_consignee_address_detail = (EditText) findViewById(R.id.et_consignee_address_detail);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_consignee_title = (TextView) findViewById(R.id.tv_consignee_title);
    }

    /**
     * Any type other than "new" or "sup", including "edit", takes the last branch, which expects a
     * RecInfoPojo under "pojo" in the extras.
     */
    private void initData() {
        Intent intent = getIntent();
        if(intent != null){
            type = intent.getStringExtra("type");
            if("new".equals(type)){
                tv_consignee_title.setText("新建收货地址");
                tv_delete_consignee.setVisibility(View.GONE);
            }else if("sup".equals(type)){
                tv_delete_consignee.setVisibility(View.GONE);
                // This branch fills only name and phone from an OrderPojo.ReceiverPojo; the region
                // ids, region names, detail and default flag are not set here.
                receiverPojo = (OrderPojo.ReceiverPojo) intent.getExtras().get("pojo");
                receiverId = receiverPojo.getId();
                et_consignee_name.setText(receiverPojo.getName());
                // The phone passes through StringUtil.turnMobile before display, and doSave later
                // reads this displayed text back as the phone it sends.
                et_consignee_phone.setText(StringUtil.turnMobile(receiverPojo.getMobile()));
            }else{
                tv_delete_consignee.setVisibility(View.VISIBLE);
                recInfoPojo = (RecInfoPojo) intent.getExtras().get("pojo");
                receiverId = recInfoPojo.getId();
                et_consignee_name.setText(recInfoPojo.getName());
                et_consignee_phone.setText(StringUtil.turnMobile(recInfoPojo.getMobile()));
                // The stored address supplies both the ids sent on save and the titles shown in
                // the city text and used as the picker's start position.
                if(recInfoPojo.getAddress() != null){
                    currentProCode = recInfoPojo.getAddress().getProvince();
                    currentCityCode = recInfoPojo.getAddress().getCity();
                    currentDisCode = recInfoPojo.getAddress().getDistrict();
                    tv_address_city.setText(recInfoPojo.getAddress().getProvinceTitle()+recInfoPojo.getAddress().getCityTitle()+recInfoPojo.getAddress().getDistrictTitle());
                    addressP = recInfoPojo.getAddress().getProvinceTitle();
                    addressC = recInfoPojo.getAddress().getCityTitle();
                    addressD = recInfoPojo.getAddress().getDistrictTitle();
                }else {
                    tv_address_city.setText("");
                    addressP = "北京市";
                    addressC = "北京市";
                    addressD = "东城区";
                }
                if(recInfoPojo.getAddress() != null){
                    et_consignee_address_detail.setText(recInfoPojo.getAddress().getDetail());
                }
                // The stored flag sets both isDefult and the toggle image so they agree from the
                // start; onClick keeps them in step afterwards.
                if(recInfoPojo.getDefult()){
                    isDefult = true;
                    iv_defult_address.setBackgroundResource(R.drawable.defult_open);
                }else {
                    isDefult = false;
                    iv_defult_address.setBackgroundResource(R.drawable.defult_close);
                }
            }
        }
    }

    private void initListener() {
        // The activity itself is the click listener for all five views, and onClick tells them
        // apart by view id.
        ll_consignee_back.setOnClickListener(this);
        iv_defult_address.setOnClickListener(this);
        tv_address_city.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_delete_consignee.setOnClickListener(this);
    }
    /**
     * Reads name, phone and detail, which doSave fills just before calling, plus the current
     * region ids. The "pk_user" id goes into the path and the "pk_session" token into a header,
     * and both fall back to an empty string when missing.
     */
    private void addReceiver() {
        String urlStr = "https://www.shop-backend.example/mobile/order/addReceiver/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(urlStr);
        params.addParameter("name", name);
        params.addParameter("mobile", phone);
        params.addParameter("province", currentProCode);
        params.addParameter("city", currentCityCode);
        params.addParameter("district", currentDisCode);
        params.addParameter("detail", detail);
        // The default flag goes to the server as 1 or 0, not as a boolean.
        if (isDefult) {
            params.addParameter("default", 1);
        } else {
            params.addParameter("default", 0);
        }
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            // Each request gets its own callback instance, so saved starts false every time and
            // only a status code of "0" with a parsable data object sets it.
            private boolean saved;
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing "status" or "data" object, or a body that is not JSON, throws
                    // JSONException, which is caught and printed; saved stays false and the form
                    // stays open.
                    JSONObject statusCode = jsonObject.getJSONObject("status");
                    String code = statusCode.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The TypeToken carries the target type to JsonUtil.fromJson, and the
                        // result replaces recInfoPojo so that onFinished hands the server's
                        // version to the caller.
                        recInfoPojo = (RecInfoPojo) JsonUtil.fromJson(data.toString(), new TypeToken<RecInfoPojo>() {
                        }.getType());
                        saved = true;
                    } else if (code.equals("110")) {
                        // Status code "110" opens the token dialog, and onFinished leaves the
                        // screen open.
                        MyDialog.getTokenDialog(ConsigneeActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure only shows a toast; onFinished then sees saved as false and
                // leaves the user's input in place.
                Toast.makeText(ConsigneeActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after onSuccess, onError or onCancelled alike, but the screen
                // closes with result code 2 only when the status code was "0" and recInfoPojo
                // holds the server's copy. Otherwise it stays open with the user's input.
                if (!saved) return;
                Intent intent = new Intent(ConsigneeActivity.this,RecListActivity.class);
                intent.putExtra("recInfo",recInfoPojo);
                setResult(2 ,intent);
                finish();
            }
        });
    }
    /**
     * Sends the same parameters as addReceiver plus receiverId, which initData took from the
     * passed object; doSave routes here only when type is "edit".
     */
    private void updateReceiver() {
        String urlStr = "https://www.shop-backend.example/mobile/order/updateReceiver/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(urlStr);
        params.addParameter("receiverId", receiverId);
        params.addParameter("name", name);
        params.addParameter("mobile", phone);
        params.addParameter("province", currentProCode);
        params.addParameter("city", currentCityCode);
        params.addParameter("district", currentDisCode);
        params.addParameter("detail", detail);
        if (isDefult) {
            params.addParameter("default", 1);
        } else {
            params.addParameter("default", 0);
        }
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            // This callback keeps its own saved flag, separate from addReceiver's, and it follows
            // the same rule of being set only on status code "0".
            private boolean saved;
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject statusCode = jsonObject.getJSONObject("status");
                    String code = statusCode.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        recInfoPojo = (RecInfoPojo) JsonUtil.fromJson(data.toString(), new TypeToken<RecInfoPojo>() {
                        }.getType());
                        saved = true;
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(ConsigneeActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ConsigneeActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (!saved) return;
                Intent intent = new Intent(ConsigneeActivity.this,RecListActivity.class);
                intent.putExtra("recInfo",recInfoPojo);
                setResult(2 ,intent);
                finish();
            }
        });
    }
    /**
     * Sends only receiverId, with the same user path segment and token header as the save
     * requests.
     */
    private void deleteReceiver() {
        String urlStr = "https://www.shop-backend.example/mobile/order/deleteReceiver/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(urlStr);
        params.addParameter("receiverId", receiverId);
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject statusCode = jsonObject.getJSONObject("status");
                    String code = statusCode.optString("code");
                    if (code.equals("0")) {
                        // Reading data throws JSONException when the object is absent, and the
                        // catch below prints it.
                        jsonObject.getJSONObject("data");
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(ConsigneeActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ConsigneeActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Unlike the save callbacks, this closes the screen in every outcome and sets no
                // result, so the caller receives the default canceled result.
                finish();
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
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first for every view, and then the switch acts on
        // this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_consignee_back:
                finish();
                break;
            case R.id.iv_defult_address:
                // Each tap flips isDefult and the image together; the flag is sent only when
                // commit is pressed.
                if (isDefult) {
                    iv_defult_address.setBackgroundResource(R.drawable.defult_close);
                    isDefult = false;
                } else {
                    iv_defult_address.setBackgroundResource(R.drawable.defult_open);
                    isDefult = true;
                }
                break;
            case R.id.tv_address_city:
                KeyBordUtil.hideKeyBord(weak.get(),tv_address_city);
                showCityChoise();
                break;
            case R.id.tv_commit:
                doSave();
                break;
            case R.id.tv_delete_consignee:
                // The delete request starts only from the dialog's confirm button, after the
                // dialog is dismissed; the button itself is visible only in the last initData
                // branch.
                final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak.get(),"确定要删除当前收货地址吗？");
                choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        choiseDialog.dismiss();
                        deleteReceiver();
                    }
                });
                choiseDialog.show();
                break;
        }
    }

    private void showCityChoise() {
        // PRO_CITY_DIS makes the user pick all three levels, and the wheels open on addressP,
        // addressC and addressD.
        CityConfig cityConfig=new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#585858")
                .titleBackgroundColor("#EEEEEE")
                .confirTextColor("#585858")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(false)
                .visibleItemsCount(5)
                .province(addressP)
                .city(addressC)
                .district(addressD)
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
                // All three levels must be present, otherwise the pick is ignored and the previous
                // text, ids and names stay.
                if(province != null &&city != null && district != null){
                    tv_address_city.setText(province.getName()+city.getName()+district.getName());
                    currentProCode = province.getId();
                    currentCityCode = city.getId();
                    currentDisCode = district.getId();
                    addressP = province.getName();
                    addressC = city.getName();
                    addressD = district.getName();
                    // onCancel restores the ids from recInfoPojo's address, so writing the pick
                    // into it here keeps that pick. For example, if the stored province is A and
                    // the user picks B, then reopens the picker and cancels, currentProCode stays
                    // B.
                    if(recInfoPojo != null && recInfoPojo.getAddress() != null){
                        RecInfoPojo.AddressPojo address = recInfoPojo.getAddress();
                        address.setProvince(province.getId());
                        address.setCity(city.getId());
                        address.setDistrict(district.getId());
                        recInfoPojo.setAddress(address);
                    }
                }
            }

            @Override
            public void onCancel() {
                // When recInfoPojo or its address is null, a cancel leaves the current ids as they
                // are.
                if(recInfoPojo != null && recInfoPojo.getAddress() != null){
                    currentProCode = recInfoPojo.getAddress().getProvince();
                    currentCityCode = recInfoPojo.getAddress().getCity();
                    currentDisCode = recInfoPojo.getAddress().getDistrict();
                }
            }
        });
        mPicker.showCityPicker();
    }

    /**
     * All four inputs are trimmed, so a field of only spaces counts as empty. For example, a
     * detail of "   " trims to "", detailEmpty is true, and the incomplete-form toast shows with
     * no request sent. The city text is only checked for emptiness; the request carries the region
     * ids.
     */
    private void doSave() {
        name = et_consignee_name.getText().toString().trim();
        city = tv_address_city.getText().toString().trim();
        phone = et_consignee_phone.getText().toString().trim();
        detail = et_consignee_address_detail.getText().toString().trim();
        boolean address = tv_address_city.getText().toString().trim().isEmpty();
        boolean nameEmpty = et_consignee_name.getText().toString().trim().isEmpty();
        boolean mobile = et_consignee_phone.getText().toString().trim().isEmpty();
        boolean detailEmpty = et_consignee_address_detail.getText().toString().trim().isEmpty();
        if (!address && !nameEmpty && !mobile && !detailEmpty) {
            // The phone format is checked only after all four fields are present, and a failure
            // returns before any request starts.
            if (!RegularUtil.isMobileNO(phone)) {
                showToastShort("手机号码格式不正确");
                return;
            }
            // Only "edit" updates. "new", "sup" and any other type add a new address, so in "sup"
            // mode receiverId is not sent.
            if ("edit".equals(type)) {
                updateReceiver();
            } else {
                addReceiver();
            }
        } else {
            Toast.makeText(weak.get(), "信息不完整请完善", Toast.LENGTH_SHORT).show();
        }
    }
}
