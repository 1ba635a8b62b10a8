/*
 * Lets the user file a text complaint about one month's salary and send it to the server. onCreate
 * binds the views and keeps the department id and month passed in by the caller. A submit tap with
 * non-blank text runs commitExcep, which posts the month and the trimmed text along with the
 * stored user id and session token, keeping the button disabled until the request ends. A success
 * reply sets RESULT_OK and closes the screen, code 110 goes to the token dialog, and any other
 * code shows an already-submitted dialog. The TextWatcher recolors the button and warns about
 * length as the user types.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 工资异常申诉
 */
public class ExcepSalaActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    private LinearLayout image_line;
    private EditText error_et;//申诉内容
    private Button error_confrim_tv;//提交
    private String ouId;//部门Id
    /**
     * Trimmed when the request is built, so the caller must pass a non-null currentMonth extra
     * before the user can submit.
     */
    private String currentMonth;//年月
    private SweetAlertDialog confirmDialog;
    private WeakReference<ExcepSalaActivity> weak;
    private Intent mIntent;
    /**
     * Re-read from preferences on every submit and appended to the request path; with nothing
     * stored the default is empty and the path ends at the slash.
     */
    private String pk_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excep_sala);
        // initView runs before the extras are read, which works because ouId and currentMonth are
        // only needed later, at submit time.
        weak = new WeakReference<>(this);
        if (weak.get() != null){
            initView(weak.get());
        }
        mIntent = getIntent();
        ouId = mIntent.getStringExtra("ouId");
        currentMonth = mIntent.getStringExtra("currentMonth");
    }

    private void initView(ExcepSalaActivity activity) {
        image_line  = (LinearLayout) activity.findViewById(R.id.image_line);
        error_et = (EditText) activity.findViewById(R.id.error_et);
        error_confrim_tv = (Button) activity.findViewById(R.id.error_confrim_tv);
        image_line.setOnClickListener(this);
        error_confrim_tv.setOnClickListener(this);
        error_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_line:
                 weak.get().finish();
                 break;
            case R.id.error_confrim_tv:
                // Trimming first means input made only of spaces or newlines counts as empty and
                // gets the toast instead of a request.
                if(error_et.getText().toString().trim().isEmpty()){
                    Toast.makeText(weak.get(), "异常申诉不能为空！", Toast.LENGTH_SHORT).show();
                }else{
                    //做网络请求存储服务器
                    commitExcep();
                }
                break;
            default:
                break;

        }

    }

    /**
     * 提交申诉
     */
    private void commitExcep() {
        // Disabled before sending so repeated taps can't post twice; onFinished turns it back on
        // whatever the outcome.
        error_confrim_tv.setEnabled(false);
        pk_user = SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        String url = "https://www.shiftapp.example/mobile/approval/addSalaryComplaint/" + pk_user;

        RequestParams params = new RequestParams(url);
        // The session token goes in a header, the user id in the path, and the month and text as
        // body fields.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        params.addParameter("organUnitId", ouId);
        params.addBodyParameter("month", currentMonth.trim());
        params.addBodyParameter("description", error_et.getText().toString().trim());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Status code 0 is success: setResult(RESULT_OK) lets the launching screen's
                    // onActivityResult tell a filed complaint from a back press before this screen
                    // finishes.
                    if(code.equals("0")){
                        Toast.makeText(weak.get(), "提交成功!", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        weak.get().finish();
                    }else if(code.equals("110")){
                        //token失效
                        MyDialog.getTokenDialog(weak.get());
                    }else{//当月已经提交了申诉
                        // Every code other than 0 and 110 is treated as a complaint already filed
                        // for this month; the isShowing check keeps a second reply from stacking
                        // another dialog.
                        confirmDialog = MyDialog.getConfirmDialog(weak.get(), "已经提交过该月的申诉了，你可以在申请记录中查看申诉详情~");
                        if (null != confirmDialog && !confirmDialog.isShowing()){
                            confirmDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON or lacks a status object is only logged;
                    // onFinished still re-enables the button.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                error_confrim_tv.setEnabled(true);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field instead of the change arguments; any non-empty text applies the
        // fixed highlight color to the submit button.
        String record  = error_et.getText().toString();

        if(record.length() > 0) {
            error_confrim_tv.setBackgroundColor(Color.parseColor("#43BC55"));
        }

        // Fires on every edit once the text reaches 50 characters, e.g. typing the 50th and then
        // the 51st character shows the toast twice; the text itself is left as typed.
        if (record.length() >= 50) {
          Toast.makeText(weak.get(), "申诉不能超过50字!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
