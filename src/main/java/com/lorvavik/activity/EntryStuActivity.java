/*
 * Lets the user enter or edit one education record (school, degree, major, start and graduation
 * dates) and send it to the server. onCreate reads an optional MaxDegreePojo and a haveStu flag
 * from the intent, fills the form, then fetches the degree choices for the picker. Every text
 * change in the five fields reruns doSave, which sets the save button's colour and click listener
 * to match whether the form is complete and the dates pass DateUtil.compareDate. A valid save
 * sends a PUT when haveStu is true and a POST otherwise, and on status code "0" hands the record
 * back to the caller through startAc.
 */
package com.lorvavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.DictionaryPojo;
import com.lorvavik.Bean.MaxDegreePojo;
import com.lorvavik.Bean.StuPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EntryStuActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private RelativeLayout re_start_line,re_stu_line;
    private LinearLayout stu_back_line;
    /**
     * Degree labels shown by the wheel picker on tv_qua; it stays empty until getdictionary's
     * request succeeds, so opening the picker earlier passes an empty list.
     */
    private ArrayList<String> dictionarylist;
    private TextView tv_stu_save,tv_qua,tv_stu_deadline,tv_stu_startline;
    private EditText tv_school,tv_major;
    /**
     * Callbacks and helpers get the activity through weak.get() rather than a direct reference to
     * this.
     */
    private WeakReference<Activity> weak;
    private SweetAlertDialog loadDialog;
    /**
     * Existing record from the caller, or null when adding; its fields prefill the form and its id
     * becomes the StuPojo id used in the PUT path.
     */
    private MaxDegreePojo maPojo;
    /**
     * Chooses the request on save: true sends editStu (PUT on the record id), false or a missing
     * extra sends addStu (POST).
     */
    private boolean haveStu;
    private RelativeLayout default_bank_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_stu);
        ActivityUtil.activityList.add(EntryStuActivity.this);
        weak = new WeakReference(this);
        loadDialog = MyDialog.getLoadDialog(weak.get(),"正在加载");
        Intent intent = getIntent();
        if (intent != null) {
            maPojo = (MaxDegreePojo) intent.getSerializableExtra("maPojo");
            haveStu = intent.getBooleanExtra("haveStu",false);
        }
        // initView must run before doSave because doSave reads the views; the explicit doSave call
        // sets the button state for prefilled values, since the watchers are attached only after
        // the text is set.
        if(weak.get()!=null){
            initView(weak.get());
            doSave();
            getdictionary();
        }
    }

    private void initView(Activity object) {
        re_start_line = (RelativeLayout) object.findViewById(R.id.re_start_line);
        re_stu_line = (RelativeLayout) object.findViewById(R.id.re_stu_line);
        stu_back_line = (LinearLayout) object.findViewById(R.id.stu_back_line);
        tv_stu_save = (TextView) object.findViewById(R.id.tv_stu_save);
        tv_qua = (TextView) object.findViewById(R.id.tv_qua);
        tv_major = (EditText) object.findViewById(R.id.tv_major);
        tv_stu_deadline = (TextView) object.findViewById(R.id.tv_stu_deadline);
        tv_stu_startline = (TextView) object.findViewById(R.id.tv_stu_startline);
        tv_school = (EditText) object.findViewById(R.id.tv_school);
        default_bank_num = (RelativeLayout) object.findViewById(R.id.default_bank_num);
        dictionarylist = new ArrayList<>();
        // The prefilled text is set before addTextChangedListener runs, so these setText calls do
        // not trigger doSave by themselves.
        if(maPojo!=null){
            tv_school.setText(maPojo.getGraduation_school());
            tv_qua.setText(maPojo.getDegree());
            tv_major.setText(maPojo.getMajor());
            tv_stu_startline.setText(maPojo.getStart_year());
            tv_stu_deadline.setText(maPojo.getGraduation_year());
        }
        stu_back_line.setOnClickListener(EntryStuActivity.this);
        tv_stu_save.setOnClickListener(EntryStuActivity.this);
        tv_qua.setOnClickListener(EntryStuActivity.this);
        re_stu_line.setOnClickListener(EntryStuActivity.this);
        re_start_line.setOnClickListener(EntryStuActivity.this);
        // All five fields share this activity as watcher, so any text change in any of them,
        // including text written into the date or degree TextViews, reruns doSave.
        tv_school.addTextChangedListener(this);
        tv_major.addTextChangedListener(this);
        tv_stu_startline.addTextChangedListener(this);
        tv_stu_deadline.addTextChangedListener(this);
        tv_qua.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_start_line: //开始时间
                DialogUtil.showDateDialog(tv_stu_startline,weak.get());
                break;
            case R.id.re_stu_line: //结束时间
                DialogUtil.showDateDialog(tv_stu_deadline,weak.get());
                break;
            case R.id.stu_back_line: //返回
                weak.get().finish();
                break;
            case R.id.tv_qua: //学历
                // The picker gets dictionarylist as it is at click time, so it only offers the
                // degrees already loaded.
                WheelViews wheelViews = (WheelViews) findViewById(R.id.wheelviews);
                WheelUtil.getWheel(wheelViews,dictionarylist,tv_qua,weak.get()).show(v);
                break;
            case R.id.tv_stu_save:
                showToastShort("信息不完整请完善");
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
            // Recomputes the save button's state and listener after every single edit, not only
            // when the user presses save.
            doSave();
    }

    /** 保存 */
    private void doSave(){
        // The values are read fresh on each call and captured as finals by the listener below, so
        // a save builds its StuPojo from the text as of the last change.
        final String school = tv_school.getText().toString();
        final String qua = tv_qua.getText().toString();
        final String zhuanye = tv_major.getText().toString();
        final String startLine = tv_stu_startline.getText().toString();
        final String deadLine = tv_stu_deadline.getText().toString();
        // If any field is empty the button turns gray and a click only shows the
        // incomplete-information toast; this replaces any listener set earlier, including a
        // previously valid one.
        if(TextUtils.isEmpty(school) || TextUtils.isEmpty(qua) || TextUtils.isEmpty(zhuanye) || TextUtils.isEmpty(deadLine) || TextUtils.isEmpty(startLine)){
            tv_stu_save.setTextColor(Color.GRAY);
            tv_stu_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("信息不完整请完善");
                }
            });
        }
        // With all five filled, the date check decides the outcome: true gives a white button
        // whose click saves; false keeps it gray and shows the date-order toast at once as well as
        // on click, so each further edit while the dates stay in that order shows it again.
        if(!TextUtils.isEmpty(school) && !TextUtils.isEmpty(qua) && !TextUtils.isEmpty(zhuanye) && !TextUtils.isEmpty(deadLine) && !TextUtils.isEmpty(startLine)){
                boolean compareDateState =  DateUtil.compareDate(startLine,deadLine);
                if(compareDateState){
                    tv_stu_save.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_stu_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Argument order is school, degree, major, graduation date, start
                            // date, then the id, which is null when no maPojo was passed.
                            final StuPojo pojo = new StuPojo(school,qua,zhuanye,deadLine,startLine,maPojo != null ? maPojo.getId() : null);
                           if(haveStu){
                                editStu(pojo);
                           }else {
                                addStu(pojo);
                           }
                        }
                    });
                }else{
                    tv_stu_save.setTextColor(Color.GRAY);
                    tv_stu_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToastShort("毕业时间应在入学时间之后，请重新选择");
                        }
                    });
                    showToastShort("毕业时间应在入学时间之后，请重新选择");
                }
            }
    }

    /**
     * Loads the degree choices: shows the loading dialog, requests the dictionary of type "degree"
     * with the user id and session token read from shared preferences (empty string when missing),
     * and fills dictionarylist.
     */
    private void getdictionary(){
        if (loadDialog != null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        final RequestParams params = new RequestParams("https://api.sample-host.example/mobile/dictionary/list");
        params.addBodyParameter("uid", SharedPreferencesUtils.getString(weak.get(),"pk_user", ""));
        params.addBodyParameter("type", "degree");
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Status code "0" is success and "110" opens the token dialog; any other code
                    // leaves the list unchanged.
                    String code = json.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONArray arrays = json.getJSONArray("data");
                        for (int i = 0; i < arrays.length(); i++) {
                            // Each array element is converted to a DictionaryPojo through JsonUtil
                            // with a Gson TypeToken, and only its value is kept; entries are
                            // appended, never cleared, and this method runs only from onCreate.
                            DictionaryPojo categoryPojo = (DictionaryPojo) JsonUtil.fromJson(arrays.get(i).toString(), new TypeToken<DictionaryPojo>() {}.getType());
                            dictionarylist.add(categoryPojo.getValue());
                        }

                    }else if(code.equals("110")){
                        Context context = weak.get();
                        MyDialog.getTokenDialog(context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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


    /** 修改学历信息 */
    private void editStu(final StuPojo pojo){
        // Updates the record named by pojo's id: sends the five fields as body parameters with a
        // PUT, then on code "0" returns the record through startAc.
        if (loadDialog != null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        // The button stays disabled until onFinished re-enables it, which blocks a second
        // submission while this request is in flight.
        tv_stu_save.setEnabled(false);
        // The path holds the user id from preferences and the record id, which comes from maPojo
        // in the edit flow.
        String url = "https://api.sample-host.example/mobile/profile/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","") +"/education/"+pojo.getId();
        final RequestParams params = new RequestParams(url);
        params.addBodyParameter("graduation_school", pojo.getSchool());
        params.addBodyParameter("degree",  pojo.getQua());
        params.addBodyParameter("major", pojo.getZhuanye());
        params.addBodyParameter("start_year", pojo.getStartLine());
        params.addBodyParameter("graduation_year", pojo.getDeadline());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject status = json.getJSONObject("status");
                    String code = status.optString("code");
                    if("0".equals(code)){
                        startAc(pojo);
                    }else if(code.equals("110")){
                        Context context = weak.get();
                        MyDialog.getTokenDialog(context);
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
                tv_stu_save.setEnabled(true);
            }
        });
    }

    /**
     * Creates a new record for the current user with a POST carrying the same five fields; success
     * and failure are handled the same way as in editStu.
     */
    private void addStu(final StuPojo pojo){
        if (loadDialog != null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        // Disabled for the request's duration and re-enabled in onFinished, as in editStu.
        tv_stu_save.setEnabled(false);
        String url = "https://api.sample-host.example/mobile/profile/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","") +"/education";
        final RequestParams params = new RequestParams(url);
        params.addParameter("graduation_school", pojo.getSchool());
        params.addParameter("major", pojo.getZhuanye());
        params.addParameter("degree",  pojo.getQua());
        params.addParameter("start_year", pojo.getStartLine());
        params.addParameter("graduation_year", pojo.getDeadline());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject status = json.getJSONObject("status");
                    String code = status.optString("code");
                    if("0".equals(code)){
                        startAc(pojo);
                    }else if(code.equals("110")){
                        Context context = weak.get();
                        MyDialog.getTokenDialog(context);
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
                tv_stu_save.setEnabled(true);
            }
        });
    }

    /**
     * Hands the saved record back under the "StuPojo" extra with result code 2 and closes the
     * screen; it is reached only on status code "0".
     */
    private void startAc(StuPojo pojo){
        Intent intent = new Intent();
        intent.putExtra("StuPojo",pojo);
        setResult(2,intent);
        weak.get().finish();
    }
}
