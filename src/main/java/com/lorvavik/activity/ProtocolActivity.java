/*
 * Shows the agreements a staff member must sign, tracks whether all of them are accepted, and lets
 * the member submit, email the agreements, or fill in a personal statement first. onCreate reads
 * the intent extras and picks a path: offline mode goes straight to a submit prompt, a required
 * statement goes through getStatement, and every other case calls initData to load the agreement
 * and feature lists. Each request is an xUtils call carrying the saved session token. The
 * agreements response sets flag and proNum, and dealNext turns flag into the submit button's look
 * and behavior. Returning from the contract or statement screens reloads through onActivityResult,
 * and dealPut sends the final PUT and closes the screen with result 6.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.ProPojo;
import com.lorvavik.Bean.StPerBean;
import com.lorvavik.Bean.StatementPojo;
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
import com.lorvavik.view.GuideView;
import com.lorvavik.view.ScrollListView;

import java.io.Serializable;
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

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private ScrollListView pro_list;
    private LinearLayout image_line, ll_tip;
    private ProAdapter adapter;
    /**
     * Submission status from the intent. It stays null when the extra is missing or empty, and
     * dealNext then takes its no-status branch.
     */
    private String status;
    private Button put_btn;
    /**
     * A null entrystatus sends onCreate straight to initData, skipping the signing flow. email
     * prefills the email dialog and is overwritten by whatever the user confirms there.
     */
    private String ouId, staffId, entrystatus, email;
    /**
     * Agreements from the last agreements response, in server order. The list-item click indexes
     * this list by row position, so it must match the adapter's rows.
     */
    private List<ProPojo> pojoLists;
    private SweetAlertDialog loadDialog, showDialog;
    private TextView tv_remark, tv_send, tv_go_statement;
    /**
     * Every use goes through weak.get(). The reference points at this activity, so get() returns
     * it while the activity is running.
     */
    private WeakReference<ProtocolActivity> weak;
    /**
     * canEdit defaults to true when the extra is absent, needStatement and offline to false. flag
     * is true when every loaded agreement is accepted, and it is what dealNext receives.
     */
    private boolean canEdit, needStatement, offline, flag = false;
    /**
     * Count of accepted agreements in the current response. dealData resets it to 0 before each
     * request, so repeated loads don't add up.
     */
    private int proNum = 0;
    private StPerBean bean;
    /**
     * Statement taken from the last basic-info response. It may be null and is passed as-is to the
     * statement screen.
     */
    private StatementPojo statementPojo;
    /**
     * Feature codes from the functions endpoint. Each getfunction call appends without clearing,
     * so codes can repeat; only a contains check reads the list.
     */
    private ArrayList<String> functionlist;
    /**
     * goTrain becomes true once APP_TRAINING is seen and is never set back to false. sendFlag is
     * true when the remark contains the download-and-print phrase, which lets tv_send appear once
     * all agreements are accepted.
     */
    private boolean goTrain = false, sendFlag;
    /**
     * guideView frames the agreement list and guideView1 the submit button; a click on the first
     * hands over to the second.
     */
    private GuideView guideView, guideView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        // One loading dialog is shared by every request below. Each caller shows it only if hidden
        // and dismisses it only if showing, so overlapping requests don't call show twice.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        functionlist = new ArrayList<>();
        pojoLists = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            // status keeps its null default when the extra is absent or empty, and dealNext reads
            // that as the no-status case.
            if (!TextUtils.isEmpty(intent.getStringExtra("status"))) {
                status = intent.getStringExtra("status");
            }
            entrystatus = intent.getStringExtra("entrystatus");
            ouId = intent.getStringExtra("ouId");
            staffId = intent.getStringExtra("staffId");
            needStatement = intent.getBooleanExtra("needStatement", false);
            canEdit = intent.getBooleanExtra("canEdit", true);
            offline = intent.getBooleanExtra("offline", false);
            if (!TextUtils.isEmpty(intent.getStringExtra("email"))) {
                email = intent.getStringExtra("email");
            }
        }
        if (weak.get() != null) {
            initView(weak.get());

            // The signing flow runs only when entrystatus is set and either editing is allowed or
            // the entry status is SS3 or SS0. Every other case just loads the agreements.
            if (entrystatus != null && (canEdit || "SS3".equals(entrystatus) || "SS0".equals(entrystatus))) {
                // In offline mode the agreement list is never loaded. Only the feature list is
                // fetched, so goTrain may be set before dealPut's response arrives, and confirming
                // the dialog submits directly.
                if (offline) {
                    getfunction();
                    final SweetAlertDialog putDialog = MyDialog.getConfirmDialog(weak.get(), "合同请线下办理，可直接提交");
                    putDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            putDialog.dismiss();
                            dealPut();
                        }
                    });
                    putDialog.show();
                } else {
                    // With a required statement, tv_go_statement is shown and the statement is
                    // checked before anything else. getStatement calls initData only once a
                    // statement exists.
                    if (needStatement) {
                        tv_go_statement.setVisibility(View.VISIBLE);
                        getStatement();
                    } else {
                        initData();
                    }
                }
            } else {
                initData();
            }
        }
    }

    /**
     * Fetches the staff member's basic info to find their personal statement. If there is none,
     * the user is sent to PersonStatementActivity with request code 6, and onActivityResult then
     * calls this method again. The prompt therefore repeats until the server returns a statement,
     * and only then does initData load the agreements.
     */
    private void getStatement() {
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
        String url = "https://api.example/mobile/staff/getBasicInfo/" + staffId;
        RequestParams params = new RequestParams(url);
        // The token is the session string saved under pk_session, or an empty string when none is
        // stored; the other requests send it the same way.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    // This local status hides the status field inside the callback.
                    JSONObject status = root.getJSONObject("status");
                    String code = status.optString("code");
                    // bean is replaced only on code 0. After other codes, parse errors or network
                    // errors it keeps its earlier value, which is null on the first call.
                    if ("0".equals(code)) {
                        JSONObject obj = root.getJSONObject("data");
                        bean = JsonUtil.fromJson(obj.toString(), new TypeToken<StPerBean>() {
                        }.getType());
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
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
                // onFinished also runs after an error or a cancel, so the statement decision is
                // always made, using whatever bean holds at that point.
                statementPojo = bean != null ? bean.getStatement() : null;
                if (statementPojo == null) {
                    final SweetAlertDialog statementDialog = MyDialog.getConfirmDialog(weak.get(), "请填写和确认您当前的工作状态（用于签署个人申明）");
                    statementDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            statementDialog.dismiss();
                            Intent intent = new Intent(weak.get(), PersonStatementActivity.class);
                            intent.putExtra("staffId", staffId);
                            // statementPojo is null on this path, so the statement screen receives
                            // no existing statement.
                            intent.putExtra("statement", statementPojo);
                            startActivityForResult(intent, 6);
                        }
                    });
                    statementDialog.show();
                } else {
                    initData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // flag is set true on every resume, before any load completes. A successful
        // agreements response, an error or a cancel overwrites it.
        flag = true;
    }

    /**
     * Sets the submit button from isFinish, which callers pass as flag. Offline mode always shows
     * the submitted state, with a toast on tap. Online, unsigned agreements give a grey button
     * that only toasts. When all are signed, status or canEdit decide between a locked submitted
     * button and a submit prompt plus a button wired to dealPut.
     */
    private void dealNext(boolean isFinish) {
        if (offline) {
            put_btn.setBackgroundColor(Color.GRAY);
            put_btn.setText("已提交");
            put_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(weak.get(), "您的资料已经提交，请耐心等待审核", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (isFinish) {
                put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                if (!TextUtils.isEmpty(status)) {
                    // For these statuses the button is greyed, labelled as submitted and made
                    // unclickable, and no prompt is shown.
                    if ("R6".equals(status) || "R7".equals(status) || "R8".equals(status) || "R9".equals(status) || "R10".equals(status) || "R12".equals(status)) {
                        put_btn.setBackgroundColor(Color.GRAY);
                        put_btn.setText("已提交");
                        put_btn.setClickable(false);
                    } else {
                        // For any other non-empty status, a choice dialog offers to submit at
                        // once. The button is also wired to dealPut, so after cancelling the user
                        // can still submit later.
                        final SweetAlertDialog putDialog = MyDialog.getChoiseDialog(weak.get(), "合同已经签署，是否提交？");
                        putDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                putDialog.dismiss();
                                dealPut();
                            }
                        });
                        putDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                putDialog.dismiss();
                            }
                        });
                        putDialog.show();
                        put_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dealPut();
                            }
                        });
                    }
                } else {
                    // Without a status, canEdit alone decides between the locked button and the
                    // submit prompt.
                    if (!canEdit) {
                        put_btn.setBackgroundColor(Color.GRAY);
                        put_btn.setText("已提交");
                        put_btn.setClickable(false);
                    } else {
                        final SweetAlertDialog putDialog = MyDialog.getChoiseDialog(weak.get(), "合同已经签署，是否提交？");
                        putDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                putDialog.dismiss();
                                dealPut();
                            }
                        });
                        putDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                putDialog.dismiss();
                            }
                        });
                        putDialog.show();
                        put_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dealPut();
                            }
                        });
                    }
                }
            } else {
                // Not every agreement is accepted. The button keeps its previous text.
                // setOnClickListener makes the view clickable again even after an earlier
                // setClickable(false), so a tap shows the reminder toast.
                put_btn.setBackgroundColor(Color.GRAY);
                put_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(weak.get(), "请签署协议之后再提交!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Empties the list and locks the button up front when editing is not allowed. It then issues
     * the agreements and functions requests back to back; neither waits for the other.
     */
    private void initData() {
        if (pojoLists.size() > 0) {
            pojoLists.clear();
        }
        if (!canEdit) {
            put_btn.setBackgroundColor(Color.GRAY);
            put_btn.setText("已提交");
            put_btn.setClickable(false);
        }
        dealData();
        getfunction();
    }

    /**
     * Loads the agreements for staffId, fills pojoLists and a new ProAdapter, and counts accepted
     * entries into proNum. flag ends true only when every entry is accepted, for example 3 of 3,
     * and false for 2 of 3 or for an empty list. onFinished then passes flag to dealNext and may
     * start the guide.
     */
    private void dealData() {
        proNum = 0;
        // Clearing and notifying keeps the adapter from showing rows that were removed while the
        // request is in flight.
        if (pojoLists.size() > 0) {
            pojoLists.clear();
            adapter.notifyDataSetChanged();
        }
        String url = "https://api.example/mobile/entrySetting/agreements/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    JSONObject st = root.getJSONObject("status");
                    String code = st.optString("code");
                    // optString returns an empty string for a missing code, so a response without
                    // a code matches neither branch and leaves flag as it was.
                    if (code.equals("0")) {
                        JSONObject obj = root.getJSONObject("data");
                        JSONArray array = obj.getJSONArray("list");
                        // A missing or empty remark hides the tip area. A remark containing the
                        // download-and-print phrase shows the tip area without changing tv_remark
                        // and sets sendFlag. Any other remark is written into tv_remark and clears
                        // sendFlag.
                        String remark = obj.optString("remark");
                        Boolean eSign = obj.optBoolean("eSign");
                        if (remark != null && !remark.isEmpty()) {
                            if (remark.contains("自行下载并打印")) {
                                ll_tip.setVisibility(View.VISIBLE);
                                sendFlag = true;
                            } else {
                                tv_remark.setText(remark);
                                ll_tip.setVisibility(View.VISIBLE);
                                sendFlag = false;
                            }
                        } else {
                            ll_tip.setVisibility(View.GONE);
                        }
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                // Each element is turned back into text and parsed by JsonUtil
                                // into a ProPojo.
                                ProPojo pojo = JsonUtil.fromJson(array.get(i).toString(), new TypeToken<ProPojo>() {
                                }.getType());
                                pojoLists.add(pojo);
                            }
                            // A new adapter is built on every successful load instead of updating
                            // the old one.
                            adapter = new ProAdapter(pojoLists, weak.get());
                            pro_list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < pojoLists.size(); i++) {
                                if (pojoLists.get(i).isAccepted()) {
                                    proNum++;
                                }
                            }
                            // When all are accepted but sendFlag is false, tv_send keeps whatever
                            // visibility it already had. It is hidden whenever any agreement is
                            // still open.
                            if (pojoLists != null) {
                                if (proNum == pojoLists.size()) {
                                    flag = true;
                                    if (sendFlag) {
                                        tv_send.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_send.setVisibility(View.GONE);
                                    flag = false;
                                }
                            }
                        } else {
                            // An empty list leaves flag false, so dealNext in onFinished shows the
                            // not-signed state.
                            flag = false;
                            put_btn.setBackgroundColor(Color.GRAY);
                            put_btn.setClickable(false);
                        }
                    } else if (code.equals("110")) {
                        // Code 110 opens the token dialog from MyDialog.
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (Exception e) {
                    // Any exception while parsing is printed and swallowed. pojoLists then keeps
                    // only the rows added before it, and onFinished still runs with the current
                    // flag.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // onFinished runs after onSuccess, onError and onCancelled alike, so dealNext
                // always runs. A response with code "0", an error or a cancel rewrites flag;
                // after another code, dealNext gets whatever flag held before the
                // request, including the true set in onResume.
                dealNext(flag);
                // The guide is set up only in the online signing flow, and only when there are
                // rows for it to frame.
                if (!offline && entrystatus != null && pojoLists.size() > 0
                        && (canEdit || "SS3".equals(entrystatus) || "SS0".equals(entrystatus))) {
                    setGuideView();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                flag = false;
            }

            @Override
            public void onCancelled(CancelledException e) {
                flag = false;
            }
        });
    }

    /**
     * Fetches the feature codes enabled for ouId and appends them to functionlist, and onFinished
     * sets goTrain when APP_TRAINING is among them. It shares loadDialog with the other requests
     * and dismisses it after a bad code, a parse error, a network error or a cancel, but not after
     * a successful response.
     */
    public void getfunction() {
        String url = "https://api.example/mobile/systemSetting/functions/" + ouId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    JSONObject Object = root.getJSONObject("status");
                    String code = Object.optString("code");
                    String message = Object.optString("message");
                    if ("0".equals(code)) {
                        // data is read as an array of plain values, and each one is stored through
                        // toString.
                        JSONArray array = root.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            String function = array.get(i).toString();
                            functionlist.add(function);
                        }
                    } else {
                        if (loadDialog != null) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadDialog != null) {
                        if (loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                // This check runs after every outcome, so codes stored by an earlier call still
                // count after a failed one.
                if (functionlist.contains("APP_TRAINING")) {
                    goTrain = true;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The parameter weak is the activity itself, not the WeakReference field of the same name. The
     * method binds the views and routes three of them to onClick. It also opens a tapped row's
     * agreement in ContractActivity with request code 5, or shows a notice when offline.
     */
    private void initView(final ProtocolActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        ll_tip = (LinearLayout) weak.findViewById(R.id.ll_tip);
        pro_list = (ScrollListView) weak.findViewById(R.id.pro_list);
        tv_remark = (TextView) weak.findViewById(R.id.tv_remark);
        tv_send = (TextView) weak.findViewById(R.id.tv_send);
        tv_go_statement = (TextView) weak.findViewById(R.id.tv_go_statement);
        put_btn = (Button) weak.findViewById(R.id.put_btn);

        tv_go_statement.setOnClickListener(this);
        image_line.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        pro_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!offline) {
                    Intent intent = new Intent(weak, ContractActivity.class);
                    // The row position indexes pojoLists directly, and ProPojo is passed as a
                    // Serializable extra.
                    intent.putExtra("ProPojo", (Serializable) pojoLists.get(i));
                    intent.putExtra("staffId", staffId);
                    startActivityForResult(intent, 5);
                } else {
                    MyDialog.getConfirmDialog(weak, "您已经在线下签署协议，暂不支持线上查看").show();
                }
            }
        });
    }

    /**
     * tv_send opens the email dialog only when online, image_line closes the screen, and
     * tv_go_statement opens the statement editor with the current statementPojo, which may be
     * null. Its result (code 6) re-runs getStatement.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                if (!offline) {
                    showEmailDialog();
                } else {
                    MyDialog.getConfirmDialog(weak.get(), "您已经在线下签署协议，暂不支持发送到邮箱").show();
                }

                break;
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.tv_go_statement:
                Intent intent = new Intent(weak.get(), PersonStatementActivity.class);
                intent.putExtra("staffId", staffId);
                intent.putExtra("statement", statementPojo);
                startActivityForResult(intent, 6);
                break;
        }
    }

    /**
     * Submits the staff member's data with a PUT to the submit endpoint. On code 0 it sends the
     * change broadcast below. A confirm dialog then ends the screen with result 6, first opening
     * TrainActivity when goTrain is set. Code 110 shows the token dialog, and any other code
     * toasts the server's message.
     */
    private void dealPut() {
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
        String url = "https://api.example/mobile/staff/submit/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resObj = new JSONObject(result);
                    JSONObject obj = resObj.getJSONObject("status");
                    String code = obj.optString("code");
                    String message = obj.optString("message");
                    if (code.equals("0")) {
                        if (loadDialog != null) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                        Intent intent = new Intent("com.o4bs.pos.change.action");
                        sendBroadcast(intent);
                        // goTrain comes from getfunction, which may still be in flight. Until its
                        // response is handled, the plain dialog is shown.
                        if (goTrain) {
                            showDialog = MyDialog.getConfirmDialog(weak.get(), "资料提交成功，请等待审核。请查看培训资料，熟悉工作内容。");
                            showDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent intent1 = new Intent(weak.get(), TrainActivity.class);
                                    intent1.putExtra("ouId", ouId);
                                    intent1.putExtra("staffId", staffId);
                                    startActivity(intent1);
                                    // The result is set before finish so the calling screen
                                    // receives result code 6.
                                    setResult(6);
                                    finish();
                                }
                            });
                            showDialog.show();
                        } else {
                            showDialog = MyDialog.getConfirmDialog(weak.get(), "资料提交成功，请等待审核。");
                            showDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    setResult(6);
                                    finish();
                                }
                            });
                            showDialog.show();
                        }

                    } else {
                        if (code.equals("110")) {
                            if (loadDialog != null) {
                                if (loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            }
                            MyDialog.getTokenDialog(weak.get());
                        } else {
                            if (loadDialog != null) {
                                if (loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            }
                            Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    if (loadDialog != null) {
                        if (loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Asks the server to email the agreements with a PUT whose body carries email. On code 0 a
     * dialog names the first address in data.accepted. Code 110 and other codes are handled as in
     * dealPut.
     */
    private void sendEmail() {
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
        String url = "https://api.example/mobile/staff/sendAgreement/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("email", email);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    JSONObject status = root.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if (code.equals("0")) {
                        if (loadDialog != null) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                        JSONObject object = root.getJSONObject("data");
                        JSONArray array = object.optJSONArray("accepted");
                        // Only the first accepted address is shown, even if the array holds more.
                        String success = "该合同/协议已发送至邮箱：" + array.get(0).toString() + "，请注意查收";
                        MyDialog.getConfirmDialog(weak.get(), "邮件发送提醒", success).show();
                    } else {
                        if (code.equals("110")) {
                            if (loadDialog != null) {
                                if (loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            }
                            MyDialog.getTokenDialog(weak.get());
                        } else {
                            if (loadDialog != null) {
                                if (loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            }
                            Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    if (loadDialog != null) {
                        if (loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * resultCode is not checked. Returning from ContractActivity (5) always reloads the
     * agreements. Returning from PersonStatementActivity (6) always re-runs getStatement, which
     * prompts again if the server still has no statement.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (5 == requestCode) {
            initData();
        } else if (6 == requestCode) {
            getStatement();
        }
    }

    /**
     * Asks for an address, prefilled with email when one is known. An empty entry just closes the
     * dialog. Otherwise the entry replaces email even if it then fails validation.
     */
    private void showEmailDialog() {
        final SweetAlertDialog editDialog = MyDialog.getEmailDialog(weak.get(), "请输入您的邮箱");
        editDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                KeyBordUtil.hideKeyBord(weak.get(), editDialog.getEditView());
                if ((null != editDialog.trimText) && (editDialog.trimText.length() > 0)) {
                    email = editDialog.trimText;
                    // trimText is non-empty at this point, so the first two tests are false and
                    // sendEmail runs only when RegularUtil.isEmail accepts the address.
                    if (email == null || email.isEmpty() || RegularUtil.isEmail(email)) {
                        sendEmail();
                    } else {
                        Toast.makeText(weak.get(), "邮箱格式不正确!", Toast.LENGTH_SHORT).show();
                    }
                    editDialog.dismiss();
                } else {
                    editDialog.dismiss();
                }
            }
        });
        editDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                editDialog.dismiss();
            }
        });
        editDialog.show();
        // The prefill is applied after show(), with the address from the intent or the last one
        // entered.
        if (email != null && !email.isEmpty()) {
            editDialog.setEditText(email);
        }
    }

    /**
     * Builds a two-step guide. The first overlay frames the agreement list, with setHight given
     * the row count, and a click on it switches to the second, which frames the submit button.
     * Clicking the second saves showGuide2 as true, and the guide starts only while that
     * preference is false.
     */
    private void setGuideView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LayoutInflater inflater = LayoutInflater.from(weak.get());
        View customGuideView = inflater.inflate(R.layout.right_top, null);
        TextView tv_content = (TextView) customGuideView.findViewById(R.id.tv_content);
        tv_content.setText("点击签署所有的协议/合同");
        customGuideView.setLayoutParams(layoutParams);

        View customGuideView1 = inflater.inflate(R.layout.arrow_bottom, null);
        TextView tv_content1 = (TextView) customGuideView1.findViewById(R.id.tv_content);
        tv_content1.setText("点击【提交】按钮完成入职等待审核");
        customGuideView1.setLayoutParams(layoutParams);

        // The offsets use getWidth(), which is 0 before the view is laid out and then gives an
        // offset of 0.
        guideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(pro_list)
                .setCustomGuideView(customGuideView)
                .setDirction(GuideView.Direction.BOTTOM)
                .setOffset(0, -pro_list.getWidth() / 3)  // 调整弹出界面的偏移量
                .setShape(GuideView.MyShape.RECTANGULAR1)
                .setHight(pojoLists.size())
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                        guideView1.show();
                    }
                })
                .build();

        guideView1 = GuideView.Builder
                .newInstance(this)
                .setTargetView(put_btn)
                .setCustomGuideView(customGuideView1)
                .setDirction(GuideView.Direction.TOP)
                .setOffset(0, put_btn.getWidth() / 3)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView1.hide();
                        SharedPreferencesUtils.saveBoolean(ProtocolActivity.this, "showGuide2", true);
                    }
                })
                .build();

        if (!SharedPreferencesUtils.getBoolean(ProtocolActivity.this, "showGuide2", false)) {
            guideView.show();
        }
    }

}
