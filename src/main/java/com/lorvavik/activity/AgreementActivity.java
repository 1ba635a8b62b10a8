/*
 * Shows the agreements of one staff member, loaded from a server, and opens the screens that issue
 * certificates for that person. onCreate reads staffId, type, workTitle, the offline flag and an
 * optional email from the launching intent, then binds the views. initData shows or hides the
 * trainee certificate row by type, and dealData fetches the agreement list with the stored session
 * token, fills pojoLists and binds a new ProAdapter. Tapping an agreement opens ContractActivity
 * with request code 5, and its result triggers a reload. The send button asks for an email in a
 * dialog and sends it with a PUT request; when offline is set, both viewing and sending only show
 * a notice.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.ProPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.ProAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ScrollListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "offline" extra, defaulting to false; when true, item taps and the send button
     * show a confirm dialog instead of acting.
     */
    private boolean offline;
    private String staffId;
    private String workTitle;
    private RelativeLayout rl_on_job;
    private RelativeLayout rl_leave_job;
    private RelativeLayout rl_work;
    private RelativeLayout rl_trainee_certificate;
    private LinearLayout image_line;
    private LinearLayout ll_tip;
    private ScrollListView pro_list;
    /**
     * Shared by dealData, which appends parsed items, and the item click listener, which reads by
     * position; it is created once in onCreate and the same instance is handed to each new
     * adapter.
     */
    private List<ProPojo> pojoLists;//用于存放
    /**
     * Null until the first response with a non-empty list; the clear-and-notify blocks run only
     * when pojoLists is non-empty, which can happen only after this has been assigned.
     */
    private ProAdapter adapter;
    private TextView tv_remark;
    private TextView tv_send;
    private String type;
    /**
     * Kept across dialog openings so showEmailDialog can prefill the last value; the intent only
     * sets it when its "email" extra is non-empty.
     */
    private String email;
    private SweetAlertDialog loadDialog;
    private WeakReference<AgreementActivity> weak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // Adds this activity to the static ActivityUtil.activityList.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(AgreementActivity.this);
        // Built once up front; only sendEmail shows it.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        pojoLists = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
            type = intent.getStringExtra("type");
            workTitle = intent.getStringExtra("workTitle");
            offline = intent.getBooleanExtra("offline",false);
            // An absent or empty extra leaves email null, so the email dialog then opens blank.
            if (!TextUtils.isEmpty(intent.getStringExtra("email"))) {
                email = intent.getStringExtra("email");
            }
        }
        // Views must be bound before initData, which sets the visibility of
        // rl_trainee_certificate.
        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initData() {
        // Literal-first equals keeps a null type safe; any value other than these four, null
        // included, hides the trainee certificate row.
        if ("STUDENT_PARTTIME".equals(type) ||
                "INTERN".equals(type) ||
                "STUDENT_PARTTIME_HMT".equals(type) ||
                "INTERN_HMT".equals(type)) {
            rl_trainee_certificate.setVisibility(View.VISIBLE);
        } else {
            rl_trainee_certificate.setVisibility(View.GONE);
        }
        // The list is emptied here and the adapter notified. As a result, the notify branch
        // in dealData does not run when called from here.
        if (pojoLists.size() > 0) {
            pojoLists.clear();
            adapter.notifyDataSetChanged();
        }
        dealData();
    }

    private void dealData() {

        // Clearing before each fetch stops a reload from onActivityResult from appending the new
        // items after the old ones.
        if (pojoLists.size() > 0) {
            pojoLists.clear();
            adapter.notifyDataSetChanged();
        }
        // staffId is appended as a path segment; a null staffId becomes the text "null" in the
        // URL.
        String url = "https://www.lorvavik.com/mobile/entrySetting/agreements/" + staffId;
        RequestParams params = new RequestParams(url);
        // The session token comes from the shared preference "pk_session", or an empty string when
        // it is absent.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Code "0" means success and "110" opens the token dialog; any other code is
                    // ignored with no message.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray list = data.getJSONArray("list");
                        String remark = data.optString("remark");
                        Boolean eSign = data.optBoolean("eSign");
                        // optString returns "" for a missing key. A remark containing the checked
                        // phrase shows the tip and the send button without setting tv_remark, any
                        // other non-empty remark is shown with the send button hidden, and an
                        // empty one hides the whole tip.
                        if (remark != null && !remark.isEmpty()) {
                            if (remark.contains("自行下载并打印")) {
                                ll_tip.setVisibility(View.VISIBLE);
                                tv_send.setVisibility(View.VISIBLE);
                            } else {
                                tv_remark.setText(remark);
                                ll_tip.setVisibility(View.VISIBLE);
                                tv_send.setVisibility(View.GONE);
                            }
                        } else {
                            ll_tip.setVisibility(View.GONE);
                        }
                        // For an empty list no adapter is bound or replaced, so after a reload the
                        // screen keeps whatever the earlier clear left.
                        if (list.length() > 0) {
                            JSONObject js;
                            for (int i = 0; i < list.length(); i++) {
                                js = (JSONObject) list.get(i);
                                // Each element is turned back into a JSON string and deserialized
                                // into a ProPojo through JsonUtil with a Gson TypeToken.
                                ProPojo pojo = JsonUtil.fromJson(list.get(i).toString(), new TypeToken<ProPojo>() {
                                }.getType());
                                pojoLists.add(pojo);
                            }
                            // A new adapter over the same pojoLists is created and set on every
                            // non-empty response.
                            adapter = new ProAdapter(pojoLists, weak.get());
                            pro_list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Network errors and cancellations are dropped silently for the list request.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView(AgreementActivity activity) {
        rl_on_job = (RelativeLayout) activity.findViewById(R.id.rl_on_job);
        rl_leave_job = (RelativeLayout) activity.findViewById(R.id.rl_leave_job);
        rl_work = (RelativeLayout) activity.findViewById(R.id.rl_work);
        rl_trainee_certificate = (RelativeLayout) activity.findViewById(R.id.rl_trainee_certificate);
        image_line = (LinearLayout) activity.findViewById(R.id.image_line);
        ll_tip = (LinearLayout) activity.findViewById(R.id.ll_tip);
        pro_list = (ScrollListView) activity.findViewById(R.id.pro_list);
        tv_remark = (TextView) activity.findViewById(R.id.tv_remark);
        tv_send = (TextView) activity.findViewById(R.id.tv_send);

        rl_on_job.setOnClickListener(this);
        rl_leave_job.setOnClickListener(this);
        rl_work.setOnClickListener(this);
        rl_trainee_certificate.setOnClickListener(this);
        image_line.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        // position indexes pojoLists directly, so the adapter must present items in list order.
        pro_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!offline) {
                    Intent intent = new Intent(activity, ContractActivity.class);
                    intent.putExtra("ProPojo", pojoLists.get(position));
                    intent.putExtra("staffId", staffId);
                    // Request code 5 is the only one onActivityResult reloads on; the certificate
                    // screens use 6 and cause no reload.
                    startActivityForResult(intent, 5);
                }else {
                    MyDialog.getConfirmDialog(activity,"您已经在线下签署协议，暂不支持线上查看").show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_leave_job://离岗证明
                Intent intent_leave = new Intent(weak.get(), CertificateActivity.class);
                intent_leave.putExtra("staffId", staffId);
                intent_leave.putExtra("workTitle", workTitle);
                intent_leave.putExtra("type", "leaveJob");
                // The same CertificateActivity serves leave-job and on-job proofs; only the "type"
                // extra tells them apart.
                startActivityForResult(intent_leave, 6);
                break;
            case R.id.rl_on_job://在岗证明
                Intent intent_job = new Intent(weak.get(), CertificateActivity.class);
                intent_job.putExtra("staffId", staffId);
                intent_job.putExtra("workTitle", workTitle);
                intent_job.putExtra("type", "onJob");
                startActivityForResult(intent_job, 6);
                break;
            case R.id.rl_trainee_certificate://在校生证明
                Intent intent_trainee = new Intent(weak.get(), CertificateTraineeActivity.class);
                intent_trainee.putExtra("staffId", staffId);
                intent_trainee.putExtra("type", "trainee");
                startActivityForResult(intent_trainee, 6);
                break;
            case R.id.rl_work://工作证明
                Intent intent_work = new Intent(weak.get(), CertificateWorkActivity.class);
                intent_work.putExtra("staffId", staffId);
                startActivityForResult(intent_work, 6);
                break;
            case R.id.tv_send:
                if (!offline) {
                    showEmailDialog();
                }else {
                    MyDialog.getConfirmDialog(weak.get(),"您已经在线下签署协议，暂不支持发送到邮箱").show();
                }
                break;
            case R.id.image_line://返回
                weak.get().finish();
                break;

        }


    }

    //发送合同邮件
    private void sendEmail() {
        // The loading dialog is shown only if it is not already up, so repeated sends do not stack
        // it.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://www.lorvavik.com/mobile/staff/sendAgreement/" + staffId;
        RequestParams params = new RequestParams(url);
        // The address goes as a body parameter of a PUT request to a URL keyed by staffId.
        params.addBodyParameter("email", email);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jj = new JSONObject(result);
                    JSONObject statusObject = jj.getJSONObject("status");
                    String code = statusObject.optString("code");
                    String msg = statusObject.optString("message");
                    // Each branch dismisses the loading dialog itself, because onFinished does
                    // nothing.
                    if (code.equals("0")) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        JSONObject data = jj.getJSONObject("data");
                        String str = data.optJSONArray("accepted").get(0).toString();
                        String msgContent = "该合同/协议已发送至邮箱：" + str + "，请注意查收";
                        MyDialog.getConfirmDialog(weak.get(), "邮件发送提醒", msgContent).show();
                    } else if (code.equals("110")) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        Toast.makeText(weak.get(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the dialog is closed and a generic network toast is shown.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so returning from ContractActivity reloads the list even if the
        // user just backed out.
        if (5 == requestCode) {
            initData();
        }
    }

    private void showEmailDialog() {
        final SweetAlertDialog editDialog = MyDialog.getEmailDialog(weak.get(), "请输入您的邮箱");
        editDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog mDialog) {
                KeyBordUtil.hideKeyBord(weak.get(), editDialog.getEditView());
                // An empty trimmed input closes the dialog without sending anything.
                if (editDialog.trimText == null || editDialog.trimText.length() <= 0) {
                    editDialog.dismiss();
                    return;
                } else {
                    // The field is set before validation, so an invalid address is still prefilled
                    // the next time the dialog opens.
                    email = editDialog.trimText;
                    if (email != null && !email.isEmpty()) {
                        if (!RegularUtil.isEmail(email)) {
                            // A bad format only shows a toast, and the dialog is still dismissed
                            // below, so the user must reopen it to retry.
                            Toast.makeText(weak.get(), "邮箱格式不正确!", Toast.LENGTH_SHORT).show();
                        } else {
                            sendEmail();
                        }
                    } else {
                        sendEmail();
                    }
                    editDialog.dismiss();
                }

            }
        });
        editDialog.show();
        // The prefill is applied after show and only when a non-empty address is already known.
        if (email != null && !email.isEmpty()) {
            editDialog.setEditText(email);
        }
    }
}
