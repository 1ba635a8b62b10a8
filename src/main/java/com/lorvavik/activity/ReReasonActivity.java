/*
 * Rejects a shift change request with a written remark. onCreate takes the change id scId from the
 * Intent, and initView wires the back bar, the confirm bar and a text watcher on the remark field.
 * Confirm sends a PUT to the approval endpoint with result value "1" and the remark. A status code
 * of "0" sets result code 4 and closes the screen so the caller can react.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

//拒绝调班理由
public class ReReasonActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    private LinearLayout image_line;
    private LinearLayout confrim_line;
    private EditText re_content_et;
    private WeakReference<ReReasonActivity> weak;

    /**
     * Id of the change request, appended to the approval path; it is null if the Intent lacks the
     * "scId" extra.
     */
    private String scId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_reason);
        ActivityUtil.activityList.add(ReReasonActivity.this);
        weak=new WeakReference<ReReasonActivity>(ReReasonActivity.this);

        Intent intent=getIntent();
        if (intent !=null){
            scId = intent.getStringExtra("scId");
        }

        if (weak.get() !=null){
            initView(weak.get());
        }
    }

    private  void initView(ReReasonActivity activity){
        image_line=(LinearLayout)activity.findViewById(R.id.image_line);
        confrim_line=(LinearLayout)activity.findViewById(R.id.confrim_line);
        re_content_et=(EditText)activity.findViewById(R.id.re_content_et);
        re_content_et.addTextChangedListener(this);
        image_line.setOnClickListener(this);
        confrim_line.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_line:
                weak.get().finish();;
                break;

            case R.id.confrim_line:
                // The bar stays disabled until onFinished re-enables it, which blocks repeat
                // submits while the request runs.
                confrim_line.setEnabled(false);
                // The remark is sent as typed, including when it is empty.
                String content = re_content_et.getText().toString();
                //审批换班：接口：/scheduleChange/approveChange/:id
                String url = "https://www.worktime.example/mobile/scheduleChange/approveChange/" + scId;
                RequestParams params = new RequestParams(url);
                params.addBodyParameter("result","1");
                params.addBodyParameter("remark", content);
                params.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
                // Sent as a PUT, with the token from preference key pk_session in a header.
                x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object  =new JSONObject(result);
                            JSONObject statusObj=object.getJSONObject("status");
                            String status=statusObj.optString("code");
                            // On code "0" the screen shows a toast, sets result code 4 for the
                            // caller's onActivityResult, then finishes. Code "110" opens the token
                            // dialog, while other codes and parse failures give no feedback and
                            // leave the screen open.
                            if ("0".equals(status)){
                                Toast.makeText(weak.get(), "你已经拒绝调班", Toast.LENGTH_SHORT).show();
                                setResult(4);
                                weak.get().finish();
                            }else if (status.equals("110")){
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
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after success, error or cancel alike.
                        confrim_line.setEnabled(true);
                    }
                });
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Warns only when the length is exactly 60 and never truncates. For example, pasting text that
     * takes the field from 55 to 65 characters never hits 60, so no warning appears.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String getContent = re_content_et.getText().toString();
        int count1 = getContent.length();
            if (count1 == 60){
                Toast.makeText(weak.get(),"字数不能超过60字",Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
