/*
 * Shows one month's pay slip and lets the user pick other months. On creation it works out the
 * previous month as yyyy-MM, binds the views and writes that month into now_month_tv. Writing that
 * text fires afterTextChanged, which decides whether the appeal row is visible and then requests
 * the slip for the month. The response callback either fills the header totals and the item list,
 * or hides them and shows the empty-content view, except for status code 110, which only opens the
 * token dialog. Any later change to now_month_tv re-runs the same path. Footer links open the
 * appeal and appeal-history screens.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.Bean.SalaryBean;
import com.lorvavik.Bean.SalaryItem;
import com.lorvavik.R;
import com.lorvavik.adapter.SalaryAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.SalaryFooterView;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 工资界面
 */
public class SalaryActivity extends BaseActivity implements View.OnClickListener ,TextWatcher{
    /**
     * Loading dialog shown while a request is pending; onSuccess dismisses it before parsing, and
     * onError and onCancelled dismiss it too, each only if it is still showing.
     */
    private SweetAlertDialog mDialog;
    /**
     * Reference to this activity that supplies the context for dialogs, preferences, the adapter,
     * view lookups and intents.
     */
    private WeakReference<SalaryActivity> weak;
    private ListView salary_lv;
    private SalaryAdapter adapter;
    /**
     * Items parsed from the latest successful response; cleared at the start of each onSuccess, so
     * one month's entries never mix with another's.
     */
    private List<SalaryItem> items;
    /**
     * Selected month as yyyy-MM. Set first by dealMonth, then overwritten from now_month_tv in
     * afterTextChanged. Sent as the request's month parameter and passed on to the appeal screen.
     */
    private String currentMonth;
    /**
     * Footer added under the list; it holds the appeal row and both appeal links.
     */
    private SalaryFooterView salaryFooterView;
    //头部
    private TextView salary_tv;
    private TextView work_hour_tv;
    private TextView adjust_hour_tv;
    private TextView total_salary_tv;
    private TextView no_salary_content;
    private LinearLayout resource_line;
    private LinearLayout month_line;
    private LinearLayout image_line;
    private TextView now_month_tv;
    /**
     * Row that opens the month picker; every response outcome leaves it visible so another month
     * can still be chosen.
     */
    private LinearLayout salary_month_line;
    private TextView tv_salary_error_cmp;
    /**
     * Appeal row inside the footer; afterTextChanged shows or hides it from the selected month and
     * today's day of month.
     */
    private RelativeLayout rl_appeal;
    private TextView tv_check_his_salary_error;
    /**
     * Read from the launching intent and stays null if the extra is absent; sent with every
     * request and passed to both appeal screens.
     */
    private String ouId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        // Adds this activity to the shared ActivityUtil.activityList.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<SalaryActivity>(this);
        mDialog =  MyDialog.getLoadDialog(weak.get(),"正在加载");
        //初始化脚布局
        salaryFooterView = new SalaryFooterView(weak.get());

        //申述点击
        rl_appeal=(RelativeLayout)salaryFooterView.findViewById(R.id.rl_appeal);

        // Must exist before any response arrives, since onSuccess clears it and adds to it.
        items = new ArrayList<SalaryItem>();
        Intent intent = getIntent();
        //当前月
        dealMonth();
        if(intent!=null){
            ouId = intent.getStringExtra("ouId");
        }
        // Runs after dealMonth, the rl_appeal lookup and the ouId read. initView's setText fires
        // afterTextChanged, which reads rl_appeal and currentMonth and sends ouId in the first
        // request.
        if(weak.get()!=null){//初始化内容
            initView(weak.get());
        }
    }

    /**
     * 获取当前月份的上一个月（yyyy-MM）
     */
    private void dealMonth() {
        // Takes the month from characters 5–6 and the year from 0–3 of DateUtil.getCurrentMonth(),
        // so that string must start with a yyyy-MM layout.
        int m= Integer.parseInt(DateUtil.getCurrentMonth().substring(5,7));
        int year= Integer.parseInt(DateUtil.getCurrentMonth().substring(0,4));
       // Month 3 of year Y gives "Y-02" (zero padded), month 11 gives "Y-10", and month 1 goes to
       // the else branch and rolls back to "(Y-1)-12".
       if(m!=1){
           currentMonth = m - 1 >= 10 ? year + "-" + (m - 1) : year + "-0" + (m - 1);
       }else{
           currentMonth = (year-1)+"-12";
       }
    }


    /**
     * 初始化数据
     * @param month 月份
     */
    private void initData(String month) {
        // The user id from the pk_user preference is appended as the last path segment; it is an
        // empty string if never saved.
        String url = "https://www.salary-app.example/mobile/salaryRecord/recordByMonth/"+SharedPreferencesUtils.getString(weak.get(), "pk_user","");
        mDialog.show();
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("ouId",ouId );
        params.addBodyParameter("month", month);
        // Session token from the pk_session preference, sent as the "token" header.
        params.addHeader("token" ,SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        // Connect timeout in milliseconds (20 s).
        params.setConnectTimeout(20000);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (items.size()>0){
                    items.clear();
                }
                if (mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                //处理网络请求内容
                try {
                    JSONObject baseJson = new JSONObject(result);
                    JSONObject statusjson = baseJson.getJSONObject("status");
                    String code = statusjson.optString("code");
                    // A status code of "0" means success. "110" opens the token dialog and returns
                    // without touching the views. Any other code shows the empty state.
                    if(!code.equals("0")){
                        if(code.equals("110")){
                            MyDialog.getTokenDialog(weak.get());
                        }else{
                                       if (mDialog!=null&&mDialog.isShowing()){
                                           mDialog.dismiss();
                                       }
                                       salary_lv.setVisibility(View.GONE);
                                       month_line.setVisibility(View.GONE);
                                       resource_line.setVisibility(View.GONE);
                                       no_salary_content.setVisibility(View.VISIBLE);
                                       salary_month_line.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // isNull is true both when "data" is absent and when it is JSON null.
                    if (baseJson.isNull("data")){
                        salary_month_line.setVisibility(View.VISIBLE);
                        salary_lv.setVisibility(View.GONE);
                        month_line.setVisibility(View.GONE);
                        resource_line.setVisibility(View.GONE);
                        no_salary_content.setVisibility(View.VISIBLE);
                        return;
                    }
                    // getJSONObject and getJSONArray throw JSONException if "data" is not an
                    // object or "salaryItems" is missing, which sends control to the catch below.
                    // The optString fields fall back to "" when absent.
                    JSONObject data = baseJson.getJSONObject("data");
                    SalaryBean bean = new SalaryBean();
                    bean.setMonth(data.optString("month"));//日期
                    bean.setSalary(data.optString("salary"));
                    bean.setAdjustHours(data.optString("adjustHours"));
                    bean.setPayableSalary(data.optString("payableSalary"));
                    bean.setWorkingHours(data.optString("workingHours"));
                    JSONArray sa = data.getJSONArray("salaryItems");
                    for (int i = 0; i < sa.length() ; i++ ){
                        JSONObject sat = (JSONObject)sa.get(i);
                        SalaryItem it = new SalaryItem();
                        it.setItemId(sat.optString("itemId"));
                        it.setDisplayName(sat.optString("displayName"));
                        it.setIndex(sat.optString("index"));
                        // Defaults to false when the key is absent.
                        it.setAdjustable(sat.optBoolean("adjustable"));
                        it.setItemValue(sat.optString("itemValue"));
                        items.add(it);
                    }
                    // The bean keeps the same list instance as items, not a copy.
                    bean.setSalaryItems(items);
                    salary_lv.setVisibility(View.VISIBLE);
                    month_line.setVisibility(View.VISIBLE);
                    resource_line.setVisibility(View.VISIBLE);
                    no_salary_content.setVisibility(View.GONE);
                    salary_month_line.setVisibility(View.VISIBLE);
                    total_salary_tv.setText("￥ "+bean.getPayableSalary());
                    salary_tv.setText(bean.getSalary());
                    work_hour_tv.setText(bean.getWorkingHours()+"小时");
                    adjust_hour_tv.setText(bean.getAdjustHours()+"小时");
                    // The adapter receives ListUtil.getNewItems(items) rather than the raw list. A
                    // new adapter is built for each successful response.
                    List<SalaryItem> listfinal = ListUtil.getNewItems(items);
                    adapter = new SalaryAdapter(listfinal,weak.get());
                    salary_lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    salary_lv.setVisibility(View.GONE);
                    month_line.setVisibility(View.GONE);
                    resource_line.setVisibility(View.GONE);
                    no_salary_content.setVisibility(View.VISIBLE);
                    salary_month_line.setVisibility(View.VISIBLE);
                }
            }

            // Network failure also shows the empty state while keeping the month row clickable.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                salary_lv.setVisibility(View.GONE);
                month_line.setVisibility(View.GONE);
                resource_line.setVisibility(View.GONE);
                no_salary_content.setVisibility(View.VISIBLE);
                salary_month_line.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                if (mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                salary_lv.setVisibility(View.GONE);
                month_line.setVisibility(View.GONE);
                resource_line.setVisibility(View.GONE);
                no_salary_content.setVisibility(View.VISIBLE);
                salary_month_line.setVisibility(View.VISIBLE);
            }

            // Left empty because each branch above already dismisses the dialog and sets the
            // views.
            @Override
            public void onFinished() {
            }
        });

    }


    private void initView(SalaryActivity activity) {
        //日期
        salary_month_line = (LinearLayout) activity.findViewById(R.id.salary_month_line);
        month_line = (LinearLayout) activity.findViewById(R.id.month_line);
        resource_line = (LinearLayout) activity.findViewById(R.id.resource_line);
        image_line = (LinearLayout) activity.findViewById(R.id.image_line);
        salary_tv = (TextView) activity.findViewById(R.id.salary_tv);
        work_hour_tv = (TextView) activity.findViewById(R.id.work_hour_tv);
        adjust_hour_tv = (TextView) activity.findViewById(R.id.adjust_hour_tv);
        total_salary_tv = (TextView) activity.findViewById(R.id.total_salary_tv);
        now_month_tv = (TextView) activity.findViewById(R.id.now_month_tv);
        no_salary_content = (TextView) activity.findViewById(R.id.no_salary_content);

        salary_lv = (ListView) activity.findViewById(R.id.salary_lv);
        // The footer is attached before any adapter is set on the list.
        salary_lv.addFooterView(salaryFooterView);
        //工资申诉
        tv_salary_error_cmp=(TextView) salaryFooterView.findViewById(R.id.tv_salary_error_cmp);
        tv_check_his_salary_error=(TextView) salaryFooterView.findViewById(R.id.tv_check_his_salary_error);

        // Registered before the setText below, so setting the initial month already runs
        // afterTextChanged and loads the first slip.
        now_month_tv.addTextChangedListener(this);

        now_month_tv.setText(currentMonth);
        image_line.setOnClickListener(this);
        salary_month_line.setOnClickListener(this);
        tv_salary_error_cmp.setOnClickListener(this);
        tv_check_his_salary_error.setOnClickListener(this);
    }

    /**
     * 从今年起往前10年的年份列表
     */
    public static ArrayList<String> initListMoth() {
        ArrayList<String> list = new ArrayList<String>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) ;//年
        // Counts down from the current year, so year Y yields "Y", "Y-1" … "Y-9": ten entries.
        for (int i = currentYear; i > (currentYear - 10); i--) {
            list.add("" + i);
        }
        return list;
    }

    /**
     * 月份列表 1-12
     */
    public static ArrayList<String> initListYear() {
        ArrayList<String> list = new ArrayList<String>();
        // Yields "1" to "12" without leading zeros.
        for (int i = 0; i < 12; i++) {
            list.add("" + (i + 1));
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                // The back row closes this screen.
                weak.get().finish();
                break;
            case R.id.salary_month_line://日期选择器
                // The picker receives now_month_tv; any change to that text runs afterTextChanged,
                // which reloads the slip for the new month.
                WheelUtil.getDataWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),now_month_tv ,weak.get()).show(v);
                break;
            //工资申诉按钮
            case R.id.tv_salary_error_cmp:
                // Passes the month currently shown, not the one computed at start.
                Intent excepSalaIntent=new Intent(weak.get(),ExcepSalaActivity.class);
                excepSalaIntent.putExtra("ouId",ouId);
                excepSalaIntent.putExtra("currentMonth",currentMonth);
                startActivity(excepSalaIntent);
                break;
            case R.id.tv_check_his_salary_error:
                // The history screen receives only ouId.
                Intent excepHisIntent=new Intent(SalaryActivity.this,ExcepHistoryActivity.class);
                excepHisIntent.putExtra("ouId",ouId);
                startActivity(excepHisIntent);
                break;
        }
    }





    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Expects yyyy-MM text. Characters 0–3 and 5–6 are parsed as numbers, so other formats
        // throw before the emptiness check below.
        currentMonth=now_month_tv.getText().toString().trim();

        int hisYears=Integer.parseInt(currentMonth.substring(0, 4));
        int hisMonth=Integer.parseInt(currentMonth.substring(5,7).toString());
        // Months counted from year zero, so year Y month 3 becomes 12Y+3, which makes differences
        // work across year ends.
        int hisTimes=hisYears*12+hisMonth;
        Calendar cal=Calendar.getInstance();

        int date=cal.get(Calendar.DATE);
        int comDate=date;
        // 每月9号及以前可申诉两个月前的工资，之后只可申诉上个月的
        if(comDate<=9){
            // Calendar.MONTH is zero based, hence +1. Example: today in month 3 of Y, day 5,
            // selected Y-01 gives (12Y+3)-(12Y+1)=2, so the row shows; selecting Y-02 gives 1 and
            // hides it on these days.
            if(2 == cal.get( Calendar.YEAR )* 12 +( cal.get( Calendar.MONTH )+1)-hisTimes){
                rl_appeal.setVisibility(View.VISIBLE);
            }else{
                rl_appeal.setVisibility(View.GONE);
            }

        }else{
            // Example: today in month 1 of Y, day 20, selected (Y-1)-12 gives
            // (12Y+1)-(12Y-12+12)=1, so the row shows; any other month hides it.
            if(1 == cal.get( Calendar.YEAR )* 12 +( cal.get( Calendar.MONTH )+1)-hisTimes){
                rl_appeal.setVisibility(View.VISIBLE);
            }else{
                rl_appeal.setVisibility(View.GONE);
            }

        }

        // Only non-empty text starts a request.
        if (!TextUtils.isEmpty(currentMonth)){
            //加载工资条
            initData(currentMonth);
        }
    }
}
