/*
 * Loads the staff member's onboarding record into bean, then derives the four step labels from it
 * each time a load finishes. Tapping a step first asks stepBefore for an earlier step that is
 * still missing, then opens that step's screen with values copied from bean and from this screen's
 * own extras. A return from the upload step with result 6 finishes this screen with 6; every other
 * return reloads the record. bean stays null until a load succeeds, and until then a tap on a step
 * only retries the load.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.BankPojo;
import com.lorvavik.Bean.StPerBean;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.minemodule.MyBankActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 入职：依次完成基本信息、身份确认、银行卡信息、资料上传与协议签署。
 * 从首页“入职”、消息（Entry）和我的报名（SignRecordActivity）进入；资料提交成功后返回 6。
 */
public class GoJobActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes tag each step screen. onActivityResult tests only REQUEST_SOURCE; a
     * return from any other step just reloads the record.
     */
    private static final int REQUEST_BASIC = 1;
    private static final int REQUEST_IDENTITY = 2;
    private static final int REQUEST_BANK = 3;
    private static final int REQUEST_SOURCE = 4;

    private LinearLayout ll_back_gojob;
    private RelativeLayout rl_step_basic;
    private RelativeLayout rl_step_identity;
    private RelativeLayout rl_step_bank;
    private RelativeLayout rl_step_source;
    private TextView tv_step_basic;
    private TextView tv_step_identity;
    private TextView tv_step_bank;
    private TextView tv_step_source;

    private WeakReference<GoJobActivity> weak;
    private SweetAlertDialog loadDialog;

    private String staffId;
    private String ouId;
    /**
     * 报名记录的状态（R*），从我的报名进入时才有
     */
    private String status;
    /**
     * Defaults to true when the extra is absent. When false, every step screen is opened read-only
     * through isFixed.
     */
    private boolean canEdit;
    private boolean offline;
    private StPerBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_job);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
            ouId = intent.getStringExtra("ouId");
            canEdit = intent.getBooleanExtra("canEdit", true);
            offline = intent.getBooleanExtra("offline", false);
            status = intent.getStringExtra("status");
        }
        initView();
        getStaffInfo();
    }

    private void initView() {
        ll_back_gojob = (LinearLayout) findViewById(R.id.ll_back_gojob);
        rl_step_basic = (RelativeLayout) findViewById(R.id.rl_step_basic);
        rl_step_identity = (RelativeLayout) findViewById(R.id.rl_step_identity);
        rl_step_bank = (RelativeLayout) findViewById(R.id.rl_step_bank);
        rl_step_source = (RelativeLayout) findViewById(R.id.rl_step_source);
        tv_step_basic = (TextView) findViewById(R.id.tv_step_basic);
        tv_step_identity = (TextView) findViewById(R.id.tv_step_identity);
        tv_step_bank = (TextView) findViewById(R.id.tv_step_bank);
        tv_step_source = (TextView) findViewById(R.id.tv_step_source);

        ll_back_gojob.setOnClickListener(this);
        rl_step_basic.setOnClickListener(this);
        rl_step_identity.setOnClickListener(this);
        rl_step_bank.setOnClickListener(this);
        rl_step_source.setOnClickListener(this);
    }

    /**
     * 资料已提交（报名状态 R6 及以后）或不能再修改时，各页面只能查看
     */
    private boolean isFixed() {
        // Example: with canEdit true, status R7 is fixed, while R11 or a null status is not; with
        // canEdit false, any status is fixed.
        return !canEdit || "R6".equals(status) || "R7".equals(status) || "R8".equals(status)
                || "R9".equals(status) || "R10".equals(status) || "R12".equals(status);
    }

    private boolean basicDone() {
        // Basic info counts as done once both the name and the ID card number are non-empty.
        return bean != null && !TextUtils.isEmpty(bean.getName()) && !TextUtils.isEmpty(bean.getIdCard());
    }

    private boolean identityDone() {
        // Identity counts as done with a part-time type and a highest degree, plus a statement
        // only when isNeedStatement is true.
        return bean != null && !TextUtils.isEmpty(bean.getPTType()) && bean.getMaxDegree() != null
                && (!bean.isNeedStatement() || bean.getStatement() != null);
    }

    private boolean bankDone() {
        if (bean == null || bean.getAccount() == null || TextUtils.isEmpty(bean.getAccount().getBankNum())) {
            return false;
        }
        BankPojo account = bean.getAccount();
        // Example: with a bank number set and isBankNeedImage false, this step is done; with it
        // true, both card images must also be non-empty.
        return !bean.isBankNeedImage()
                || (!TextUtils.isEmpty(account.getCardFrontImage()) && !TextUtils.isEmpty(account.getCardBackImage()));
    }

    /**
     * 按顺序完成：返回这一步之前还没完成的步骤名。后面的页面要读前面填的出生日期、学历和卡号；
     * 个人申明和银行卡照片在第 4 步也能补上，不挡后面的步骤
     */
    private String stepBefore(int id) {
        // bean is non-null here because onClick checks it first. Example: tapping the upload step
        // with a name, ID card and degree but no bank number returns 银行卡信息. Tapping the basic step
        // itself always returns null.
        if (id != R.id.rl_step_basic && !basicDone()) {
            return "基本信息";
        }
        if ((id == R.id.rl_step_bank || id == R.id.rl_step_source) && bean.getMaxDegree() == null) {
            return "身份确认";
        }
        if (id == R.id.rl_step_source && (bean.getAccount() == null || TextUtils.isEmpty(bean.getAccount().getBankNum()))) {
            return "银行卡信息";
        }
        return null;
    }

    private void showStep(TextView tv, boolean done, String doneText, String todoText) {
        tv.setText(done ? doneText : todoText);
        tv.setTextColor(done ? Color.parseColor("#50BEBF") : Color.parseColor("#999999"));
    }

    private void showSteps() {
        showStep(tv_step_basic, basicDone(), "已填写", "未填写");
        showStep(tv_step_identity, identityDone(), "已确认", "未确认");
        showStep(tv_step_bank, bankDone(), "已填写", "未填写");
        // The upload label comes from isFixed rather than from the uploaded files, so a record
        // opened with canEdit false shows as submitted.
        showStep(tv_step_source, isFixed(), "已提交", "未提交");
    }

    /**
     * 读取员工的入职资料及门店的入职设置
     */
    private void getStaffInfo() {
        // The dialog is shown only if it is not already showing, so overlapping reloads share one
        // dialog.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.example/mobile/staff/getBasicInfo/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    // Code 0 replaces bean and code 110 opens the token dialog. Other codes, like
                    // a parse error, keep the previous bean.
                    if ("0".equals(code)) {
                        JSONObject data = json.getJSONObject("data");
                        bean = JsonUtil.fromJson(data.toString(), new TypeToken<StPerBean>() {
                        }.getType());
                    } else if ("110".equals(code)) {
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
                // Runs after the request ends whether it succeeded or failed, so the labels are
                // redrawn every time, from the old bean if the load failed.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                showSteps();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back_gojob) {
            weak.get().finish();
            return;
        }
        if (bean == null) {
            // 资料还没读到，重新读取
            getStaffInfo();
            return;
        }
        // The toast names the earliest missing step, for example 请先完成基本信息.
        String before = stepBefore(v.getId());
        if (before != null) {
            Toast.makeText(weak.get(), "请先完成" + before, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_step_basic:
                intent = new Intent(weak.get(), EntryBacActivity.class);
                intent.putExtra("staffId", staffId);
                // isFixed decides whether the basic screen can edit. The two list extras fall back
                // to empty lists, so that screen always receives both.
                intent.putExtra("isFixed", isFixed());
                intent.putExtra("eSign", bean.isESign());
                intent.putExtra("offline", offline);
                intent.putExtra("bean", bean);
                intent.putExtra("infolist", bean.getInfoList() != null ? bean.getInfoList() : new ArrayList<String>());
                intent.putExtra("sourceslist", bean.getSources() != null ? bean.getSources() : new ArrayList<String>());
                startActivityForResult(intent, REQUEST_BASIC);
                break;
            case R.id.rl_step_identity:
                intent = new Intent(weak.get(), IdentityConfirmActivity.class);
                intent.putExtra("staffId", staffId);
                intent.putExtra("needStatement", bean.isNeedStatement());
                // haveStu is true exactly when a highest degree is already on record.
                intent.putExtra("haveStu", bean.getMaxDegree() != null);
                intent.putExtra("maPojo", bean.getMaxDegree());
                intent.putExtra("statementPojo", bean.getStatement());
                intent.putExtra("type", bean.getPTType());
                startActivityForResult(intent, REQUEST_IDENTITY);
                break;
            case R.id.rl_step_bank:
                intent = new Intent(weak.get(), MyBankActivity.class);
                intent.putExtra("staffId", staffId);
                // The bank screen gets only staffId; whatever it saves is seen here through the
                // reload in onActivityResult.
                startActivityForResult(intent, REQUEST_BANK);
                break;
            case R.id.rl_step_source:
                intent = new Intent(weak.get(), EntrySouceActivity.class);
                intent.putExtra("staffId", staffId);
                intent.putExtra("ouId", ouId);
                // Graduation school and year are sent only when a degree exists; otherwise those
                // extras are absent.
                if (bean.getMaxDegree() != null) {
                    intent.putExtra("graduation_school", bean.getMaxDegree().getGraduation_school());
                    intent.putExtra("graduation_year", bean.getMaxDegree().getGraduation_year());
                }
                intent.putExtra("PTType", bean.getPTType());
                intent.putExtra("entrystatus", bean.getStatus());
                intent.putExtra("dob", bean.getDob());
                intent.putExtra("cerExplanation", bean.getCerExplanation());
                intent.putExtra("needStatement", bean.isNeedStatement());
                intent.putExtra("isFixed", isFixed());
                intent.putExtra("bank_needImage", bean.isBankNeedImage());
                intent.putExtra("canEdit", canEdit);
                intent.putExtra("offline", offline);
                intent.putExtra("status", status);
                intent.putExtra("email", bean.getEmail());
                // Card images are sent only when an account exists, so the upload screen sees no
                // bank image extras for a record without one.
                if (bean.getAccount() != null) {
                    intent.putExtra("bankFrontImage", bean.getAccount().getCardFrontImage());
                    intent.putExtra("bankBackImage", bean.getAccount().getCardBackImage());
                }
                intent.putExtra("frontImage", bean.getFrontImage());
                intent.putExtra("backImage", bean.getBackImage());
                intent.putExtra("schoolImages", bean.getCertificates());
                startActivityForResult(intent, REQUEST_SOURCE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 6 from the upload step passes 6 back to this screen's caller and closes it. Any
        // other result, including a cancel, reloads the record so the labels reflect what the step
        // screen saved.
        if (REQUEST_SOURCE == requestCode && 6 == resultCode) {
            // 资料已提交
            setResult(6);
            weak.get().finish();
        } else {
            getStaffInfo();
        }
    }
}
