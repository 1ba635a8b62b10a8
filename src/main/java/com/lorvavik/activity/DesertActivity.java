/*
 * Lets an employee file a resignation. It reads staff id, unit id, name, entry time and the
 * calling screen's name from the starting intent, then shows the name and the formatted entry
 * date. Two asynchronous GETs start next: one loads the unit's leave settings (an offset and a
 * remark), and one loads the staff member's evaluation. The date row opens a future-date dialog
 * that receives that offset. The submit button checks the date and the reason, asks for
 * confirmation, and then hands both to ComLeaderActivity. When that screen returns result code 2,
 * this one closes, and it passes result code 3 back if it was opened from the record list.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.LeaderComBean;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PhotoUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 离职界面
 */
public class DesertActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
    private LinearLayout desert_select_line,image_line;
    private TextView desert_select_time,desert_leave_tv,desert_name_tv,desert_time_tv;
    private EditText desert_et;
    private Button enter_btn;
    private ImageView emp_head_img;
    /**
     * Filled from the intent extras in onCreate, except remark, which leaveSetting fills. classStr
     * names the calling screen and must be present, because onActivityResult calls equals on it.
     */
    private String staffId,ouId,name,classStr,enterTime,remark;
    /**
     * Reason length at which onTextChanged shows a warning toast. It is only compared here, not
     * enforced.
     */
    private int num = 200;
    /**
     * Set by leaveSetting from the server's offset field and passed to the date dialog. It stays 0
     * until that response arrives, and also if the response fails.
     */
    private int offset;
    /**
     * Callbacks and listeners reach this activity's context through this reference rather than
     * through this.
     */
    private WeakReference<DesertActivity> weak;
    /**
     * Request code for ComLeaderActivity. onActivityResult acts on no other code.
     */
    private final int REQUST_COM = 1;
    /**
     * 是否有评价
     */
    private boolean isEvaluation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desert);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<DesertActivity>(this);
        // Each extra may be absent, which leaves its field null. enterTime is checked before it is
        // parsed, but name goes straight to setText.
        Intent intent = getIntent();
        if(null!=intent){
            staffId = intent.getStringExtra("staffId");
            ouId = intent.getStringExtra("ouId");
            name = intent.getStringExtra("name");
            classStr = intent.getStringExtra("class");
            enterTime = intent.getStringExtra("enterTime");
        }
        // Views are bound before the requests start, because leaveSetting's onFinished writes into
        // desert_leave_tv.
        if(weak.get()!=null) {
            initView(weak.get());
            leaveSetting();
            getEvaluationByStaff();
        }
    }

    private void initView(DesertActivity context){
        desert_select_line = (LinearLayout) context.findViewById(R.id.desert_select_line);
        desert_select_time = (TextView) context.findViewById(R.id.desert_select_time);
        desert_leave_tv = (TextView) context.findViewById(R.id.desert_leave_tv);
        image_line = (LinearLayout) context.findViewById(R.id.image_line);
        emp_head_img = (ImageView) context.findViewById(R.id.emp_head_img);
        desert_name_tv = (TextView) context.findViewById(R.id.desert_name_tv);
        desert_time_tv = (TextView) context.findViewById(R.id.desert_time_tv);
        desert_et = (EditText) context.findViewById(R.id.desert_et);
        enter_btn = (Button) context.findViewById(R.id.enter_btn);
        PhotoUtil.setHeadImage(emp_head_img,context);
        if(!TextUtils.isEmpty(enterTime)) {
            if(enterTime.length()>=10) {
                String[] split = enterTime.split(".");
                // The year, month and day are cut from character positions 0–3, 5–6 and 8–9, with
                // the separators at 4 and 7 skipped. Any string of ten or more characters is
                // displayed as year年month月day日, and anything after index 9 is ignored. Shorter
                // strings leave the label untouched.
                String year = enterTime.substring(0, 4);
                String month = enterTime.substring(5, 7);
                String day = enterTime.substring(8, 10);
                desert_time_tv.setText(year + "年" + month + "月" + day + "日");
            }
        }
        desert_name_tv.setText(name);
        image_line.setOnClickListener(this);
        enter_btn.setOnClickListener(this);
        desert_select_line.setOnClickListener(this);
        // The activity listens to its own reason field so that onTextChanged can warn at the
        // length limit.
        desert_et.addTextChangedListener(this);
    }

    /**
     * 判断能否提交评价
     */
    private void getEvaluationByStaff() {
        String url = "https://www.worktime.example/mobile/staff/getEvaluationByStaff/"+staffId;
        RequestParams getParams = new RequestParams(url);
        // The session token stored in shared preferences under pk_session goes in the token
        // header, as on every request in these screens.
        getParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(getParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject status = data.getJSONObject("status");
                    // Responses carry status.code. Code 0 means success with a data object, and
                    // 110 opens the token dialog. In this request any other code is ignored
                    // without feedback.
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data1 = data.getJSONObject("data");
                        String s = data1.toString();
                        Type type = new TypeToken<LeaderComBean>() {
                        }.getType();
                        // The data object is re-serialized to a string and parsed into
                        // LeaderComBean through Gson's TypeToken.
                        LeaderComBean eCombean = (LeaderComBean) JsonUtil.fromJson(s,type);
                        if (eCombean.getEvaluation().getObjectId()!=null){
                            isEvaluation = true;
                        }else {
                            isEvaluation = false;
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

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_line:
                // Hides the soft keyboard through image_line's window before the screen closes.
                KeyBordUtil.hideKeyBord(weak.get(), image_line);
                weak.get().finish();
                break;
            case R.id.desert_select_line:
                // The dialog receives desert_select_time, whose text the checks below read as the
                // chosen date. If leaveSetting has not answered yet, offset is still 0.
                DialogUtil.showFutureDateDialog(desert_select_time,offset,this);
                break;
            case R.id.enter_btn:
                // The date text is trimmed before the empty check, but the reason is not. A reason
                // made only of spaces therefore passes on to the confirmation dialog.
                if("".equals(desert_select_time.getText().toString().trim())) {
                    Toast.makeText(weak.get(),"请选择离职时间!",Toast.LENGTH_SHORT).show();
                }else if("".equals(desert_et.getText().toString())){
                    Toast.makeText(weak.get(),"请输入离职理由!",Toast.LENGTH_SHORT).show();
                }else if(!"".equals(desert_et.getText().toString())&&!"".equals(desert_select_time.getText().toString())){
                    // Nothing is submitted until the confirm button is pressed. Its label is
                    // replaced with the text "已沟通".
                    final SweetAlertDialog desertDialog = MyDialog.getChoiseDialog(weak.get(),"确定要离职吗？离职前要和店长沟通好哈！");
                    desertDialog.setConfirmText("已沟通");
                    desertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            desertDialog.dismiss();
                            // ComLeaderActivity gets ouId under the key organUnitId, and the date
                            // and reason as currently shown. Its outcome comes back to
                            // onActivityResult under REQUST_COM.
                            Intent intent = new Intent(weak.get(), ComLeaderActivity.class);
                            intent.putExtra("staffId", staffId);
                            intent.putExtra("organUnitId", ouId);
                            intent.putExtra("leaveTime", desert_select_time.getText().toString());
                            intent.putExtra("reason", desert_et.getText().toString());
                            startActivityForResult(intent, REQUST_COM);
                        }
                    });

                    desertDialog.show();
                }
                break;
        }
    }

    private void leaveSetting(){
        String url = "https://www.worktime.example/mobile/systemSetting/leaveSetting/"+ouId;
        RequestParams getParams = new RequestParams(url);
        getParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(getParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject status = data.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data1 = data.getJSONObject("data");
                        // The offset is read with optInt, so a missing or non-numeric value
                        // becomes 0. A missing remark becomes an empty string through optString.
                        offset = data1.optInt("offset");
                        remark = data1.optString("remark");
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }else{
                        Toast.makeText(weak.get(), "获取离职设置失败!",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancel, so the remark label is set in
                // every case. After a failed first load remark is still its default null.
                desert_leave_tv.setText(remark);
            }
        });
    }

    private void dealDesert(){
        enter_btn.setEnabled(false);
        String url = "https://www.worktime.example/mobile/approval/addLeave/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams postParmas = new RequestParams(url);
        postParmas.addBodyParameter("organUnitId",ouId);
        postParmas.addBodyParameter("leaveTime",desert_select_time.getText().toString());
        postParmas.addBodyParameter("reason",desert_et.getText().toString());
        postParmas.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

        x.http().post(postParmas, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject status = data.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        if(classStr.equals("MainActivity")) {//从MainActivity进入
                            weak.get().finish();
                        }else{
                            setResult(3);//从列表进入
                            finish();
                        }
                        Toast.makeText(weak.get(),"离职申请提交成功!",Toast.LENGTH_SHORT).show();
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }else{
                        Toast.makeText(weak.get(),"不能重复提交!",Toast.LENGTH_SHORT).show();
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
                enter_btn.setEnabled(true);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The toast fires only when the length equals num exactly, for example on typing the 200th
        // character. A paste that jumps from 150 to 250 characters triggers nothing.
        if (desert_et.getText().toString().length() == num) {
            Toast.makeText(weak.get(), "字数不能超过" + num + "字", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUST_COM) {
            // ComLeaderActivity signals completion with result code 2, and this screen then
            // closes.
            if (2 == resultCode) {
                if(classStr.equals("MainActivity")) {//从MainActivity进入
                    weak.get().finish();
                }else{
                    // Opened from DesertListActivity, so result 3 is set first. That activity
                    // treats 3 as a finished resignation and reloads its records.
                    setResult(3);//从列表进入
                    weak.get().finish();
                }
            }
        }
    }
}
