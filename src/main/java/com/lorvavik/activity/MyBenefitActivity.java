/*
 * Shows the signed-in user's benefits for one enterprise as a paged list that supports
 * pull-to-refresh and load-more. onCreate reads the enterprise id and fetches page 1. initData is
 * the single fetch path used by onRefresh, onLoadMore and the return from the detail screen: it
 * sends the current pageIndex, merges the parsed rows into myBenefitsPojoList and rebuilds the
 * adapter. pageIndex, count and isComplete are shared between the callbacks and the list
 * listeners: count gates load-more, and isComplete gates refresh. Tapping a row opens
 * MybenefitsDetailActivity, and result code 2 from it triggers a refresh.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.MyBenefitsPojo;
import com.lorvavik.Bean.OwnerPojo;
import com.lorvavik.Bean.WelfareContent;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.adapter.MyBenefitsAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的福利
 */
public class MyBenefitActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Pages through the user's benefits for the enterprise in ouId, ten per page; isComplete
     * blocks a new refresh until a request has finished.
     */
    private static String TAG=MyBenefitActivity.class.getSimpleName();
    private LinearLayout ll_back_exchange_history;
    private XListView exchange_history_list;

    /**
     * Used as the Context and listener target throughout, so callers read it through get() instead
     * of this.
     */
    private WeakReference<MyBenefitActivity> weak;
    /**
     * 1-based page number sent as pageNumber; load-more raises it before fetching, and a failed
     * fetch lowers it again (never below 1).
     */
    private int pageIndex = 1;
    /**
     * Accumulates every loaded page in display order; rows are appended per page and the list is
     * emptied only when page 1 comes back successfully.
     */
    private List<MyBenefitsPojo> myBenefitsPojoList;
    private String pk_user;
    private TextView no_exchange_history_content;
    private MyBenefitsAdapter adapter;
    /**
     * Starts false and becomes true when a request has finished; onRefresh
     * requires it.
     */
    private boolean isComplete;
    /**
     * Total record count reported by the server, read on each successful response; both load-more
     * checks compare it against pageIndex times the page size of 10.
     */
    private int count;
    private String ouId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_history);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        myBenefitsPojoList = new ArrayList<>();
        /**
         * 接收自己企业的id
         */
        Intent intent = getIntent();
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
        }
        if (weak.get() != null) {
            initView(weak.get());
            initData();
            initListener();
        }
    }

    private void initView(MyBenefitActivity actvity) {
        ll_back_exchange_history = (LinearLayout) actvity.findViewById(R.id.ll_back_exchange_history);
        no_exchange_history_content = (TextView) actvity.findViewById(R.id.no_exchange_history_content);
        exchange_history_list = (XListView) actvity.findViewById(R.id.exchange_history_list);
        // Load-more stays off until a successful response shows that count exceeds the rows loaded
        // so far.
        exchange_history_list.setPullLoadEnable(false);
        exchange_history_list.setPullRefreshEnable(true);
        exchange_history_list.setXListViewListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * 添加点击事件
     */
    private void initListener() {
        ll_back_exchange_history.setOnClickListener(weak.get());

        exchange_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private MyBenefitsPojo pojo;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing the backing list, so
                // position 1 opens the first benefit.
                pojo = myBenefitsPojoList.get(position - 1);
                Intent intent = new Intent(weak.get(), MybenefitsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pojo",pojo);
                intent.putExtras(bundle);
                // Request code 1 is matched in onActivityResult, which refreshes only when the
                // detail screen returns result code 2.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void initData() {
        // On a page-1 reload, the adapter is notified before the request is sent, while the list
        // still holds the old rows.
        if ((pageIndex == 1) && (myBenefitsPojoList.size()>0)&&(adapter!=null)) {
            adapter.notifyDataSetChanged();
        }
        // The user id and the session token both default to an empty string when nothing is
        // stored.
        pk_user = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        final String url = "https://api.example/mobile/benefit/lstMyBenefits";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId",pk_user);
        params.addParameter("ouId",ouId);
        params.addParameter("pageNumber", pageIndex);
        // The page size of 10 must stay in step with the *10 arithmetic in the success handler and
        // in onLoadMore.
        params.addParameter("pageSize", 10);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String s = status.optString("code");
                    if (s.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        count = data.optInt("count");
                        JSONArray data1 = data.getJSONArray("data");
                        // Only a page-1 response replaces the old rows; later pages are appended
                        // after them.
                        if ((pageIndex == 1) && (myBenefitsPojoList.size()>0)) {
                            myBenefitsPojoList.clear();
                        }
                        for (int i = 0; i < data1.length(); i++) {
                            MyBenefitsPojo myBenefitsPojo = new MyBenefitsPojo();
                            JSONObject object = (JSONObject) data1.get(i);
                            myBenefitsPojo.setObjectId(object.optString("objectId"));
                            myBenefitsPojo.setStatus(object.optString("status"));
                            myBenefitsPojo.setChangeTime(object.optString("changeTime"));
                            myBenefitsPojo.setCreatedAt(object.optString("createdAt"));
                            myBenefitsPojo.setUpdatedAt(object.optString("updatedAt"));
                            // Entries whose ownerBenefit is missing or JSON null are dropped
                            // entirely, so the list can hold fewer rows than count suggests.
                            if (!object.isNull("ownerBenefit")){
                                JSONObject ownerBenefit = object.getJSONObject("ownerBenefit");
                                WelfarePojo welfarePojo = new WelfarePojo();
                                welfarePojo.setStartTime(ownerBenefit.optString("startTime"));
                                welfarePojo.setObjectId(ownerBenefit.optString("objectId"));
                                welfarePojo.setOuId(ownerBenefit.optString("ouId"));
                                welfarePojo.setType(ownerBenefit.optString("type"));
                                welfarePojo.setName(ownerBenefit.optString("name"));
                                welfarePojo.setCoin(ownerBenefit.optString("coin"));
                                welfarePojo.setDuration(ownerBenefit.optString("duration"));
                                welfarePojo.setBeginTime(ownerBenefit.optString("beginTime"));
                                welfarePojo.setEndTime(ownerBenefit.optString("endTime"));
                                welfarePojo.setRules(ownerBenefit.optString("rules"));
                                welfarePojo.setDesc(ownerBenefit.optString("desc"));
                                //福利内容
                                JSONObject content = ownerBenefit.getJSONObject("content");
                                WelfareContent welfareContent = new WelfareContent();
                                welfareContent.setCode(content.optString("code".trim()));
                                welfareContent.setCount(content.optString("count"));
                                welfareContent.setImage(content.optString("image"));
                                welfarePojo.setWelfareContent(welfareContent);

                                //ownerUser
                                JSONObject ownerUser = object.getJSONObject("ownerUser");
                                OwnerPojo ownerPojo = new OwnerPojo();
                                ownerPojo.set__type(ownerUser.optString("__type"));
                                ownerPojo.setClassName(ownerUser.optString("className"));
                                ownerPojo.setObjectId(ownerUser.optString("objectId"));
                                myBenefitsPojo.setWelfarePojo(welfarePojo);
                                myBenefitsPojo.setOwnerPojo(ownerPojo);

                                myBenefitsPojoList.add(myBenefitsPojo);
                            }
                        }
                        if (myBenefitsPojoList.size() > 0) {
                            exchange_history_list.setVisibility(View.VISIBLE);
                            no_exchange_history_content.setVisibility(View.GONE);
                            // With count 25, page 2 gives 25 > 20, so load-more is enabled; page 3
                            // gives 25 > 30, which is false, so the footer shows the
                            // no-more-records text.
                            if (count > (pageIndex * 10)) {
                                exchange_history_list.setPullLoadEnable(true);
                            } else {
                                exchange_history_list.setFooterText("已无更多记录");
                                exchange_history_list.setPullLoadEnableLoadmore(false);
                            }
                            // A new adapter over the whole accumulated list is created on every
                            // page, and setSelection then scrolls to the start of the new page.
                            adapter = new MyBenefitsAdapter(weak.get(),
                                    myBenefitsPojoList);
                            exchange_history_list.setAdapter(adapter);
                            // Page 3 selects position 21, the first row of that page, counting the
                            // one-position offset also used by the click handler.
                            exchange_history_list.setSelection((pageIndex - 1) * 10 + 1);
                            adapter.notifyDataSetChanged();
                            isComplete = true;
                        } else {
                            isComplete = true;
                            exchange_history_list.setVisibility(View.GONE);
                            no_exchange_history_content.setVisibility(View.VISIBLE);
                        }
                    } else if (s.equals("110")) {
                        MyDialog.getTokenDialog(MyBenefitActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolling pageIndex back means the next load-more requests the same page
                    // again.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure hides the list even when earlier pages are loaded and shows
                // the empty-content text instead.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                exchange_history_list.setVisibility(View.GONE);
                no_exchange_history_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                exchange_history_list.setVisibility(View.GONE);
                no_exchange_history_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // Sets isComplete whatever the outcome, so a failed or cancelled request does not
                // block later refreshes.
                isComplete = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_exchange_history:
                weak.get().finish();
                break;
        }
    }

    /**
     * 在这个方法中刷新数据,从第一页开始加载数据
     * */
    @Override
    public void onRefresh() {
        // The empty-content text is hidden first; the success handler shows it again if the reload
        // comes back empty.
        no_exchange_history_content.setVisibility(View.GONE);
        // A refresh while a request is still pending, or before the first request has finished, only
        // shows a toast.
        if(isComplete){
            isComplete = false;
            pageIndex = 1;
            // initData only starts the asynchronous request, so the adapter notification below
            // still sees the old rows.
            initData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The refresh label receives the raw epoch milliseconds as a string.
            exchange_history_list.setRefreshTime(""+System.currentTimeMillis());
        }else{
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Both indicators stop right away in either branch, without waiting for the response.
        this.exchange_history_list.stopRefresh();
        this.exchange_history_list.stopLoadMore();
    }

    /**
     * 在这个方法中添加数据,跟在刷新数据添加数据差不多。
     * */
    @Override
    public void onLoadMore() {
        // pageIndex is raised before the check, so the check asks whether any records lie beyond
        // the pages already loaded.
        pageIndex += 1;
        // With count 25, moving to page 3 gives 25 > 20 and fetches; moving to page 4 gives 25 >
        // 30, which is false, so the footer is shown instead.
        if(count > (pageIndex * 10) - 10){
            exchange_history_list.setPullLoadEnable(true);
            initData();
        }else{
            exchange_history_list.setFooterText("已无更多记录");
            exchange_history_list.setPullLoadEnableLoadmore(false);
        }
        this.exchange_history_list.stopRefresh();
        this.exchange_history_list.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reuses onRefresh, so the reload is skipped with a toast if a request is still pending.
        if (1 == requestCode && 2 == resultCode) {
            onRefresh();
        }
    }
}
