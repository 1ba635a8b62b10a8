/*
 * Shows the signed-in user's shifts for one Monday-to-Sunday week, plus two lists of shift-change
 * requests: those addressed to the user, and the user's own requests that reached status "2".
 * onResume starts two independent GETs. changeToMe fills the requests-to-me grid. initData loads
 * the week's shifts and then chains into dealStatus, which fetches the user's own change requests,
 * stamps their status onto matching shifts and fills the other two grids. The three boolean flags
 * are shared by these callbacks, and whichever callback finishes last decides whether the "no
 * shifts" text shows. The calendar field stays on the Sunday of the displayed week so the previous
 * and next week buttons can step from it, and tapping grid items opens detail screens, revokes a
 * pending request or removes an expired one.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ApplicantBean;
import com.lorvavik.Bean.ChangeToMeBean;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.Bean.MyShiftsBean;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.Bean.TargetBean;
import com.lorvavik.R;
import com.lorvavik.adapter.ChaTmAdapter;
import com.lorvavik.adapter.ReplaceAgreeAdapter;
import com.lorvavik.adapter.ShiftsAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.NetUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.MyGridView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener for the back, previous-week, next-week and attendance views wired
 * in initView; onClick routes each tap by view id.
 */
public class ShiftsActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_my_shifts;
    private LinearLayout ll_askme_replace;
    private LinearLayout ll_replace_success;
    private LinearLayout image_line;
    private LinearLayout last_week_line;
    private LinearLayout next_week_line;
    private TextView select_time_tv;
    private TextView no_shifts_tv;
    private MyGridView shifts_gv;
    private MyGridView shifts_gv_replace;//是否同意替换gv
    private MyGridView shifts_gv_success;//替换成功gv
    private TextView shifts_worktime_tv;
    /**
     * Anchor date for week navigation. initView leaves it on the Sunday of the current week, and
     * each dealLastClick or dealNextClick leaves it on the Sunday of the newly shown week, so
     * every step moves exactly seven days.
     */
    private Calendar calendar;
    /**
     * Inclusive bounds of the displayed week as yyyy-MM-dd strings. They are set in initView
     * before the first onResume, replaced on each week step and re-sent by every onResume, so
     * returning from another screen reloads the same week.
     */
    private String startTime;
    private String endTime;
    private String ouId;
    private String staffId;
    /**
     * Replaced by a fresh list on each successful shifts response and handed to myShiftsBean; the
     * grid itself is built in dealStatus from the list that ListUtil.getShiftsByDate returns.
     */
    private List<ShiftsDetailBean> shifts;
    /**
     * Holds the parsed week only between initData's onSuccess and onFinished; onFinished passes it
     * to dealStatus and then sets it back to null.
     */
    private MyShiftsBean myShiftsBean;
    private ShiftsAdapter shiftsAdapter;
    private ReplaceAgreeAdapter replaceAgreeAdapter;

    /**
     * Shared loading dialog shown by initData. On a successful shifts response it stays up until
     * dealStatus's request ends, while the failure branches dismiss it at once.
     */
    private SweetAlertDialog mDialog;
    /**
     * Every callback reaches the activity through this reference for contexts, dialogs and toasts.
     */
    private WeakReference<ShiftsActivity> weak;
    /**
     * Requests addressed to the user, emptied at the start of each changeToMe call and refilled by
     * its response.
     */
    private List<ChangeToMeBean> changes;
    /**
     * One flag per section, each true while its section has nothing to show; the no-shifts text is
     * visible only when all three are true. noShift and noShiftSuccess are set in dealStatus, and
     * noShiftAskMe in changeToMe's onFinished.
     */
    private boolean noShift = true;

    /**
     * A failed or cancelled dealStatus request leaves noShift and noShiftSuccess at their previous
     * values.
     */
    private boolean noShiftSuccess = true;
    private boolean noShiftAskMe = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shifts);
        //将activity添加到集合中
        ActivityUtil.activityList.add(this);
        // Created before any request is started, so every callback can read the activity through
        // it.
        weak = new WeakReference<ShiftsActivity>(this);
        // Built once here and reused by every initData call.
        mDialog = MyDialog.getLoadDialog(weak.get(),"正在加载");
        shifts = new ArrayList<>();
        changes = new ArrayList<>();
        Intent intent = getIntent();
        if (null != intent) {
            // ouId and staffId come from the launching intent; if an extra is absent the field
            // stays null.
            ouId=intent.getStringExtra("ouId");
            staffId = intent.getStringExtra("staffId");
        }
        // initView must run before onResume, because it finds the views the callbacks touch and
        // computes the startTime and endTime used by the first initData call.
        if (weak.get() != null) {
            initView(weak.get());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from FindMeActivity, ReMeWorkActivity or
        // AttendanceActivity, and revocationApp calls it directly, so both request lists and the
        // current week are refetched each time. The two requests run concurrently and their
        // callbacks may finish in either order.
        changeToMe();
        initData(startTime,endTime);
    }

    /**
     * Fetches change requests addressed to the user, scoped by ouId but not by the displayed week,
     * so week navigation never reloads this section.
     */
    private void changeToMe() {
        // Emptied before the request so the list holds only this response's entries.
        if (changes.size()>0){
            changes.clear();
        }
        // The user id from preferences goes in the path; the session token header is added to
        // every request in this class.
        String url = "https://www.shiftbook.example/mobile/scheduleChange/getChangesToMe/"+ SharedPreferencesUtils.getString(ShiftsActivity.this, "pk_user", "");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("ouId",ouId);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(ShiftsActivity.this, "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    JSONObject status = jsonObject1.getJSONObject("status");
                    String code = status.optString("code");
                    // Code "0" means success and "110" an expired token; any other code hides this
                    // section.
                    if (code.equals("0")) {
                        JSONArray changesToMes = jsonObject1.getJSONArray("data");
                        // An empty array closes the shared loading dialog, while a non-empty one
                        // leaves the dialog to initData's chain.
                        if (changesToMes.length()>0) {
                            for (int i = 0; i < changesToMes.length(); i++) {
                                ChangeToMeBean changeToMeBean = new ChangeToMeBean();
                                JSONObject object = (JSONObject) changesToMes.get(i);
                                // getString throws on a missing key; the catch below then stops
                                // parsing, and onFinished still shows the entries already added.
                                changeToMeBean.setScId(object.getString("scId"));
                                ApplicantBean applicantBean = new ApplicantBean();
                                JSONObject applicant = object.getJSONObject("applicant");
                                applicantBean.setApplicantId(applicant.getString("applicantId"));
                                applicantBean.setUsername(applicant.getString("username"));
                                applicantBean.setName(applicant.getString("name"));
                                applicantBean.setAvatar(applicant.getString("avatar"));
                                changeToMeBean.setApplicant(applicantBean);
                                changeToMeBean.setOuId(object.getString("ouId"));
                                changeToMeBean.setScheduleId(object.getString("scheduleId"));
                                changeToMeBean.setShiftId(object.getString("shiftId"));
                                changeToMeBean.setReason(object.getString("reason"));
                                changeToMeBean.setStatus(object.getString("status"));
                                changeToMeBean.setShiftDate(object.getString("shiftDate"));
                                changeToMeBean.setWeekday(object.getString("weekday"));
                                changeToMeBean.setShiftStartTime(object.getString("shiftStartTime"));
                                changeToMeBean.setShiftEndTime(object.getString("shiftEndTime"));
                                changes.add(changeToMeBean);
                            }
                        }else {
                            mDialog.dismiss();
                        }
                     } else if (code.equals("110")) {
                        //token过期厚需要跳到登陆界面
                        MyDialog.getTokenDialog(weak.get());
                    }else {
                        ll_askme_replace.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only shows a toast; onFinished still runs and hides the section, because changes
                // was emptied at the start.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the grid is rebuilt from whatever
                // changes holds; after an error or a non-zero code that list is empty and the
                // section is hidden.
                if (changes.size()>0){
                    noShiftAskMe = false;
                    ll_askme_replace.setVisibility(View.VISIBLE);
                    // The adapter shows newChanges, so click positions index into it rather than
                    // into changes.
                    final List<ChangeToMeBean> newChanges = ListUtil.getChangesByDate(changes);
                    ChaTmAdapter chaTmAdapter = new ChaTmAdapter(weak.get(), newChanges);
                    shifts_gv_replace.setAdapter(chaTmAdapter);
                    chaTmAdapter.notifyDataSetChanged();
                    shifts_gv_replace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // The request's shift date and start time are joined with a space and
                            // compared with DateUtil.getSignCurrent. A result of 1 opens
                            // FindMeActivity with the tapped request; any other result offers to
                            // remove it.
                            String currentTime = DateUtil.getSignCurrent();
                            int i = DateUtil.compareCurrentDate(newChanges.get(position).getShiftDate() + " " + newChanges.get(position).getShiftStartTime(), currentTime);
                            if (i==1){
                                Intent intent = new Intent(weak.get(),FindMeActivity.class);
                                intent.putExtra("changeToMeBean", (Serializable) newChanges.get(position));
                                startActivity(intent);
                            }else {
                                // This local dialog shadows the mDialog field, so confirming
                                // dismisses only this prompt and leaves the shared loading dialog
                                // alone.
                                final SweetAlertDialog mDialog = MyDialog.getChoiseDialog(ShiftsActivity.this, "班次已过期,是否移除？");
                                mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // dealClear receives the request at the tapped position of
                                        // newChanges.
                                        dealClear(newChanges.get(position));
                                        mDialog.dismiss();
                                    }
                                });
                                mDialog.show();
                            }
                        }
                    });
                }else {
                    noShiftAskMe = true;
                    ll_askme_replace.setVisibility(View.GONE);
                }

                // Re-evaluated in all three request chains because they finish in any order; the
                // last one to finish sets the final visibility.
                if (noShift && noShiftAskMe && noShiftSuccess) {
                    no_shifts_tv.setVisibility(View.VISIBLE);
                }else {
                    no_shifts_tv.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Loads the shifts between the given Monday and Sunday for ouId. On code "0" it only parses;
     * the grids are filled later by dealStatus, which is reached from onFinished.
     */
    private void initData(String startTime,String endTime) {
        // Shown here but, on a successful response, dismissed only by dealStatus; every failure
        // branch below dismisses it directly.
        mDialog.show();
        // Each successful response fills a new shifts list. The previous one is emptied and the
        // adapter notified here.
        if(shifts.size()>0 && shiftsAdapter!=null){
            shifts.clear();
            shiftsAdapter.notifyDataSetChanged();
        }
        String url = "https://www.shiftbook.example/mobile/schedule/getShifts/" + SharedPreferencesUtils.getString(ShiftsActivity.this, "pk_user", "");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("ouId",ouId);
        requestParams.addQueryStringParameter("startTime", startTime);
        requestParams.addQueryStringParameter("endTime", endTime);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    JSONObject status = jsonObject1.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if (code.equals("0")) {
                        JSONObject jsonObject = jsonObject1.getJSONObject("data");
                        // The field is replaced with a fresh list, which myShiftsBean then holds.
                        shifts = new ArrayList<>();
                        myShiftsBean = new MyShiftsBean();
                        myShiftsBean.setScheduleId(jsonObject.optString("scheduleId"));
                        JSONArray jsonArray = jsonObject.getJSONArray("shifts");
                        for (int i = 0;i<jsonArray.length();i++){
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            ShiftsDetailBean shiftsDetailBean = new ShiftsDetailBean();
                            shiftsDetailBean.setId(object.optString("id"));
                            shiftsDetailBean.setCurrentDay(object.optString("currentDay"));
                            shiftsDetailBean.setEndTime(object.optString("endTime"));
                            shiftsDetailBean.setStartTime(object.optString("startTime"));
                            shiftsDetailBean.setWeekday(object.optString("weekday"));
                            shiftsDetailBean.setStatus(object.optString("status"));
                            JSONArray array = object.getJSONArray("staffs");
                            List<String> staffs = new ArrayList<>();
                            for (int j=0;j< array.length();j++){
                                // Each staffs entry is kept as its toString form, whatever JSON
                                // type it has.
                                String staff = array.get(j).toString();
                                staffs.add(staff);
                            }
                            shiftsDetailBean.setStaffs(staffs);
                            // Every shift is forced to status "9", overwriting the server value
                            // set above. dealStatus then replaces this with the status of any
                            // matching change request, so a shift still at "9" afterward is one
                            // that none of the user's requests matched.
                            shiftsDetailBean.setStatus("9");
                            shifts.add(shiftsDetailBean);
                        }
                        myShiftsBean.setShifts(shifts);
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                        // An expired token ends the chain: myShiftsBean stays null, so onFinished
                        // does not call dealStatus.
                        if (mDialog!=null&& mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }else {
                        // Any other code hides both sections that dealStatus feeds and leaves
                        // their flags unchanged.
                        ll_my_shifts.setVisibility(View.GONE);
                        ll_replace_success.setVisibility(View.GONE);
                        if (mDialog!=null&& mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are handled like a failed response: the two sections are hidden
                    // and the dialog is closed.
                    ll_my_shifts.setVisibility(View.GONE);
                    ll_replace_success.setVisibility(View.GONE);
                    if (mDialog!=null&& mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ll_my_shifts.setVisibility(View.GONE);
                ll_replace_success.setVisibility(View.GONE);
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog!=null&& mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ll_my_shifts.setVisibility(View.GONE);
                ll_replace_success.setVisibility(View.GONE);
                if (mDialog!=null&& mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                // dealStatus runs only when onSuccess built a bean; clearing it afterward keeps
                // the next call from reusing this week's data.
                if (myShiftsBean!= null && myShiftsBean.getScheduleId()!=null) {
                    dealStatus(myShiftsBean);
                    myShiftsBean = null;
                }
                if (noShift && noShiftAskMe && noShiftSuccess) {
                    no_shifts_tv.setVisibility(View.VISIBLE);
                }else {
                    no_shifts_tv.setVisibility(View.GONE);
                }
            }
        });
    }

    /*
    * 清楚接受过期时间变更
    * */
    private void dealClear(ChangeToMeBean changeToMeBean) {
        // Sends a PUT to approveChange for the request's scId with result "1" and an empty remark.
        // On code "0" it shows a toast and calls changeToMe again, so the removed request drops
        // out of the grid.
        final SweetAlertDialog mDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        String url = "https://www.shiftbook.example/mobile/scheduleChange/approveChange/" + changeToMeBean.getScId();
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("result", "1");
        requestParams.addBodyParameter("remark", "");
        requestParams.addHeader("token", SharedPreferencesUtils.getString((weak.get()), "pk_session", ""));
        x.http().request(HttpMethod.PUT,requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if ("0".equals(code)) {
                        if (mDialog!=null&& mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Toast.makeText(weak.get(), "成功移除该班次!", Toast.LENGTH_SHORT).show();
                        changeToMe();
                    }else if(code.equals("110")) {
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
                if (mDialog!=null&& mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
    /*
    * 员工撤回变更申请
    * */
    private void revocationApp(String scId) {
        // Sends a PUT to revoke one request by scId, then shows the server's message as a toast on
        // success and on any non-110 code.
        String url = "https://www.shiftbook.example/mobile/scheduleChange/revoke/" + scId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString((weak.get()), "pk_session", ""));
        x.http().request(HttpMethod.PUT,requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
                    }else if(code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }else {
                        Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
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
                // Runs after any outcome and calls onResume directly, which re-runs changeToMe and
                // initData for the current week so the revoked shift's status is refetched.
                onResume();
            }
        });
    }

    /**
     * Second step of the shift load. It fetches the user's own change requests for the parsed
     * schedule, overlays their status onto the week's shifts, builds the shifts grid with its
     * click rules and fills the grid of requests at status "2". repWorkPojos and newRepWorkPojos
     * are created on each call, so the click listener sees only this response's requests.
     */
    private void dealStatus(final MyShiftsBean myShiftsBean) {
            final List<MeRepWorkPojo> repWorkPojos = new ArrayList<>();
        final List<MeRepWorkPojo> newRepWorkPojos = new ArrayList<>();
       final String url = "https://www.shiftbook.example/mobile/scheduleChange/getChangesByMe/" + SharedPreferencesUtils.getString(ShiftsActivity.this, "pk_user", "");
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("scheduleId",myShiftsBean.getScheduleId());
            requestParams.addHeader("token", SharedPreferencesUtils.getString((weak.get()), "pk_session", ""));
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Dismissed as soon as a response arrives, whatever its code, which ends the
                    // loading dialog that initData showed.
                    if (mDialog!=null&& mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        JSONObject status1 = jsonObject1.getJSONObject("status");
                        String code1 = status1.optString("code");
                        //成功
                        if (code1.equals("0")) {
                            JSONArray changeMeFroms = jsonObject1.getJSONArray("data");
                            for (int j = 0; j < changeMeFroms.length(); j++) {
                                MeRepWorkPojo changeMeFrom = new MeRepWorkPojo();
                                JSONObject object1 = (JSONObject) changeMeFroms.get(j);
                                // Only applicantId and username are read from applicant, while
                                // target supplies four fields. All of them use getString, so one
                                // missing key aborts the rest of the parse.
                                JSONObject applicant1 = object1.getJSONObject("applicant");
                                ApplicantBean applicantBean= new ApplicantBean();
                                applicantBean.setApplicantId(applicant1.getString("applicantId"));
                                applicantBean.setUsername(applicant1.getString("username"));
                                changeMeFrom.setApplicant(applicantBean);
                                changeMeFrom.setOuId(object1.getString("ouId"));
                                changeMeFrom.setReason(object1.getString("reason"));
                                changeMeFrom.setShiftEndTime(object1.getString("shiftEndTime"));
                                changeMeFrom.setShiftStartTime(object1.getString("shiftStartTime"));
                                changeMeFrom.setShiftDate(object1.getString("shiftDate"));
                                changeMeFrom.setWeekday(object1.getString("weekday"));
                                changeMeFrom.setScheduleId(object1.getString("scheduleId"));
                                changeMeFrom.setShiftId(object1.getString("shiftId"));
                                changeMeFrom.setScId(object1.getString("scId"));
                                changeMeFrom.setStatus(object1.getString("status"));
                                JSONObject target1 = object1.getJSONObject("target");
                                TargetBean targetBean = new TargetBean();
                                targetBean.setTargetId(target1.getString("targetId"));
                                targetBean.setUsername(target1.getString("username"));
                                targetBean.setName(target1.getString("name"));
                                targetBean.setAvatar(target1.getString("avatar"));
                                changeMeFrom.setTarget(targetBean);
                                repWorkPojos.add(changeMeFrom);
                            }
                            // An empty week hides the shifts section and sets noShift, but the
                            // success grid below is still filled from the requests.
                            if (myShiftsBean.getShifts().size() > 0) {
                                noShift = false;
                                ll_my_shifts.setVisibility(View.VISIBLE);
                                //用变更申请的状态覆盖对应班次的状态
                                for (int i= 0;i<myShiftsBean.getShifts().size();i++) {
                                    String id = myShiftsBean.getShifts().get(i).getId();
                                    ShiftsDetailBean shiftsDetailBean = myShiftsBean.getShifts().get(i);
                                    // Every request with this shiftId writes its status in array
                                    // order, so when several match, the last one wins; shifts
                                    // without a match keep "9".
                                    for (int k = 0;k<repWorkPojos.size();k++){
                                        if (repWorkPojos.get(k).getShiftId().equals(id)) {
                                            shiftsDetailBean.setStatus(repWorkPojos.get(k).getStatus());
                                        }
                                    }
                                }
                                    // The grid and its click positions use newLists, the list
                                    // ListUtil.getShiftsByDate returns, not myShiftsBean's list.
                                    final List<ShiftsDetailBean> newLists = ListUtil.getShiftsByDate(myShiftsBean.getShifts());
                                    shiftsAdapter = new ShiftsAdapter(newLists, weak.get());
                                    shifts_gv.setAdapter(shiftsAdapter);
                                    shiftsAdapter.notifyDataSetChanged();
                                // One list reused by every tap: it is cleared and refilled with
                                // the tapped shift's requests before being put into the intent.
                                final List<MeRepWorkPojo> newPojos = new ArrayList<MeRepWorkPojo>();
                                shifts_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                            // Statuses "1", "5", "6" and "9" lead to
                                            // ReMeWorkActivity and "0" leads to revoking pending
                                            // requests; a tap on any other status does nothing.
                                            if ("1".equals(newLists.get(position).getStatus()) || "5".equals(newLists.get(position).getStatus()) || "6".equals(newLists.get(position).getStatus()) || "9".equals(newLists.get(position).getStatus() ) ) {
                                                // The shift start is built from currentDay plus the
                                                // start time and compared with the current time
                                                // formatted as yyyy-MM-dd HH:mm. A result of -1
                                                // ignores the tap, and any other result proceeds.
                                                int i = DateUtil.compareCurrentDate(newLists.get(position).getCurrentDay() + " " + newLists.get(position).getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
                                                if (-1==i){
                                                }else {
                                                    String shiftId = newLists.get(position).getId();
                                                    newPojos.clear();
                                                    for (int i1 =0;i1<repWorkPojos.size();i1++){
                                                        if (shiftId.equals(repWorkPojos.get(i1).getShiftId())){
                                                            newPojos.add(repWorkPojos.get(i1));
                                                        }
                                                    }
                                                    // ReMeWorkActivity receives ouId, scheduleId, the
                                                    // tapped shift and the requests that name it.
                                                    Intent intent = new Intent(weak.get(), ReMeWorkActivity.class);
                                                    intent.putExtra("ouId",ouId);
                                                    intent.putExtra("scheduleId",myShiftsBean.getScheduleId());
                                                    intent.putExtra("ShiftsDetailBean", (Serializable) newLists.get(position));
                                                    intent.putExtra("newPojos", (Serializable) newPojos);
                                                    startActivity(intent);
                                                }
                                            }else if ("0".equals(newLists.get(position).getStatus())) {
                                                //未过期时撤回该班次的变更申请
                                                int i = DateUtil.compareCurrentDate(newLists.get(position).getCurrentDay() + " " + newLists.get(position).getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
                                                if (-1 == i) {
                                                } else {
                                                    String shiftId = newLists.get(position).getId();
                                                    // Each request for this shift still at status "0"
                                                    // gets its own revoke call, and each call's
                                                    // onFinished triggers onResume, so two matches
                                                    // reload the screen twice.
                                                    for (int k = 0; k < repWorkPojos.size(); k++) {
                                                        if (shiftId.equals(repWorkPojos.get(k).getShiftId())) {
                                                            if ("0".equals(repWorkPojos.get(k).getStatus())) {
                                                                revocationApp(repWorkPojos.get(k).getScId());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                            }else {
                                noShift = true;
                                ll_my_shifts.setVisibility(View.GONE);
                            }
                            // Only requests at status "2" feed the success grid; they come from
                            // the whole response, whether or not the week had shifts.
                            for (int g = 0; g<repWorkPojos.size();g++){
                                if ("2".equals(repWorkPojos.get(g).getStatus())){
                                    newRepWorkPojos.add(repWorkPojos.get(g));
                                }
                            }
                            if (newRepWorkPojos.size()>0) {
                                noShiftSuccess = false;
                                ll_replace_success.setVisibility(View.VISIBLE);
                                // Passed through ListUtil.getChangeSuccessByDate before display,
                                // and the adapter is replaced on each load.
                                List<MeRepWorkPojo> changeSuccessByDate = ListUtil.getChangeSuccessByDate(newRepWorkPojos);
                                replaceAgreeAdapter = new ReplaceAgreeAdapter(changeSuccessByDate, weak.get());
                                shifts_gv_success.setAdapter(replaceAgreeAdapter);
                                replaceAgreeAdapter.notifyDataSetChanged();
                            }else {
                                noShiftSuccess = true;
                                ll_replace_success.setVisibility(View.GONE);
                            }
                        }  else if (code1.equals("110")) {
                            //token过期厚需要跳到登陆界面
                            MyDialog.getTokenDialog(weak.get());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors and cancellation only close the dialog; sections and flags keep their
                    // earlier state.
                    if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    }
                }

                @Override
                public void onFinished() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (noShift && noShiftAskMe  && noShiftSuccess) {
                        no_shifts_tv.setVisibility(View.VISIBLE);
                    }else {
                        no_shifts_tv.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * Finds all views, clears the grid selectors, computes the current week and wires the click
     * listeners. It must run before any request callback touches a view.
     */
    private void initView(ShiftsActivity shiftsActivity) {
        shifts_worktime_tv = (TextView) shiftsActivity.findViewById(R.id.shifts_worktime_tv);
        no_shifts_tv = (TextView) shiftsActivity.findViewById(R.id.no_shifts_tv);
        image_line = (LinearLayout) shiftsActivity.findViewById(R.id.image_line);
        last_week_line = (LinearLayout) shiftsActivity.findViewById(R.id.last_week_line);
        next_week_line = (LinearLayout) shiftsActivity.findViewById(R.id.next_week_line);
        ll_my_shifts = (LinearLayout) shiftsActivity.findViewById(R.id.ll_my_shifts);
        ll_askme_replace = (LinearLayout) shiftsActivity.findViewById(R.id.ll_askme_replace);
        ll_replace_success = (LinearLayout) shiftsActivity.findViewById(R.id.ll_replace_success);
        shifts_gv = (MyGridView) shiftsActivity.findViewById(R.id.shifts_gv);
        shifts_gv_replace = (MyGridView) shiftsActivity.findViewById(R.id.shifts_gv_replace);
        shifts_gv_success = (MyGridView) shiftsActivity.findViewById(R.id.shifts_gv_success);
        //去除默认点击背景
        shifts_gv.setSelector(new ColorDrawable(0));
        shifts_gv_replace.setSelector(new ColorDrawable(0));
        shifts_gv_success.setSelector(new ColorDrawable(0));
        // Only shifts_gv and shifts_gv_replace are made non-focusable; shifts_gv_success keeps its
        // default.
        shifts_gv.setFocusable(false);
        shifts_gv_replace.setFocusable(false);
        select_time_tv = (TextView) shiftsActivity.findViewById(R.id.select_time_tv);
        //初始化时间
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // Formatting today and parsing it back drops the time of day, so the calendar starts at
        // midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = format.format(new Date());
        try {
            Date date = format.parse(nowTime);
            calendar.setTime(date);
            int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK 1 is Sunday. Stepping back to Saturday first makes a Sunday belong to
            // the week that began the previous Monday, because the Monday offset below counts from
            // Monday through Saturday.
            if (1 == day_of_week) {
                calendar.add(Calendar.DATE, -1);
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
            // MONDAY is 2, so on a Wednesday (4) the offset is 2 - 4 = -2, reaching Monday. On a
            // Sunday, after stepping to Saturday (7), it is 2 - 7 = -5, again that week's Monday.
            calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day_of_week);
            startTime = format.format(calendar.getTime()); //本周一
            // Six days after Monday is Sunday, so the calendar ends on the Sunday that the week
            // buttons step from.
            calendar.add(Calendar.DATE, 6);
            endTime = format.format(calendar.getTime());    //本周日
            // The week is shown as yyyy.MM.dd-yyyy.MM.dd by swapping hyphens for dots.
            String replace = startTime.replace('-','.').trim();
            String replace1 = endTime.replace('-','.').trim();
            select_time_tv.setText(replace + "-" + replace1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        last_week_line.setOnClickListener(this);
        next_week_line.setOnClickListener(this);
        image_line.setOnClickListener(this);
        shifts_worktime_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.image_line:
                weak.get().finish();
                break;
            //上一周
            case R.id.last_week_line:
                // Both sections fed by dealStatus are hidden before the new week loads; the
                // requests-to-me section is left alone because it does not depend on the week.
                ll_my_shifts.setVisibility(View.GONE);
                ll_replace_success.setVisibility(View.GONE);
                dealLastClick(calendar);
                break;
            case R.id.next_week_line:
                ll_my_shifts.setVisibility(View.GONE);
                ll_replace_success.setVisibility(View.GONE);
                dealNextClick(calendar);
                break;
            case R.id.shifts_worktime_tv:
                // A negative NetUtil state blocks opening AttendanceActivity and shows a toast
                // instead.
                int netState = NetUtil.getNetState(weak.get());
                if (netState < 0) {
                    Toast.makeText(weak.get(), "网络似乎开小差了呢，请检查一下网络", Toast.LENGTH_SHORT).show();
                } else {
                    //请假和出勤页面
                    Intent intent = new Intent(weak.get(), AttendanceActivity.class);
                    intent.putExtra("ouId",ouId);
                    // AttendanceActivity gets type "shifts" along with ouId and staffId.
                    intent.putExtra("type","shifts");
                    intent.putExtra("staffId",staffId);
                    startActivity(intent);
                }
                break;
        }
    }

    /*
    * 下一周点击
    * */
    private void dealNextClick(Calendar calendar) {
        //每周一为第一天
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        //下一周
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        // With Monday as the first day, adding one week to the current Sunday and then setting
        // MONDAY lands on the day after the old Sunday. Setting SUNDAY below then moves six days
        // later, so the calendar again rests on a Sunday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String startDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        //想周几，这里就传几Calendar.MONDAY（TUESDAY...）
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String endDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        String replace = startDay.replace('-','.').trim();
        String replace1 = endDay.replace('-','.').trim();
        select_time_tv.setText(replace+"-"+replace1);
        startTime = startDay;
        endTime = endDay;
        // Clearing the adapter empties the shifts grid while the new week loads.
        shifts_gv.setAdapter(null);
        // startTime and endTime are updated first so that a later onResume reloads this week
        // rather than the previous one.
        initData(startDay,endDay);
    }

    /*
   * 上一周点击
   * */
    private void dealLastClick(Calendar calendar) {
        //每周一为第一天
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        //上一周
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        // Subtracting a week from the current Sunday gives the previous Sunday, whose Monday-first
        // week starts six days earlier. The calendar then ends on that Sunday, mirroring
        // dealNextClick.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String startDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        //想周几，这里就传几Calendar.MONDAY（TUESDAY...）
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String endDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        String replace = startDay.replace('-','.').trim();
        String replace1 = endDay.replace('-','.').trim();
        select_time_tv.setText(replace+"-"+replace1);
        startTime = startDay;
        endTime = endDay;
        // Empties the shifts grid during the reload, and the fields above are set first so that
        // onResume keeps this week.
        shifts_gv.setAdapter(null);
        initData(startDay,endDay);
    }
}
