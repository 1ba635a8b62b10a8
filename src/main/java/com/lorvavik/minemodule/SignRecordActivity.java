/*
 * Shows one job application record and lets the user act on it according to its status code.
 * onCreate reads the RecordPojo, RequirePojo and optional StaffId extras, binds the views and
 * builds the reason wheel, then starts a chain of three GET requests: application phases, staff
 * lookup and enabled functions. Each request is started from the previous request's onFinished,
 * and the last one calls initData. initData fills the views from the shared fields parsesList,
 * hasStaff and functionlist and wires the buttons that fit the status. The buttons send feedback,
 * give-up or entry requests, record a staff row in the local database, open GoJobActivity, or
 * finish with a result code.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.OfferPojo;
import com.lorvavik.Bean.ParsePojo;
import com.lorvavik.Bean.RecordPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.Bean.ReviewPojo;
import com.lorvavik.R;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.adapter.SignRecordAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.RoundAngleImageView;
import com.lorvavik.view.WVPopWindows;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 报名记录
 */
public class SignRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callbacks and helpers reach the activity through get() on this reference rather than through
     * the outer instance.
     */
    private WeakReference<SignRecordActivity> weak;
    private LinearLayout ll_position_info;
    private LinearLayout ll_signrecord_back;
    private LinearLayout ll_inyterview_info;
    private LinearLayout ll_current_state;
    private LinearLayout total_line;
    private LinearLayout ll_deal_offer;

    private RoundAngleImageView position_image;
    private TextView position_name_tv;
    private TextView tv_interview_time;
    private TextView tv_interview_address;
    private TextView position_add_tv;
    private TextView position_salary_tv;
    private TextView position_time_tv;
    private TextView position_status_tv;
    private TextView tv_giveup_interview;
    private TextView tv_agree_offer;
    private TextView tv_giveup_offer;
    private TextView write_entryinfo_tv;
    private TextView check_entryinfo_tv;
    /**
     * Application record from the intent: its objectId keys the detail, feedback, give-up and
     * entry requests, and its rId keys the staff lookup and the local staff row.
     */
    private RecordPojo recordPojo;
    /**
     * Recruitment from the intent: supplies the client logo and name, the position demand, the
     * ouId for the function list and GoJobActivity, and the recruit objectId for the detail page.
     */
    private RequirePojo requirePojo;

    /**
     * Phases of the application in response order, filled by getAppById. initData reads the last
     * entry for the interview details, and dealAgree looks for the first entry that carries an
     * offer.
     */
    private List<ParsePojo> parsesList;
    /**
     * List shown in lv_apply_record, derived from parsesList by ListUtil.getApplyList each time
     * initData runs.
     */
    private List<ParsePojo> newParsesList;
    private SweetAlertDialog mDialog;
    /**
     * Staff id from the StaffId extra, or replaced by the data of a successful entry response. The
     * write and check handlers insert a row and navigate only when it has text.
     */
    private String staffId;
    private RecordPojo newPojo;
    /**
     * Reason picker built in initWheel and shown after the user confirms declining the offer. Its
     * onSure callback sends the decline.
     */
    private WVPopWindows popWindows;
    /**
     * Function codes for the recruit's ouId. It is recreated empty at the start of each
     * getfunction call, so a failed request leaves it empty and the offer buttons hidden.
     */
    private List<String> functionlist;
    /**
     * Created on first need in dealAgree and reused afterwards, so later response messages are not
     * passed to it. Its confirm listener is replaced on each use.
     */
    private SweetAlertDialog confirmDialog;
    private int index =1;
    private ListView lv_apply_record;
    private SignRecordAdapter adapter;
    /**
     * Set to true by getStaffByrId when the lookup returns an object with objectId. Only the R6
     * branch of initData reads it.
     */
    private boolean hasStaff=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_record);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<SignRecordActivity>(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Both objects are needed later: getAppById and getStaffByrId dereference recordPojo,
            // and getfunction and initData dereference requirePojo.
            recordPojo = (RecordPojo) intent.getSerializableExtra("RecordPojo");
            requirePojo = (RequirePojo) intent.getSerializableExtra("RequirePojo");
            // staffId is assigned only for a non-empty extra. Otherwise it keeps its current
            // value, which is null on a fresh instance.
            if (!intent.getStringExtra("StaffId").isEmpty()) {
                staffId = intent.getStringExtra("StaffId");
            }
        }

        // Views and the wheel are set up before the request chain starts, because initData runs at
        // the end of the chain, writes to those views, and uses popWindows for the offer decline.
        if (weak.get() != null) {
            initView(weak.get());
            initWheel(weak.get());
            // Starts the chain getAppById, getStaffByrId, getfunction, initData. Each step is
            // launched from the previous callback's onFinished, so initData runs once all three
            // requests have ended, whether or not they succeeded.
            getAppById(recordPojo.getObjectId());
            initListener(weak.get());
        }


    }

    /**
     * 初始化控件
     *
     * @param context
     */
    private void initView(SignRecordActivity context) {
        // The loading dialog is created here. The request callbacks dismiss it when it is showing.
        mDialog = MyDialog.getLoadDialog(context, "正在加载");
        ll_position_info = (LinearLayout) context.findViewById(R.id.ll_position_info);
        ll_signrecord_back = (LinearLayout) context.findViewById(R.id.ll_signrecord_back);
        ll_inyterview_info = (LinearLayout) context.findViewById(R.id.ll_inyterview_info);
        ll_current_state = (LinearLayout) context.findViewById(R.id.ll_current_state);
        total_line = (LinearLayout) context.findViewById(R.id.total_line);
        ll_deal_offer = (LinearLayout) context.findViewById(R.id.ll_deal_offer);

        position_image = (RoundAngleImageView) context.findViewById(R.id.position_image);
        position_name_tv = (TextView) context.findViewById(R.id.position_name_tv);
        tv_giveup_interview = (TextView) context.findViewById(R.id.tv_giveup_interview);
        tv_interview_time = (TextView) context.findViewById(R.id.tv_interview_time);
        tv_interview_address = (TextView) context.findViewById(R.id.tv_interview_address);
        write_entryinfo_tv = (TextView) context.findViewById(R.id.write_entryinfo_tv);
        position_add_tv = (TextView) context.findViewById(R.id.position_add_tv);
        position_salary_tv = (TextView) context.findViewById(R.id.position_salary_tv);
        position_time_tv = (TextView) context.findViewById(R.id.position_time_tv);
        position_status_tv = (TextView) context.findViewById(R.id.position_status_tv);
        check_entryinfo_tv = (TextView) context.findViewById(R.id.check_entryinfo_tv);
        tv_agree_offer = (TextView) context.findViewById(R.id.tv_agree_offer);
        tv_giveup_offer = (TextView) context.findViewById(R.id.tv_giveup_offer);
        lv_apply_record = (ListView) context.findViewById(R.id.lv_apply_record);

        // The state section and its divider stay hidden until initData makes them visible at the
        // end of the request chain.
        ll_current_state.setVisibility(View.GONE);
        total_line.setVisibility(View.GONE);

    }

    /**
     * 初始化数据
     *
     * @param context
     */
    private void initData(final SignRecordActivity context) {
        ll_current_state.setVisibility(View.VISIBLE);
        total_line.setVisibility(View.VISIBLE);
        // When either object is missing, only the section visibility changes, and no content or
        // button is set up.
        if (recordPojo != null && requirePojo != null) {
            ImageViewAware imageViewAware = new ImageViewAware(position_image);
            String imgurl = "http://assets-0.oss.example/" + requirePojo.getClient().getLogo() + "?x-oss-process=style/logo";//第一个是文件名，第二个是样式名
            ImageLoaderUtil.getLoader(context).displayImage(imgurl, imageViewAware, ImageLoaderUtil.getOptions());
            position_name_tv.setText(requirePojo.getRecruit().getDemand().getPositionName());//工作名称
            position_add_tv.setText(requirePojo.getClient().getName());//客户名称
            // Salary text is chosen by unit: salary 20 with perHour shows 20元/小时. Any other unit
            // leaves the text as it was. equals is called on the unit, so it must not be null.
            if(requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")){
                position_salary_tv.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/小时");//工资
            }else if(requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")){
                position_salary_tv.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/天");//工资
            }else if(requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")){
                position_salary_tv.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/月");//工资
            }
            // Takes the first ten characters of createdAt, a yyyy-MM-dd prefix, and turns its
            // dashes into slashes, giving yyyy/MM/dd. createdAt must have at least ten characters.
            String replace_time = recordPojo.getCreatedAt().substring(0, 10).replace("-", "/");
            position_time_tv.setText(replace_time);//时间
            String statu = recordPojo.getHandling().getStatus();
            String s = Global.getDic().get(statu);//工作状态


            // The adapter is attached only when the derived list has entries, so an empty result
            // leaves the list view without an adapter.
            newParsesList = ListUtil.getApplyList(parsesList);
            if (newParsesList.size() > 0){
                adapter = new SignRecordAdapter(context, newParsesList);
                lv_apply_record.setAdapter(adapter);
            }

            position_status_tv.setText(s);
            // The status chooses the controls: R2 gives interview give-up; R4 gives offer accept
            // or decline; R5 and R11 give the entry form; R7, R8, R9, R10 and R12 give the entry
            // view; R6 gives the entry view only with a staff record. Other codes show only the
            // status text.
            if ("R2".equals(statu)) { // 面试
                ll_inyterview_info.setVisibility(View.VISIBLE);
                // The interview time and place come from the last phase. They stay unset when
                // no phase was parsed.
                if (!parsesList.isEmpty()) {
                    tv_interview_time.setText(parsesList.get(parsesList.size()-1).getSchedule());//面试时间
                    tv_interview_address.setText(parsesList.get(parsesList.size()-1).getInterviewAddress());//面试地点
                }
                // dealGiveUp asks for confirmation before it sends the give-up request.
                tv_giveup_interview.setVisibility(View.VISIBLE);
                tv_giveup_interview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealGiveUp();
                    }
                });
            } else if ("R4".equals(statu)) {
                if (functionlist.contains("APP_ENTRY")) { //有入职功能才显示同意/放弃
                    ll_deal_offer.setVisibility(View.VISIBLE);
                    tv_agree_offer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled so repeated taps do not post the entry twice. The callback
                            // of dealAgree's request re-enables it in onFinished.
                            tv_agree_offer.setEnabled(false);
                            dealAgree(recordPojo);
                        }
                    });
                    tv_giveup_offer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Declining takes two steps: this confirmation, then the reason wheel,
                            // whose onSure sends the feedback request. Cancelling the confirmation
                            // sends nothing.
                            final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(context, "确定要放弃入职吗?");
                            choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog mdialog) {
                                    choiseDialog.dismiss();
                                    popWindows.show(v);
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog mdialog) {
                                    choiseDialog.dismiss();
                                }
                            });
                            choiseDialog.show();
                        }
                    });
                }
            } else if ("R5".equals(statu) || "R11".equals(statu)) { // 填写入职信息
                // For these statuses the form button replaces the view button.
                write_entryinfo_tv.setVisibility(View.VISIBLE);
                check_entryinfo_tv.setVisibility(View.GONE);
                write_entryinfo_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Work on the database is synchronized on the helper instance, and the
                        // database is fetched again if the handle obtained is already closed.
                        CityDbHelper mHelper = CityDbHelper.getInstance(context);
                        SQLiteDatabase writableDatabase = mHelper.getWritableDatabase();
                        synchronized (mHelper) {
                            if (!writableDatabase.isOpen()) {
                                writableDatabase = mHelper.getWritableDatabase();
                            }
                            // A transaction is begun before the optional insert. The database is
                            // then handed to DaoConfig.closeDb whether or not a row was inserted.
                            writableDatabase.beginTransaction();

                            // 员工id不为空时记录并跳转
                            if (!TextUtils.isEmpty(staffId) && !"".equals(staffId) && staffId != null) {
                                // Links the staff id to this user and record. uId is the stored
                                // pk_user, which is empty when none is saved, and rId is the
                                // record's rId.
                                writableDatabase.execSQL("insert into staffs(uId,rId,staffId) values(?,?,?);",
                                        new Object[]{SharedPreferencesUtils.getString(context, "pk_user", ""), recordPojo.getrId(), staffId});
                                Intent intent = new Intent(context, GoJobActivity.class);
                                intent.putExtra("staffId", staffId);
                                intent.putExtra("ouId", requirePojo.getRecruit().getOuId());
                                intent.putExtra("rId", recordPojo.getrId());
                                intent.putExtra("status", recordPojo.getHandling().getStatus());
                                // Started for result with request code 5, so a result code 6 from
                                // GoJobActivity also finishes this activity, through
                                // onActivityResult.
                                startActivityForResult(intent, 5);
                            }
                            DaoConfig.closeDb(null, writableDatabase, true);
                        }

                    }
                });
            } else if ("R7".equals(statu) || "R8".equals(statu) || "R9".equals(statu) || "R10".equals(statu) || "R12".equals(statu)) { //查看入职信息
                // Same record-and-open flow as the form button, but started with startActivity, so
                // no result from GoJobActivity reaches onActivityResult.
                write_entryinfo_tv.setVisibility(View.GONE);
                check_entryinfo_tv.setVisibility(View.VISIBLE);
                check_entryinfo_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CityDbHelper mHelper = CityDbHelper.getInstance(context);
                        SQLiteDatabase writableDatabase = mHelper.getWritableDatabase();
                        synchronized (mHelper) {
                            if (!writableDatabase.isOpen()) {
                                writableDatabase = mHelper.getWritableDatabase();
                            }
                            writableDatabase.beginTransaction();

                            // 员工id不为空时记录并跳转
                            if (!TextUtils.isEmpty(staffId) && !"".equals(staffId) && staffId != null) {
                                writableDatabase.execSQL("insert into staffs(uId,rId,staffId) values(?,?,?);",
                                        new Object[]{SharedPreferencesUtils.getString(context, "pk_user", ""), recordPojo.getrId(), staffId});

                                Intent intent = new Intent(context, GoJobActivity.class);
                                intent.putExtra("staffId", staffId);
                                intent.putExtra("ouId", requirePojo.getRecruit().getOuId());
                                intent.putExtra("rId", recordPojo.getrId());
                                intent.putExtra("status", recordPojo.getHandling().getStatus());
                                startActivity(intent);
                            }
                            DaoConfig.closeDb(null, writableDatabase, true);
                        }

                    }
                });
            }else if ("R6".equals(statu)) { //查看入职信息
                // If getStaffByrId found no staff record, R6 shows neither entry button.
                if(hasStaff){
                    write_entryinfo_tv.setVisibility(View.GONE);
                    check_entryinfo_tv.setVisibility(View.VISIBLE);
                    check_entryinfo_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CityDbHelper mHelper = CityDbHelper.getInstance(context);
                            SQLiteDatabase writableDatabase = mHelper.getWritableDatabase();
                            synchronized (mHelper) {
                                if (!writableDatabase.isOpen()) {
                                    writableDatabase = mHelper.getWritableDatabase();
                                }
                                writableDatabase.beginTransaction();

                                // 员工id不为空时记录并跳转
                                if (!TextUtils.isEmpty(staffId) && !"".equals(staffId) && staffId != null) {
                                    writableDatabase.execSQL("insert into staffs(uId,rId,staffId) values(?,?,?);",
                                            new Object[]{SharedPreferencesUtils.getString(context, "pk_user", ""), recordPojo.getrId(), staffId});

                                    Intent intent = new Intent(context, GoJobActivity.class);
                                    intent.putExtra("staffId", staffId);
                                    intent.putExtra("ouId", requirePojo.getRecruit().getOuId());
                                    intent.putExtra("rId", recordPojo.getrId());
                                    intent.putExtra("status", recordPojo.getHandling().getStatus());
                                    startActivity(intent);
                                }
                                DaoConfig.closeDb(null, writableDatabase, true);
                            }

                        }
                    });
                }
            }
        }
    }

    /*
    * 获取报名详情
    * */
    private void getAppById(String objetId) {
        // The list is created once and then reused, so initData and dealAgree see the same
        // instance across requests.
        if (parsesList == null) {
            parsesList = new ArrayList<>();
        }
        // The record's objectId identifies the application. The session token from preferences is
        // sent as a header and is empty when none is saved.
        String url = "https://api.example/mobile/application/applicationById/" + objetId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Cleared before parsing, so a repeated response does not append its phases
                    // after the old ones. A parse error midway leaves only the phases read up to
                    // that point.
                    parsesList.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // Only code 0 fills the list. Code 110 opens the token dialog, any other code
                    // dismisses the loading dialog, and in every case onFinished continues the
                    // chain.
                    if ("0".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String statu = data.optString("status");
                        JSONArray phases = data.getJSONArray("phases");
                        if (phases.length() > 0) {
                            for (int i = 0; i < phases.length(); i++) {
                                JSONObject phase = (JSONObject) phases.get(i);
                                ParsePojo parsePojo = new ParsePojo();
                                parsePojo.setSchedule(phase.optString("schedule"));//面试时间
                                parsePojo.setInterviewAddress(phase.optString("interviewAddress"));//面试地点
                                parsePojo.setResult(phase.optString("result"));//成功、失败
                                // Each phase must carry a review object. getJSONObject throws when
                                // it is absent, which ends the loop through the JSONException
                                // catch.
                                JSONObject review = phase.getJSONObject("review");//回评
                                ReviewPojo reviewPojo = new ReviewPojo();
                                reviewPojo.setAppraiser(review.optString("appraiser"));
                                reviewPojo.setRemark(review.optString("remark"));
                                reviewPojo.setTimestamp(review.optString("timestamp"));
                                // The reason is copied only when the key exists and its text is
                                // non-empty. Otherwise the review keeps no reason.
                                boolean is1 = review.has("reason");
                                if (is1) {
                                    String reason = review.optString("reason");
                                    if(!reason.isEmpty()) {
                                        reviewPojo.setReason(review.optString("reason"));
                                    }
                                }
                                parsePojo.setReview(reviewPojo);
                                // isNull is true for a missing key and for JSON null, so only
                                // phases with an offer object get an OfferPojo. dealAgree relies
                                // on this to find the offer phase.
                                if (!phase.isNull("offer")) { //录用
                                    JSONObject offer = phase.getJSONObject("offer");
                                    OfferPojo offerPojo = new OfferPojo();
                                    offerPojo.setBoardDate(offer.optString("boardDate"));//上岗日期
                                    offerPojo.setContractPeriod(offer.optString("contractPeriod"));//合同期
                                    offerPojo.setPosition(offer.optString("position"));//岗位
                                    offerPojo.setSalaryUnit(offer.optString("salaryUnit"));//薪资单位
                                    offerPojo.setSalary(offer.optString("salary"));//薪资
                                    offerPojo.setLevel(offer.optString("level"));//等级
                                    offerPojo.setPTType(offer.optString("PTType"));//PT种类
                                    parsePojo.setOffer(offerPojo);

                                }
                                parsesList.add(parsePojo);


                            }
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            // Runs after success, error or cancellation, so the staff lookup starts even when this
            // request failed.
            @Override
            public void onFinished() {
                Log.i("TAG","onfinish");
                getStaffByrId();
            }
        });
    }

    /**
     * 初始化监听事件
     *
     * @param context
     */
    private void initListener(SignRecordActivity context) {
        // The activity itself handles the back and position taps in onClick.
        ll_signrecord_back.setOnClickListener(context);
        ll_position_info.setOnClickListener(context);
    }

    /*
    *  根据招募id获取员工信息
    *
    * */
    private void getStaffByrId() {
        // Looks up the staff record for the saved user id, filtered by the record's rId, which is
        // sent as recruitId.
        String url = "https://api.example/mobile/staff/getStaffByRId/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addParameter("recruitId", recordPojo.getrId());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String msg = status.optString("message");
                    if ("0".equals(code)) {
                        // hasStaff becomes true only when the message equals this exact text and
                        // data contains objectId. Any other answer leaves it unchanged.
                        if ("获取员工信息成功".equals(msg)){
                            JSONObject data = jsonObject.getJSONObject("data");
                            boolean objectId = data.has("objectId");
                            if (objectId) {
                                hasStaff=true;
                            }
                        }

                    } else {
                        // A non-zero code leaves hasStaff unchanged and dismisses the loading
                        // dialog.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                Log.i("TAG","onfinish");
                // Continues the chain to getfunction whatever the outcome of the lookup.
                getfunction();
            }
        });

    }

    /**
     * 初始化Wheel
     *
     * @param context
     */

    private void initWheel(final SignRecordActivity context) {
        // The wheel has one column, keyed 0, with five reasons. onSure reads the chosen text back
        // under the same key.
        Map<String, List<String>> map = new HashMap<>();
        List<String> detailList1 = new ArrayList<>();
        detailList1.add("薪资太低");
        detailList1.add("另有安排");
        detailList1.add("距离太远");
        detailList1.add("时间不合适");
        detailList1.add("其他原因");
        map.put("0", detailList1);
        popWindows = new WVPopWindows.Build().create(context, map, new WVPopWindows.OnChangeListener() {

            @Override
            public void onSure(Map<String, Map<String, Object>> result) {
                // The chosen reason is sent as remark, together with result 1 and the user id as
                // appraiser, in a PUT to the feedback endpoint for this application.
                final String reason = result.get("0").get(WheelViews.ITEM).toString();
                String url = "https://api.example/mobile/application/feedback/"+recordPojo.getObjectId();
                RequestParams params = new RequestParams(url);
                params.addParameter("result", "1");
                params.addParameter("remark", reason);
                params.addParameter("appraiser", SharedPreferencesUtils.getString(context, "pk_user", ""));
                params.addHeader("token", SharedPreferencesUtils.getString(context, "pk_session", ""));
                x.http().request(HttpMethod.PUT,params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String statu =
                                    jsonObject.getJSONObject("status").optString("code");
                            // Code 0 broadcasts the change action, sets result 7 and finishes.
                            // Code 110 opens the token dialog.
                            if ("0".equals(statu)) {
                                Intent intent = new Intent("com.o4bs.pos.change.action");
                                context.sendBroadcast(intent);
                                setResult(7);
                                finish();
                            } else if (statu.equals("110")) {
                                MyDialog.getTokenDialog(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(context, "网络异常!", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }
                    @Override
                    public void onFinished() {
                        // Finishes the activity after any outcome, including an error, so the
                        // screen closes once the decline request ends.
                        finish();
                    }
                });
            }

        }, 0);
    }

    /**
     * After confirmation, sends a PUT give-up request for this application with the user id as
     * appraiser in the body. Code 0 broadcasts the change action, sets result 7 and finishes, and
     * code 110 opens the token dialog. An error only shows a toast and leaves the screen open.
     */
    private void dealGiveUp() {
        final SweetAlertDialog giveUpDialog = MyDialog.getChoiseDialog(weak.get(), "确定要放弃面试吗?");
        giveUpDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog mdialog) {
                String url = "https://api.example/mobile/application/giveUp/" + recordPojo.getObjectId();
                RequestParams params = new RequestParams(url);
                params.addBodyParameter("appraiser", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
                params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
                x.http().request(HttpMethod.PUT,params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String statu = jsonObject.getJSONObject("status").optString("code");
                            if (statu.equals("0")) {
                                Intent intent = new Intent("com.o4bs.pos.change.action");
                                weak.get().sendBroadcast(intent);
                                setResult(7);
                                weak.get().finish();
                            } else if (statu.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            }
                        } catch (Exception e) {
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

                    }
                });
            }
        });
        giveUpDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog mdialog) {
                giveUpDialog.dismiss();
            }
        });
        giveUpDialog.show();

    }

    /**
     * Back sets result 3 before finishing. The position block opens the recruit's detail page by
     * its objectId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_signrecord_back:
                setResult(3);
                weak.get().finish();
                break;
            case R.id.ll_position_info:
                Intent intent = new Intent(weak.get(), PtDetailActivity.class);
                intent.putExtra("objectId", requirePojo.getRecruit().getObjectId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 同意offer
     */
    private void dealAgree(final RecordPojo pojo) {
        // One entry request is posted, for the first phase that carries an offer. It sends
        // the appId, the application's objectId. With no offer phase, nothing is sent and the
        // button stays disabled.
        for (int i = 0; i < parsesList.size(); i++) {
            if (parsesList.get(i).getOffer() != null) {
                RequestParams params = new RequestParams("https://api.example/mobile/staff/entry");
                params.addBodyParameter("appId", recordPojo.getObjectId());
                params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject status = jsonObject.getJSONObject("status");
                            String code = status.optString("code");
                            String message = status.optString("message");
                            // With code 0, non-null data is the new staff id. Null data shows the
                            // message, and confirming it sets result 7 and closes the screen.
                            if (code.equals("0")) {
                                if (!jsonObject.isNull("data")) {
                                    // The response id replaces any staffId taken from the intent,
                                    // and isEntry is stored as true before the local insert.
                                    staffId = jsonObject.optString("data");
                                    SharedPreferencesUtils.saveBoolean(SignRecordActivity.this, "isEntry", true);
                                    CityDbHelper mHelper = CityDbHelper.getInstance(weak.get());

                                    SQLiteDatabase writableDatabase = mHelper.getWritableDatabase();
                                    // Same locking, reopen and transaction steps as the entry
                                    // buttons set up in initData.
                                    synchronized (mHelper) {
                                        if (!writableDatabase.isOpen()) {
                                            writableDatabase = mHelper.getWritableDatabase();
                                        }
                                        writableDatabase.beginTransaction();

                                        // 员工id不为空时记录并跳转
                                        if (!TextUtils.isEmpty(staffId) && !"".equals(staffId) && staffId != null) {
                                            writableDatabase.execSQL("insert into staffs(uId,rId,staffId) values(?,?,?);",
                                                    new Object[]{SharedPreferencesUtils.getString(weak.get(), "pk_user", ""), recordPojo.getrId(), staffId});
                                            // Only after the row is inserted are the change
                                            // broadcast sent, GoJobActivity opened and this screen
                                            // finished. An empty id leaves the screen open.
                                            Intent intent = new Intent("com.o4bs.pos.change.action");
                                            weak.get().sendBroadcast(intent);
                                            Intent intent1 = new Intent(weak.get(), GoJobActivity.class);
                                            intent1.putExtra("staffId", staffId);
                                            intent1.putExtra("ouId", requirePojo.getRecruit().getOuId());
                                            intent1.putExtra("rId", recordPojo.getrId());
                                            intent1.putExtra("status", recordPojo.getHandling().getStatus());
                                            startActivityForResult(intent1, 5);
                                            finish();
                                        }

                                        DaoConfig.closeDb(null, writableDatabase, true);
                                    }
                                } else {
                                    // 员工id为null
                                    if (confirmDialog == null) {
                                        confirmDialog = MyDialog.getConfirmDialog(weak.get(), message);
                                    }
                                    // The listener is set anew on the shared dialog so that it
                                    // matches this branch, which sets result 7 before finishing.
                                    confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog mdialog) {
                                            confirmDialog.dismiss();
                                            setResult(7);
                                            weak.get().finish();
                                        }
                                    });

                                    if (confirmDialog != null && !confirmDialog.isShowing()) {
                                        confirmDialog.show();
                                    }
                                }

                            } else if (code.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            } else if (code.equals("122")) {
                                if (confirmDialog == null) {
                                    confirmDialog = MyDialog.getConfirmDialog(weak.get(), message);
                                }
                                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog mdialog) {
                                        weak.get().finish();
                                    }
                                });

                                if (confirmDialog != null && !confirmDialog.isShowing()) {
                                    confirmDialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("", "");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                        Log.e("", "");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.i("", "");
                    }

                    @Override
                    public void onFinished() {
                        // Re-enables the accept button after any outcome, so the user can retry
                        // after an error or an unhandled code.
                        tv_agree_offer.setEnabled(true);
                    }
                });
                break;
            }
        }
    }

    /**
     * Result code 6 closes this screen as well. It comes from GoJobActivity, started with request
     * code 5 by the R5 and R11 form button and by dealAgree. Other codes leave the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==6){
            weak.get().finish();
        }

    }

    /**
     * Loads the function codes enabled for the recruit's ouId into functionlist, then runs
     * initData from onFinished after any outcome. It is the last step of the request chain.
     * Calling it again rebuilds the list and reruns initData.
     */
    public void getfunction() {

        functionlist = new ArrayList<>();
        String url =
                "https://api.example/mobile/systemSetting/functions/" + requirePojo.getRecruit().getOuId();
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String statu = status.optString("code");
                    String msg = status.optString("message");
                    if ("0".equals(statu)) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // Each array element is stored in its string form, so initData can
                            // test the list for APP_ENTRY.
                            String s = data.get(i).toString();
                            functionlist.add(s);
                        }
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                Log.i("TAG","onfinish");
                // initData runs here even when this request or an earlier one failed, using
                // whatever parsesList, hasStaff and functionlist hold at that point.
                initData(weak.get());
            }
        });
    }


}
