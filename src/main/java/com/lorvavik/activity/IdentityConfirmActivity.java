/*
 * Lets a staff member confirm a chosen identity type once education info is on file and, when the
 * caller asks for it, a personal statement too. onCreate reads the staff id, the two flags, both
 * records and the type key from the intent, and onResume redraws the labels from those fields. The
 * education and statement rows open child screens; onActivityResult then either reloads the staff
 * record, which refreshes the flags and labels, or forwards a result and closes. Submit checks the
 * fields in order and then PUTs the type key to the server, closing the screen only on code 0.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.MaxDegreePojo;
import com.lorvavik.Bean.StPerBean;
import com.lorvavik.Bean.StatementPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.minemodule.Activity_resume_stu;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IdentityConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which child screen returned: the new-education
     * screen, the existing-education screen, or the statement screen.
     */
    private static final int REQUEST_NO_EDUCATION = 1;
    private static final int REQUEST_HAVE_EDUCATION = 2;
    private static final int REQUEST_NO_STATEMENT = 3;

    private LinearLayout llBackIdentity;
    private LinearLayout llPtType;
    private LinearLayout llEdu;
    private LinearLayout llStatement;
    private TextView tvPtType;
    private TextView tvIdentityContent;
    private TextView tvEduContent;
    private TextView tvStatementContent;
    private RelativeLayout rlStatement;
    private Button submitBtn;

    private WeakReference<IdentityConfirmActivity> weak;
    private SweetAlertDialog loadDialog;

    private String staffId;
    /**
     * Set only from the intent; it shows the statement row and makes a statement required on
     * submit.
     */
    private boolean needStatement;
    /**
     * Starts from the intent and is recomputed by getStaffInfo as whether the loaded record has a
     * max degree.
     */
    private boolean haveStu;
    private MaxDegreePojo maPojo;
    /**
     * Non-null means a statement exists; getStaffInfo replaces it with the loaded record's
     * statement.
     */
    private StatementPojo statementPojo;
    /**
     * Dictionary key sent as the type parameter; it is rederived from tvPtType's text whenever
     * that text changes.
     */
    private String type;
    private String typeName;
    private String typeDesc;
    private StPerBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_confirm);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);

        // One loading dialog is shared by both requests; each shows it only when hidden and
        // dismisses it in onFinished.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");

        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
            needStatement = intent.getBooleanExtra("needStatement", false);
            haveStu = intent.getBooleanExtra("haveStu", false);
            maPojo = (MaxDegreePojo) intent.getSerializableExtra("maPojo");
            statementPojo = (StatementPojo) intent.getSerializableExtra("statementPojo");
            type = intent.getStringExtra("type");
        }

        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are rebuilt on every resume, including after returning from the child
        // screens. The flags it reads are set in onCreate and by getStaffInfo.
        initData();
    }

    private void initView() {
        llBackIdentity = (LinearLayout) findViewById(R.id.ll_back_identity);
        llPtType = (LinearLayout) findViewById(R.id.ll_pt_type);
        llEdu = (LinearLayout) findViewById(R.id.ll_edu);
        llStatement = (LinearLayout) findViewById(R.id.ll_statement);
        rlStatement = (RelativeLayout) findViewById(R.id.rl_statement);
        tvPtType = (TextView) findViewById(R.id.tv_pt_type);
        tvIdentityContent = (TextView) findViewById(R.id.tv_identity_content);
        tvEduContent = (TextView) findViewById(R.id.tv_edu_content);
        tvStatementContent = (TextView) findViewById(R.id.tv_statement_content);
        submitBtn = (Button) findViewById(R.id.submit_btn);
    }

    private void initData() {
        if (needStatement) {
            rlStatement.setVisibility(View.VISIBLE);
        } else {
            rlStatement.setVisibility(View.GONE);
        }
        if (haveStu) {
            tvEduContent.setText("已填写");
        } else {
            tvEduContent.setText("点击填写学历信息");
        }
        if (statementPojo != null) {
            tvStatementContent.setText("已填写");
        } else {
            tvStatementContent.setText("点击填写个人申明");
        }

        // The key maps to a display name, and that name is in turn used as the key for the
        // description, both in the same dictionary from Global.getDic().
        typeName = Global.getVlueByKey(type, Global.getDic());
        typeDesc = Global.getVlueByKey(typeName, Global.getDic());

        // Setting this text also fires the watcher from initListener, which looks the key up again
        // from the name.
        tvPtType.setText(typeName);
        tvIdentityContent.setText(typeName + " : " + typeDesc);

    }

    private void initListener() {
        llBackIdentity.setOnClickListener(weak.get());
        llPtType.setOnClickListener(weak.get());
        llEdu.setOnClickListener(weak.get());
        llStatement.setOnClickListener(weak.get());
        submitBtn.setOnClickListener(weak.get());
        // Keeps type, typeName and typeDesc in step with whatever text tvPtType shows, so the name
        // shown there is the one whose key confirmIdentity sends.
        tvPtType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                typeName = tvPtType.getText().toString();
                // Reverse lookup from the shown name to its key; the description is then found by
                // name, as in initData.
                type = Global.getKeyByVlue(typeName, Global.getDic());
                typeDesc = Global.getVlueByKey(typeName, Global.getDic());

                tvIdentityContent.setText(typeName + " : " + typeDesc);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_identity:
                weak.get().finish();
                break;
            case R.id.ll_pt_type:
                WheelViews wheels = (WheelViews) findViewById(R.id.wheelviews);
                // tvPtType is handed to the picker, and any change made to its text reaches the
                // watcher set in initListener.
                WheelUtil.getAllPTType(wheels, tvPtType, weak.get()).show(v);
                break;
            case R.id.ll_edu:
                // With education already on file, its record and flag go to the edit screen;
                // otherwise the resume screen opens with no extras. The request code decides how
                // the result is handled.
                if (haveStu) {
                    Intent intent = new Intent(weak.get(), EntryStuActivity.class);
                    intent.putExtra("maPojo", maPojo);
                    intent.putExtra("haveStu", haveStu);
                    startActivityForResult(intent, REQUEST_HAVE_EDUCATION);
                } else {
                    Intent intent2 = new Intent(weak.get(), Activity_resume_stu.class);
                    startActivityForResult(intent2, REQUEST_NO_EDUCATION);
                }

                break;
            case R.id.ll_statement:
                Intent intent3 = new Intent(weak.get(), PersonStatementActivity.class);
                // The statement screen needs the staff id; only its result code 1 triggers a
                // reload here.
                intent3.putExtra("staffId", staffId);
                startActivityForResult(intent3, REQUEST_NO_STATEMENT);
                break;
            case R.id.submit_btn:
                dealSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Education is checked before the statement, so with both missing only the education message
     * shows; the statement is required only when needStatement is set.
     */
    private void dealSubmit() {
        if (!haveStu) {
            showToastShort("请填写学历信息！");
        } else if (needStatement && statementPojo == null) {
            showToastShort("请填写个人申明！");
        } else {
            confirmIdentity();
        }
    }

    private void confirmIdentity() {
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
        // The staff id is appended to the path, and the session token from shared preferences, or
        // an empty string if absent, goes in the token header.
        String originPath = "https://www.shiftledger.example/mobile/staff/confirmIdentity/";
        String url = originPath + staffId;

        RequestParams params = new RequestParams(url);

        // The type key is the only body field; it may have changed since onCreate through the
        // watcher on tvPtType.
        params.addBodyParameter("type", type);


        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    JSONObject status = json.getJSONObject("status");
                    String success_code = status.optString("code");
                    // Code "0" is success and closes the screen, and code "110" opens the token
                    // dialog. Any other code, or a JSON error, shows a failure message.
                    if ("0".equals(success_code)) {
                        json.optString("data");
                        finish();
                    } else if (success_code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        showToastShort("提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastShort("提交失败！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure only shows a toast; the dialog is still dismissed in
                // onFinished and the screen stays open.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
                // onFinished follows success, error and cancel alike, so the screen is closed
                // only from the success branch in onSuccess.
            }
        });
    }

    /**
     * Loads the staff's basic info into bean and shows its education and statement. Unlike
     * confirmIdentity, this leaves the screen open afterwards.
     */
    private void getStaffInfo() {
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
        String originPath = "https://www.shiftledger.example/mobile/staff/getBasicInfo/";
        String url = originPath + staffId;

        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        // A plain GET with the same token header as confirmIdentity.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    JSONObject status = json.getJSONObject("status");
                    String success_code = status.optString("code");
                    // Any code other than 0, including 110, leaves the fields as they were and
                    // shows no message.
                    if ("0".equals(success_code)) {
                        JSONObject json_data = json.getJSONObject("data");

                        // The data object is parsed with Gson into StPerBean, and its max degree
                        // and statement replace the values read from the intent.
                        bean = (StPerBean) JsonUtil.fromJson(json_data.toString(), new TypeToken<StPerBean>() {
                        }.getType());
                        haveStu = bean.getMaxDegree() != null;
                        maPojo = bean.getMaxDegree();
                        statementPojo = bean.getStatement();
                        // Redraws the labels from the refreshed flags without waiting for the next
                        // onResume.
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Trace: back from the resume screen with any result, the record reloads; back from the
        // edit screen with result 6, this screen passes 6 to its own caller and closes; back from
        // the statement screen, only result 1 reloads.
        switch (requestCode) {
            case REQUEST_NO_EDUCATION:
                getStaffInfo();
                break;
            case REQUEST_HAVE_EDUCATION:
                if (resultCode == 6) {
                    setResult(6);
                    weak.get().finish();
                }
                break;
            case REQUEST_NO_STATEMENT:
                // Any other result, such as a cancelled statement screen, keeps the current
                // statement state.
                if (resultCode == 1) {
                    getStaffInfo();
                }
                break;
            default:
                break;
        }
    }
}
