/*
 * Collects a candidate's details for one recruitment record and posts them to the server as a
 * recommendation. onCreate reads the "objectId" and "type" extras, binds the views, shows the rows
 * that the type needs, then makes this activity the click listener for every tappable field.
 * Picker fields are filled by wheel and date dialogs rather than by typing, and the part-time type
 * text also decides whether the school row shows. Tapping save runs type-specific checks in
 * dealSave, and only when all of them pass does addRecommend send every field as a form POST,
 * closing the screen on success.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RecommendActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = "RecommendActivity";
    private ImageView ivBack;
    private TextView tvSave;
    private ConstraintLayout clPTType;
    private ConstraintLayout clSchool;
    private ConstraintLayout clGrade;
    private ConstraintLayout clMajor;
    private ConstraintLayout clAttendance;
    private ConstraintLayout clWorkLife;
    private ConstraintLayout clHolidaywork;
    private ConstraintLayout clFastestEntryDate;
    private EditText etName;
    private TextView tvGender;
    private EditText etPhone;
    private TextView tvPTType;
    private EditText etSchool;
    private EditText etGrade;
    private EditText etMajor;
    private EditText etAttendance;
    private TextView tvWorklife;
    private EditText etWorkExperience;
    private TextView tvHolidaywork;
    private TextView tvFastestEntryDate;
    private EditText etRemark;
    private SweetAlertDialog loadDialog;
    /**
     * Sent as "recruitId" in the POST body.
     */
    private String objectId;
    /**
     * Starts as the intent's job-type key and picks both the visible rows and the save rules; for
     * the part-time keys dealSave replaces it with the value looked up from the chosen type label,
     * so any later save branches on that looked-up value.
     */
    private String type;
    /**
     * Every listener and network callback reaches the activity through this reference rather than
     * through this.
     */
    private WeakReference<RecommendActivity> weak;
    private String workLife;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weak = new WeakReference<>(this);
        // Adds this instance to the shared static ActivityUtil.activityList.
        ActivityUtil.activityList.add(weak.get());
        setContentView(R.layout.activity_recommend);
        Intent intent = getIntent();
        // If an extra is absent, objectId or type stays null; a null type matches no key, so
        // dealShowTab shows only the fastest-entry-date row.
        if (intent != null) {
            objectId = intent.getStringExtra("objectId");
            type = intent.getStringExtra("type");
        }
        // Order matters: views must be bound before dealShowTab changes their visibility and
        // before initListener attaches to them.
        initView(weak.get());
        dealShowTab();
        initListener();
    }

    private void initView(RecommendActivity mActivity) {
        // Created once here, then shown and dismissed around each POST.
        loadDialog = MyDialog.getLoadDialog(mActivity, "正在加载");

        ivBack = mActivity.findViewById(R.id.iv_back);
        tvSave = mActivity.findViewById(R.id.tv_save);

        clPTType = mActivity.findViewById(R.id.cl_PTType);
        clSchool = mActivity.findViewById(R.id.cl_school);
        clGrade = mActivity.findViewById(R.id.cl_grade);
        clMajor = mActivity.findViewById(R.id.cl_major);
        clAttendance = mActivity.findViewById(R.id.cl_attendance);
        clWorkLife = mActivity.findViewById(R.id.cl_workLife);
        clHolidaywork = mActivity.findViewById(R.id.cl_Holidaywork);
        clFastestEntryDate = mActivity.findViewById(R.id.cl_fastestEntryDate);

        etName = mActivity.findViewById(R.id.et_name_content);
        tvGender = mActivity.findViewById(R.id.tv_gender_content);
        etPhone = mActivity.findViewById(R.id.et_phone_content);
        tvPTType = mActivity.findViewById(R.id.tv_PTType_content);
        etSchool = mActivity.findViewById(R.id.et_school_content);
        etGrade = mActivity.findViewById(R.id.et_grade_content);
        etMajor = mActivity.findViewById(R.id.et_major_content);
        etAttendance = mActivity.findViewById(R.id.et_attendance_content);
        tvWorklife = mActivity.findViewById(R.id.tv_workLife_content);
        etWorkExperience = mActivity.findViewById(R.id.et_workExperience_content);
        tvHolidaywork = mActivity.findViewById(R.id.tv_Holidaywork_content);
        tvFastestEntryDate = mActivity.findViewById(R.id.tv_fastestEntryDate_content);
        etRemark = mActivity.findViewById(R.id.et_remark_content);
    }

    /**
     * Only ever sets rows to VISIBLE, so rows not named for a type keep the visibility they
     * already had.
     */
    private void dealShowTab() {
        // The five part-time keys share one layout; for example "SOCIAL_PARTTIME" shows the type,
        // attendance and holiday-work rows and swaps the school and attendance hints.
        if ("PARTTIME".equals(type) || "SOCIAL_PARTTIME_HMT".equals(type) || "SOCIAL_PARTTIME".equals(type) || "STUDENT_PARTTIME".equals(type) || "STUDENT_PARTTIME_HMT".equals(type)) {
            clPTType.setVisibility(View.VISIBLE);
            clAttendance.setVisibility(View.VISIBLE);
            clHolidaywork.setVisibility(View.VISIBLE);
            etSchool.setHint(R.string.info_hint_school_choise);
            etAttendance.setHint(R.string.info_hint_attdence);
        } else if ("INTERN_HMT".equals(type) || "INTERN".equals(type)) {
            clSchool.setVisibility(View.VISIBLE);
            clGrade.setVisibility(View.VISIBLE);
            clMajor.setVisibility(View.VISIBLE);
            clAttendance.setVisibility(View.VISIBLE);
            clWorkLife.setVisibility(View.VISIBLE);
            clFastestEntryDate.setVisibility(View.VISIBLE);
            etSchool.setHint(R.string.info_hint_school);
            etAttendance.setHint(R.string.info_hint_attdence_choise);
        } else {
            clFastestEntryDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One activity object handles every click; tvPTType also gets this activity as its
     * TextWatcher, so picking a type toggles the school row.
     */
    private void initListener() {
        ivBack.setOnClickListener(weak.get());
        tvSave.setOnClickListener(weak.get());
        tvGender.setOnClickListener(weak.get());
        tvPTType.setOnClickListener(weak.get());
        tvPTType.addTextChangedListener(weak.get());
        tvWorklife.setOnClickListener(weak.get());
        tvHolidaywork.setOnClickListener(weak.get());
        tvFastestEntryDate.setOnClickListener(weak.get());
    }

    @Override
    public void onClick(View v) {
        // Calls the BaseActivity handler first, then handles this screen's view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                weak.get().finish();
                break;
            case R.id.tv_save:
                dealSave();
                break;
            case R.id.tv_PTType_content:
                // Each wheel uses the single R.id.wheelviews container and writes the chosen value
                // into the TextView passed to it.
                WheelUtil.getPTTypeWheel((WheelViews) weak.get().findViewById(R.id.wheelviews), tvPTType, weak.get()).show(v);
                break;
            case R.id.tv_gender_content:
                WheelUtil.getSexWheel((WheelViews) weak.get().findViewById(R.id.wheelviews), tvGender, weak.get()).show(v);
                break;
            case R.id.tv_workLife_content:
                WheelUtil.getWorkLifeWheel((WheelViews) weak.get().findViewById(R.id.wheelviews), tvWorklife, weak.get()).show(v);
                break;
            case R.id.tv_Holidaywork_content:
                WheelUtil.getHolidayworkWheel((WheelViews) weak.get().findViewById(R.id.wheelviews), tvHolidaywork, weak.get()).show(v);
                break;
            case R.id.tv_fastestEntryDate_content:
                // The date dialog writes the picked date into tvFastestEntryDate, which is sent as
                // "fastestEntryDate".
                DialogUtil.showDateDialog(tvFastestEntryDate, weak.get());
                break;
        }
    }

    /**
     * Each branch is an if/else chain, so only the first failing check shows a toast and nothing
     * is sent; name, gender, phone presence and phone format are checked in every branch.
     */
    private void dealSave() {
        if ("PARTTIME".equals(type) || "SOCIAL_PARTTIME_HMT".equals(type) || "SOCIAL_PARTTIME".equals(type) || "STUDENT_PARTTIME".equals(type) || "STUDENT_PARTTIME_HMT".equals(type)) {
            if (etName.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_name));
            } else if (tvGender.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_gender));
            } else if (etPhone.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_phone));
            } else if (!RegularUtil.isMobileNO(etPhone.getText().toString().trim())) {
                showToastShort(getString(R.string.info_err_phone));
            } else if (tvPTType.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_PTType));
            } else if (etAttendance.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_attendance));
            } else {
                // The key sent as "PTType" comes from looking up the displayed type label in
                // Global.getDic(), and it overwrites type.
                type = Global.getVlueByKey(tvPTType.getText().toString().trim(), Global.getDic());
                addRecommend();
            }
        } else if ("INTERN_HMT".equals(type) || "INTERN".equals(type)) {
            if (etName.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_name));
            } else if (tvGender.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_gender));
            } else if (etPhone.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_phone));
            } else if (!RegularUtil.isMobileNO(etPhone.getText().toString().trim())) {
                showToastShort(getString(R.string.info_err_phone));
            } else if (etSchool.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_school));
            } else if (etGrade.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_grade));
            } else if (etMajor.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_major));
            } else {
                // workLife is derived only when a work-life value has been picked; otherwise it is
                // reset to an empty string.
                if (tvWorklife.getText().toString().length() > 0) {
                    workLife = Global.getVlueByKey(tvPTType.getText().toString().trim(), Global.getDic());
                } else {
                    workLife = "";
                }
                addRecommend();
            }
        } else {
            // Types outside the part-time and intern keys need only the four common checks.
            if (etName.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_name));
            } else if (tvGender.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_gender));
            } else if (etPhone.getText().toString().trim().isEmpty()) {
                showToastShort(getString(R.string.info_empty_phone));
            } else if (!RegularUtil.isMobileNO(etPhone.getText().toString().trim())) {
                showToastShort(getString(R.string.info_err_phone));
            } else {
                addRecommend();
            }
        }
    }

    private void addRecommend() {
        // Shown only when not already showing, so a second tap on save does not stack another
        // dialog.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // The path ends with the stored "pk_user" value; with nothing stored it ends in a bare
        // slash.
        String url = "https://www.jobs-portal.example/mobile/recommend/addRecommend/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        // Every field is sent whatever the type, including rows hidden for this type, which send
        // whatever trimmed text they hold.
        params.addBodyParameter("recruitId", objectId);
        params.addBodyParameter("name", etName.getText().toString().trim());
        params.addBodyParameter("gender", tvGender.getText().toString().trim());
        params.addBodyParameter("mobile", etPhone.getText().toString().trim());
        // For part-time types this is the looked-up value from dealSave; otherwise it is the
        // original intent key.
        params.addBodyParameter("PTType", type);
        params.addBodyParameter("school", etSchool.getText().toString().trim());
        params.addBodyParameter("grade", etGrade.getText().toString().trim());
        params.addBodyParameter("major", etMajor.getText().toString().trim());
        params.addBodyParameter("attendance", etAttendance.getText().toString().trim());
        params.addBodyParameter("workLife", tvWorklife.getText().toString().trim());
        params.addBodyParameter("workExperience", etWorkExperience.getText().toString().trim());
        params.addBodyParameter("holidayWork", tvHolidaywork.getText().toString().trim());
        params.addBodyParameter("fastestEntryDate", tvFastestEntryDate.getText().toString().trim());
        params.addBodyParameter("remark", etRemark.getText().toString().trim());
        // The stored "pk_session" value goes in the token header.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // If "status" is missing or the reply is not JSON, a JSONException is caught
                    // and only logged, so no toast appears and the form stays open.
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Code "0" means success: toast, then close the form.
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), "推荐成功!", Toast.LENGTH_SHORT).show();
                        weak.get().finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        // Any other code keeps the form open and filled, with a message, so the
                        // user can press save again.
                        Toast.makeText(weak.get(), "推荐失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error only toasts; the form keeps its input and onFinished still
                // dismisses the dialog.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so dismissing here covers every outcome.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fires as tvPTType changes: an exact match with the student part-time label shows the school
     * row, and any other label hides it, so switching away from that label hides the row again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ("学生兼职".equals(s.toString())) {
            clSchool.setVisibility(View.VISIBLE);
        } else {
            clSchool.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
