/*
 * Shows the user's TimeCoin records as a paged list. onCreate binds the views and requests page 1,
 * and onLoadMore advances pageIndex and requests the next page. The xUtils callback parses the
 * JSON reply into MyMoneyBean/RuleBean objects, appends them to lists and sets a new adapter.
 * pageIndex, count and isLoading are shared between the request, its callbacks and onLoadMore:
 * isLoading blocks overlapping requests, count decides whether more pages exist, and onError steps
 * pageIndex back.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.MyMoneyBean;
import com.lorvavik.Bean.RuleBean;
import com.lorvavik.R;
import com.lorvavik.activity.AboutLorvavikActivity;
import com.lorvavik.adapter.MyMoneyAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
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
 * 我的TimeCoin账单
 */
public class MyMoneyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Every Context use in this class (views, requests, toasts, dialogs) goes through weak.get().
     */
    private WeakReference<MyMoneyActivity> weak;
    private XListView money_list;
    private MyMoneyAdapter adapter;
    private List<MyMoneyBean> lists;
    private LinearLayout image_line;
    private TextView no_mon_content;
    private TextView tv_use_timecoin;
    /**
     * Starts at 1 and is incremented in onLoadMore. A failed request steps it back, and a
     * successful page 1 clears lists first.
     */
    private int pageIndex = 1;///我的TimeCoin账单的页码
    private DecimalFormat df;
    /**
     * Set from each successful reply. Load-more stays enabled while count exceeds the records
     * requested so far, at 10 per page.
     */
    private int count = 0;////我的TimeCoin账单的总条数
    /**
     * True from the start of a request until onFinished, so onLoadMore ignores pulls while a page
     * is in flight.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<MyMoneyActivity>(this);
        // Formats each rule value with one decimal place, e.g. 5 becomes "5.0" and 12.345 becomes
        // "12.3".
        df = new DecimalFormat("######0.0");
        lists = new ArrayList<MyMoneyBean>();
        // initView must run before initData, because the callbacks touch money_list,
        // no_mon_content and tv_use_timecoin.
        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }
    }

    private void initData() {
        // The user id from SharedPreferences ends the path, and the session token is sent as a
        // header.
        String url = "https://app.example/mobile/timeCoin/myRecords/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");//获取我的TimeCoin账单
        RequestParams params = new RequestParams(url);
        params.addParameter("pageSize", 10);//显示的条数
        params.addParameter("pageNumber", pageIndex);//第几页
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        params.setConnectTimeout(20000);
        // Set before sending. onFinished clears it whatever the outcome.
        isLoading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //加载第一页时先清空明细list
                if (pageIndex == 1 && lists.size() > 0) {
                    lists.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject js_status = jsonObject.getJSONObject("status");
                    String code = js_status.optString("code");
                    // Code "0" is success, "110" opens the token dialog, and any other code shows
                    // the empty-content view.
                    if (code.equals("0")) {
                        JSONObject js_data = jsonObject.getJSONObject("data");
                        count = js_data.optInt("count");
                        JSONArray js_records = js_data.getJSONArray("records");
                        for (int i = 0; i < js_records.length(); i++) {
                            JSONObject js_obj = (JSONObject) js_records.get(i);
                            MyMoneyBean moneyBean = new MyMoneyBean();
                            moneyBean.setObjectId(js_obj.optString("objectId"));
                            moneyBean.setUpdatedAt(js_obj.optString("updatedAt"));
                            moneyBean.setCreatedAt(js_obj.optString("createdAt"));

                            RuleBean ruleBean = new RuleBean();
                            JSONObject js_rule = js_obj.getJSONObject("rule");
                            ruleBean.setDisplayName(js_rule.optString("displayName"));
                            ruleBean.setName(js_rule.optString("name"));
                            ruleBean.setType(js_rule.optString("type"));
                            ruleBean.setValue(df.format(js_rule.optDouble("value")));
                            moneyBean.setRule(ruleBean);
                            lists.add(moneyBean);
                        }
                        if (lists.size() > 0) {
                            money_list.setVisibility(View.VISIBLE);
                            no_mon_content.setVisibility(View.GONE);
                            // With 10 records per page, more remain while count exceeds
                            // pageIndex*10. With count 25, load-more stays on after pages 1 and 2
                            // (25 > 10, 25 > 20) and turns off after page 3 (25 > 30 fails). With
                            // count 20 it turns off after page 2.
                            if (count > pageIndex * 10) {
                                money_list.setPullLoadEnable(true);
                            } else {
                                money_list.setFooterText("已无更多记录");
                                money_list.setPullLoadEnableLoadmore(false);
                            }
                            // A fresh adapter is set on every reply, which resets the scroll
                            // position, so setSelection then jumps to row (pageIndex-1)*10+1, e.g.
                            // 11 after page 2.
                            adapter = new MyMoneyAdapter(weak.get(), lists);
                            money_list.setAdapter(adapter);
                            money_list.setSelection((pageIndex - 1) * 10 + 1);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty list here means page 1 returned no records, since later
                            // pages append to what page 1 loaded. The how-to-use link is hidden as
                            // well.
                            tv_use_timecoin.setVisibility(View.GONE);
                            money_list.setVisibility(View.GONE);
                            no_mon_content.setVisibility(View.VISIBLE);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        money_list.setVisibility(View.GONE);
                        no_mon_content.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                // Stepping back makes the next pull request the same page again instead of
                // skipping it.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                money_list.setVisibility(View.GONE);
                no_mon_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                money_list.setVisibility(View.GONE);
                no_mon_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // xUtils calls this after onSuccess, onError or onCancelled, so isLoading is
                // cleared and both indicators stop in every case.
                isLoading = false;
                money_list.stopRefresh();
                money_list.stopLoadMore();
            }
        });

    }

    private void initView(MyMoneyActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        money_list = (XListView) weak.findViewById(R.id.money_list);
        tv_use_timecoin = (TextView) weak.findViewById(R.id.tv_use_timecoin);
        money_list.setPullLoadEnable(true);
        // Pull-to-refresh is off, which is why onRefresh is empty, so only load-more starts new
        // requests.
        money_list.setPullRefreshEnable(false);
        money_list.setXListViewListener(this);
        no_mon_content = (TextView) weak.findViewById(R.id.no_mon_content);
        image_line.setOnClickListener(this);
        tv_use_timecoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line://返回
                weak.get().finish();
                break;
            case R.id.tv_use_timecoin://如何使用时币
                startActivity(new Intent(weak.get(), AboutLorvavikActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Ignoring the pull while a request is in flight keeps pageIndex from advancing twice for
        // one page.
        if (isLoading) {
            return;
        }
        pageIndex++;
        // pageIndex*10-10 is the number of records on the pages before the new one. For count 25
        // at pageIndex 3, 25 > 20, so page 3 is fetched. At pageIndex 4, 25 > 30 fails and the
        // footer is shown instead.
        if (count > pageIndex * 10 - 10) {
            money_list.setPullLoadEnable(true);
            initData();
            // initData only starts an asynchronous request, so this refresh shows the current
            // list. The new rows appear once onSuccess sets a new adapter.
            adapter.notifyDataSetChanged();
        } else {
            money_list.setFooterText("已无更多记录");
            money_list.setPullLoadEnableLoadmore(false);
            // Without a request both indicators stop right away; otherwise they stop in onFinished.
            money_list.stopRefresh();
            money_list.stopLoadMore();
        }
    }
}
