/*
 * Shows the user's leave or overtime records as a paged, pull-to-refresh list grouped under month
 * headers, along with this month's and the cumulative totals. onCreate reads ouId and kind from
 * the intent, builds the views and the loading dialog, then starts two HTTP GETs that run in
 * parallel: initData loads a page of approval records and dealToatle loads the totals. The two
 * callbacks share the success1 and sucess2 flags to decide when the loading dialog can close.
 * Paging state lives in index and allCount. Refresh, load-more and a result from the apply screen
 * all reset or advance index and call initData again, whose onFinished rebuilds the adapter from
 * the accumulated offWorkPojos.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.OffConBean;
import com.lorvavik.Bean.OffWorkPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.Category;
import com.lorvavik.adapter.OffWorksAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PhotoUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener for the apply and back views, and as the XListView listener for
 * pull-to-refresh and load-more.
 */
public class OffWorkActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * The code below compares kindStr against the literal strings "addWork" and "offWork", which
     * match these two constants.
     */
    public static final String KIND_ADDWORK_SHOW = "addWork";
    public static final String KIND_OFFWORK_SHOW = "offWork";
    /**
     * Grouped rows built by ListUtil.getOffWorkList1 from offWorkPojos and handed to each new
     * OffWorksAdapter; the scroll listener reads them back through the adapter.
     */
    private List<Category> categories;
    private ImageView head_image;
    private LinearLayout image_line;
    private XListView off_work_list;
    private OffWorksAdapter offWorkAdapter;
    /**
     * Holds the records of every page loaded so far; it is emptied when page 1 is requested.
     */
    private List<OffWorkPojo> offWorkPojos;
    private String ouId, kindStr;
    private RelativeLayout rl_suspend;

    private TextView no_content_tv, title_tv, tv_month, ask_off_work, month_off_days, month_all, all_off_days;
    /**
     * Becomes true once a record-list response with code "0" is parsed, and nothing in this class
     * sets it back to false.
     */
    private boolean success1;
    /**
     * Its referent is used as the Context for preferences, dialogs, toasts and intents.
     */
    private WeakReference<OffWorkActivity> weak;
    private SweetAlertDialog mDialog;
    /**
     * Formats overtime hours with exactly two decimals, so 3.5 is shown as "3.50" and 0 as "0.00".
     */
    private DecimalFormat df;
    /**
     * index is the 1-based page number, with 10 records per page; allCount is the total record
     * count from the latest list response.
     */
    private int index = 1, allCount = 0;
    /**
     * Set by the totals request; together with success1 it decides when the loading dialog closes.
     */
    private boolean sucess2 = false;
    private TextView all_days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_work);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<OffWorkActivity>(OffWorkActivity.this);
        df = new DecimalFormat("######0.00");
        Intent intent = getIntent();
        // Without an intent, ouId and kindStr stay null, so the overtime branch below is taken and
        // initView returns early without attaching the click and scroll listeners.
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
            kindStr = intent.getStringExtra("kind");

        }
        if (weak.get() != null) {
            // initView must run before the two requests, because it creates mDialog and the
            // TextViews that their callbacks write into.
            initView(weak.get());
            mDialog.show();
            initData(kindStr, index);
            // Any kind other than "offWork", including null, requests the overtime totals.
            if ("offWork".equals(kindStr)) {
                dealToatle("mobile/staff/getTimeOffDays/");
            } else {
                dealToatle("mobile/staff/getOvertime/");
            }
        }
    }

    /**
     * sort is the endpoint path. The stored pk_user is appended to it, ouId is sent as a query
     * parameter and the stored pk_session as the token header. Code "0" fills the month and total
     * labels; any other code leaves them unchanged.
     */
    private void dealToatle(final String sort) {
        String url = "https://www.app-service.example/" + sort + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params1 = new RequestParams(url);
        params1.addQueryStringParameter("ouId", ouId);
        params1.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        // The endpoint path decides the units: overtime values are parsed as
                        // doubles and shown in hours through df, while leave values are shown as
                        // the raw strings in days.
                        if ("mobile/staff/getOvertime/".equals(sort)) {
                            month_off_days.setText(df.format(jsonObject.optDouble("monthData")) + "小时");
                            all_off_days.setText(df.format(jsonObject.optDouble("totalData")) + "小时");
                        } else {
                            month_off_days.setText(jsonObject.optString("monthData") + "天");
                            all_off_days.setText(jsonObject.optString("totalData") + "天");
                        }
                        sucess2 = true;
                        // the loading dialog closes once both requests have succeeded
                        if (success1 && sucess2) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    } else if (code.equals("110")) {
                        // Code "110" is passed to MyDialog.getTokenDialog, whereas the record
                        // request answers the same code by opening the login screen.
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e1) {
                    // A malformed body only prints the stack trace; sucess2 stays false, so
                    // onFinished dismisses the dialog.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            // onFinished runs after success, error and cancel alike, so the dialog is dismissed
            // here once the record list request has also succeeded, or when the totals failed.
            @Override
            public void onFinished() {
                // Worked case: totals succeed before the list returns, giving success1 false and
                // sucess2 true, so (false || false) keeps the dialog open until the list callback
                // closes it. If the totals fail, sucess2 stays false and the dialog closes here.
                if ((success1 || !sucess2) && mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sets labels for the kind. For a kind other than "offWork" or "addWork", it returns before
     * attaching the apply and back click listeners and the scroll listener.
     */
    private void initView(final OffWorkActivity offWorkActivity) {
        offWorkPojos = new ArrayList<>();
        categories = new ArrayList<Category>();
        mDialog = MyDialog.getLoadDialog(offWorkActivity, "正在加载");
        off_work_list = (XListView) offWorkActivity.findViewById(R.id.off_work_list);
        no_content_tv = (TextView) offWorkActivity.findViewById(R.id.no_content_tv);
        tv_month = (TextView) offWorkActivity.findViewById(R.id.tv_month);
        rl_suspend = (RelativeLayout) offWorkActivity.findViewById(R.id.rl_suspend);
        title_tv = (TextView) offWorkActivity.findViewById(R.id.title_tv);
        ask_off_work = (TextView) offWorkActivity.findViewById(R.id.ask_off_work);
        month_all = (TextView) offWorkActivity.findViewById(R.id.month_all);
        month_off_days = (TextView) offWorkActivity.findViewById(R.id.month_off_days);
        all_days = (TextView) offWorkActivity.findViewById(R.id.all_days);
        all_off_days = (TextView) offWorkActivity.findViewById(R.id.all_off_days);
        image_line = (LinearLayout) offWorkActivity.findViewById(R.id.image_line);
        // Only pull-to-refresh is enabled here; load-more is switched on later in initData's
        // onFinished, once allCount shows more pages exist.
        off_work_list.setPullRefreshEnable(true);
        off_work_list.setXListViewListener(this);
        head_image = (ImageView) offWorkActivity.findViewById(R.id.head_image);
        PhotoUtil.setHeadImage(head_image, offWorkActivity);
        if ("offWork".equals(kindStr)) {
            title_tv.setText("请假");
            ask_off_work.setText("申请请假");
            month_all.setText("本月请假");
            all_days.setText("累计请假");
        } else if ("addWork".equals(kindStr)) {
            title_tv.setText("加班");
            ask_off_work.setText("申请加班");
            month_all.setText("本月加班");
            all_days.setText("累计加班");
        } else {
            return;
        }
        ask_off_work.setOnClickListener(this);
        image_line.setOnClickListener(this);
        off_work_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating month bar rl_suspend appears once the first row is scrolled away.
                // firstVisibleItem - 1 maps the list position to the adapter index, so list
                // position 1 reads adapter item 0.
                if (firstVisibleItem >= 1) {
                    rl_suspend.setVisibility(View.VISIBLE);
                    Object item = offWorkAdapter.getItem(firstVisibleItem - 1);
                    // month header items are short "yyyy-MM" strings
                    if (item.toString().length() <= 7)
                        tv_month.setText(item.toString().replace('-', '年') + "月");
                } else {
                    rl_suspend.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_off_work:
                Intent intent1 = new Intent(weak.get(), AskForOffActivity.class);
                intent1.putExtra("ouId", ouId);
                intent1.putExtra("kind", kindStr);
                // Request code 3 is not checked in onActivityResult; only resultCode decides
                // whether the list reloads.
                startActivityForResult(intent1, 3);
                break;
            case R.id.image_line:
                weak.get().finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED reloads from page 1.
        if (resultCode != RESULT_CANCELED) {
            if (offWorkPojos.size() > 0) {
                offWorkPojos.clear();
                offWorkAdapter.notifyDataSetChanged();
            }
            // A reload after applying restarts paging at page 1, but it does not show the loading
            // dialog again.
            index = 1;
            initData(kindStr, index);
        }
    }

    /**
     * The index parameter shadows the field; the callbacks capture this parameter, so a late
     * response refers to the page it requested. Each record becomes an OffWorkPojo with a nested
     * OffConBean and is appended to offWorkPojos.
     */
    private void initData(String kindStr, int index) {
        // Later pages append rather than replace, so after page 2 loads, offWorkPojos can hold up
        // to 20 records.
        if (index == 1) {
            if (offWorkPojos.size() > 0)
                offWorkPojos.clear();
        }
        String url = "https://www.app-service.example/" + "mobile/approval/getRecordsByType/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("ouId", ouId);
        if ("offWork".equals(kindStr)) {

            params.addQueryStringParameter("type", "timeoff");
        } else {
            params.addQueryStringParameter("type", "overtime");
        }
        params.addQueryStringParameter("pageSize", "10");
        // pageNumber is the 1-based index with pageSize fixed at 10, so page 3 asks for records 21
        // to 30.
        params.addQueryStringParameter("pageNumber", index + "");
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        allCount = Integer.valueOf(jsonObject.optString("count"));
                        if (allCount > 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("records");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                OffWorkPojo offWorkPojo = new OffWorkPojo();
                                offWorkPojo.setStatus(jsonObject2.optString("status"));
                                offWorkPojo.setUpdatedAt(jsonObject2.optString("updatedAt"));
                                offWorkPojo.setObjectId(jsonObject2.optString("objectId"));
                                offWorkPojo.setAppraiser(jsonObject2.optString("appraiser"));
                                offWorkPojo.setCreatedAt(jsonObject2.optString("createdAt"));
                                offWorkPojo.setOuId(jsonObject2.optString("ouId"));
                                offWorkPojo.setuId(jsonObject2.optString("uId"));
                                offWorkPojo.setRemark(jsonObject2.optString("remark"));
                                offWorkPojo.setType(jsonObject2.optString("type"));
                                // A record without a content object throws JSONException, which
                                // ends the loop. Records parsed before it stay in offWorkPojos,
                                // and success1 is not set.
                                JSONObject contentJson = jsonObject2.getJSONObject("content");
                                OffConBean offConBean = new OffConBean();
                                // The server's endTime field is stored through setLeaveTime.
                                offConBean.setLeaveTime(contentJson.optString("endTime"));
                                offConBean.setReason(contentJson.optString("reason"));
                                offConBean.setStartTime(contentJson.optString("startTime"));
                                offConBean.setLength(contentJson.optString("length"));
                                offWorkPojo.setContent(offConBean);
                                offWorkPojos.add(offWorkPojo);
                            }
                        } else {
                            // A count of zero reveals the empty-state text, and onFinished leaves
                            // it visible because offWorkPojos stays empty.
                            no_content_tv.setVisibility(View.VISIBLE);
                        }
                        success1 = true;
                        if (success1 && sucess2) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    } else if (code.equals("110")) {
                        // Code "110" here opens Activity_login and then calls
                        // ActivityUtil.exitClient.
                        Intent intent = new Intent(weak.get(), Activity_login.class);
                        startActivity(intent);
                        ActivityUtil.exitClient(weak.get());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Rolls a failed later page back so the next load-more asks for it again: if page
                // 3 fails, index returns to 2, and onLoadMore increments it to 3 once more.
                if (index > 1) {
                    OffWorkActivity.this.index = index - 1;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            // The categories and a new adapter are rebuilt from the whole accumulated list after
            // every request, whatever the outcome. When the list is empty, categories keeps its
            // previous value. A failed list closes the dialog, as nothing of it is awaited.
            @Override
            public void onFinished() {
                if (!success1 && mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Paging check with allCount 25: at index 2, 25 > 20 keeps load-more on; at index
                // 3, 25 > 30 is false, so the footer shows that there are no more records.
                if (offWorkPojos.size() > 0) {
                    categories = ListUtil.getOffWorkList1(offWorkPojos);
                    no_content_tv.setVisibility(View.GONE);
                    if (allCount > index * 10) {
                        off_work_list.setPullLoadEnable(true);
                    } else {
                        off_work_list.setFooterText("已无更多记录");
                        off_work_list.setPullLoadEnableLoadmore(false);
                    }

                }
                // A new adapter is built over the whole grouped list after every request. The list
                // is then positioned at (index - 1) * 10 + 1, which is 1 for page 1 and 21 for
                // page 3.
                offWorkAdapter = new OffWorksAdapter(categories, weak.get(), kindStr);
                off_work_list.setAdapter(offWorkAdapter);
                off_work_list.setSelection((index - 1) * 10 + 1);
                offWorkAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        index = 1;
        initData(kindStr, index);
        offWorkAdapter.notifyDataSetChanged();
        off_work_list.stopRefresh();
        off_work_list.stopLoadMore();
        if (allCount > 10) {
            off_work_list.setPullLoadEnable(true);
        }
    }

    @Override
    public void onLoadMore() {
        // index is advanced first. The test allCount > (index - 1) * 10 asks whether records exist
        // beyond the pages already loaded: with 25 records, going to page 3 passes since 25 > 20,
        // while going to page 4 fails since 25 > 30 is false.
        ++index;
        if (allCount > index * 10 - 10) {
            off_work_list.setPullLoadEnable(true);
            initData(kindStr, index);
            offWorkAdapter.notifyDataSetChanged();
        } else {
            off_work_list.setFooterText("已无更多记录");
            off_work_list.setPullLoadEnableLoadmore(false);
        }
        off_work_list.stopRefresh();
        off_work_list.stopLoadMore();
    }
}
