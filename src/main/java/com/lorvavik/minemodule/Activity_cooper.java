/*
 * Collects a partnership application (company name, industry, contact, phone and remark) and posts
 * it to the collaboration endpoint with the session token. The submit button validates the fields
 * in order and shows a toast for the first problem; doCommit runs only when all checks pass. On
 * status "0" a confirm dialog is shown, and confirming it closes the screen. Status "110" shows
 * the token dialog instead. Callbacks reach the activity through a WeakReference, and onCreate
 * also adds the activity to ActivityUtil.activityList.
 */
package com.lorvavik.minemodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//成为合作商页面
public class Activity_cooper extends BaseActivity {
    private TextView tv_cooper_name, tv_cooper_kind, tv_cooper_people, tv_cooper_number, tv_cooper_mark;
    private LinearLayout ll_cooper_back;
    private Button btn_cooper_commit;
    private String name, kind, people, number, mark;
    /**
     * The first alternative accepts an 11-digit number starting with 1 and a permitted second
     * digit, e.g. 13812345678. The others accept area code 0 plus two digits with 8 more, or 0
     * plus three digits with 7 more, each with an optional "-extension", e.g. 010-12345678 or
     * 0101-1234567-8.
     */
    private String regex = "(^1(3[0-9]|4[57]|5[0-35-9]|6[0-9]|7[0135678]|8[0-9]|9[0-9])\\d{8}$)|(^(0\\d{2})-(\\d{8})$)|(^(0\\d{3})-(\\d{7})$)|(^(0\\d{2})-(\\d{8})-(\\d+)$)|(^(0\\d{3})-(\\d{7})-(\\d+)$)";

    /**
     * Response callbacks look up the activity through this reference and skip the success dialog
     * if it is null or finishing.
     */
    private WeakReference<Activity_cooper> weak;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooper);
        weak = new WeakReference<Activity_cooper>(this);
        //存活的页面
        ActivityUtil.activityList.add(this);
        // weak.get() still returns this activity here, since the strong reference is held by the
        // running onCreate.
        initView(weak.get());
    }

    private void initView(final Activity_cooper activity) {
        tv_cooper_name = (TextView) activity.findViewById(R.id.tv_cooper_name);
        tv_cooper_kind = (TextView) activity.findViewById(R.id.tv_cooper_kind);
        tv_cooper_people = (TextView) activity.findViewById(R.id.tv_cooper_people);
        tv_cooper_number = (TextView) activity.findViewById(R.id.tv_cooper_number);
        tv_cooper_mark = (TextView) activity.findViewById(R.id.tv_cooper_mark);
        ll_cooper_back = (LinearLayout) activity.findViewById(R.id.ll_cooper_back);
        btn_cooper_commit = (Button) activity.findViewById(R.id.btn_cooper_commit);

        btn_cooper_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are re-read on every tap and stored so that doCommit can send them.
                name = tv_cooper_name.getText().toString().trim();
                kind = tv_cooper_kind.getText().toString().trim();
                people = tv_cooper_people.getText().toString().trim();
                number = tv_cooper_number.getText().toString().trim();
                mark = tv_cooper_mark.getText().toString().trim();
                // Only the first failing check shows a toast. The remark field is optional and
                // never checked.
                if (name.isEmpty()) {
                    Toast.makeText(activity, "企业名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (kind.isEmpty()) {
                    Toast.makeText(activity, "企业类型不能为空", Toast.LENGTH_SHORT).show();
                } else if (people.isEmpty()) {
                    Toast.makeText(activity, "联系人不能为空", Toast.LENGTH_SHORT).show();
                } else if (number.isEmpty()) {
                    Toast.makeText(activity, "联系方式不能为空", Toast.LENGTH_SHORT).show();
                } else if (!number.matches(regex)) {
                    Toast.makeText(activity, "联系方式格式有误，请修正", Toast.LENGTH_SHORT).show();
                } else {
                    //提交申请
                    doCommit();
                }

            }
        });

        ll_cooper_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void doCommit() {
        RequestParams params = new RequestParams("https://api.example/mobile/collaboration/add");
        params.addParameter("companyName", name);
        params.addParameter("industry", kind);
        params.addParameter("contact", people);
        params.addParameter("mobile", number);
        params.addParameter("remark", mark);
        // If no session is stored, an empty token header is sent.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject status = json.getJSONObject("status");
                    String checkCode = status.optString("code");
                    if (checkCode.equals("0")) {
                        //申请提交成功
                        if (weak.get() == null || weak.get().isFinishing()) {
                            return;
                        }
                        final SweetAlertDialog dialog = MyDialog.getConfirmDialog(weak.get(), "提交成功，我们将尽快安排工作人员与您联系！");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Confirming closes the form and then dismisses the dialog.
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (checkCode.equals("110")) {
                        // Status "110" shows the token dialog. Any other non-zero code is ignored
                        // silently.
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

            }
        });
    }
}
