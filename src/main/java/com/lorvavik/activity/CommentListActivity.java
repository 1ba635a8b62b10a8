/*
 * Shows paged consultation entries for one objectId in an XListView with pull-to-refresh and
 * load-more. initData fetches page index with a GET at ten entries per page, appends each returned
 * item to comLists as a CommentPojo, and rebuilds the adapter over the whole list; on page 1 it
 * clears the list first. onRefresh resets index to 1 and onLoadMore advances it, and both reload
 * through initData, with isComplete stopping a refresh while a request is still pending. On a
 * network error or cancel the index steps back one page so the same page is requested next time,
 * and the server's count decides when the footer switches to the no-more-records state.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.Bean.CommentPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.CommentAdapter;
import com.lorvavik.base.BaseActivity;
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

public class CommentListActivity extends BaseActivity implements
        XListView.IXListViewListener, View.OnClickListener {

    private WeakReference<CommentListActivity> weak;
    private LinearLayout image_line;
    private XListView comment_list;// 咨询列表
    private CommentAdapter adapter;
    private List<CommentPojo> comLists;
    /**
     * One-based page number; pages are ten entries, matching the pageSize sent below.
     */
    private int index = 1;
    /**
     * Total entries reported by the server; stays 0 until the first successful response.
     */
    private int count = 0;
    /**
     * Set when a request finishes and cleared while a load-more is pending. onRefresh refuses to
     * reload while it is false.
     */
    private boolean isComplete = false;
    private String objectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        weak = new WeakReference<CommentListActivity>(CommentListActivity.this);
        comLists = new ArrayList<CommentPojo>();
        Intent intent = getIntent();
        if (intent != null) {
            objectId = intent.getStringExtra("objectId");
        }

        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }

    }

    private void initData() {
        // Only a page-1 load clears the list, and the notify removes the old rows at once, before
        // the new response arrives.
        if (index == 1 && comLists.size() > 0) {
            comLists.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        String out_url = "https://www.service.example/mobile/recruit/consultations/" + objectId;
        RequestParams rParams = new RequestParams(out_url);
        rParams.addParameter("pageSize", 10);
        // index is sent as the page number, so load-more requests the page after those already in
        // comLists.
        rParams.addParameter("pageNumber", index);
        x.http().get(rParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONObject statusJSON = jsonObj.getJSONObject("status");
                    String code = statusJSON.optString("code");
                    if (code.equals("0")) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            count = data.optInt("count");
                            JSONArray array = data.getJSONArray("consultations");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                CommentPojo comPojo = new CommentPojo();
                                comPojo.setConsultant(object.optString("consultant"));
                                comPojo.setContent(object.optString("content"));
                                comPojo.setRecruitId(object.optString("recruitId"));
                                comPojo.setObjectId(object.optString("objectId"));
                                comPojo.setReply(object.optString("reply"));
                                comPojo.setReplier(object.optString("replier"));
                                comPojo.setCreatedAt(object.optString("createdAt"));
                                comPojo.setUpdatedAt(object.optString("updatedAt"));
                                comLists.add(comPojo);
                            }
                            // 判断是否可以加载更多
                            if (count <= index * 10) {
                                comment_list.setFooterText("已无更多记录");
                                comment_list.setPullLoadEnableLoadmore(false);
                            } else {
                                comment_list.setPullLoadEnable(true);
                            }

                        // A new adapter is built over the whole accumulated list on every page.
                        // The selection then moves to (index - 1) * 10 + 1, for index 3 position
                        // 21, near where the new page begins.
                        adapter = new CommentAdapter(comLists, weak.get());
                        comment_list.setAdapter(adapter);
                        comment_list.setSelection((index - 1) * 10 + 1);
                        // Set here only for code "0"; onFinished sets it again, so it is true
                        // after any outcome.
                        isComplete = true;
                    }
                } catch (JSONException e) {
                    // On a parse error the index is not stepped back, unlike in onError and
                    // onCancelled.
                    e.printStackTrace();
                    Toast.makeText(CommentListActivity.this, "数据异常!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CommentListActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                // Stepping back lets the next load-more request the same page again; page 1 is
                // never decremented.
                if (index > 1) {
                    index = index - 1;
                }
                comment_list.stopRefresh();
                comment_list.stopLoadMore();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is treated exactly like a network error, with the same toast and
                // index rollback.
                Toast.makeText(CommentListActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                if (index > 1) {
                    index = index - 1;
                }
                comment_list.stopRefresh();
                comment_list.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // Runs after every outcome, so a failed request still lets the next refresh
                // through.
                isComplete = true;
            }
        });
    }

    /**
     * The parameter shadows the weak field; it is the activity itself, used for the view lookups.
     */
    private void initView(CommentListActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        comment_list = (XListView) weak.findViewById(R.id.comment_list);
        comment_list.setPullRefreshEnable(true);
        comment_list.setXListViewListener(this);
        image_line.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // false means a request is still pending, so a toast is shown instead of sending a second
        // one.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            // Runs right after the request starts; the rows were already cleared in initData, and
            // the new ones appear when onSuccess builds a new adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The refresh indicators stop at once while the request continues in the background.
        comment_list.stopRefresh();
        comment_list.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // index advances before the check. Example with count 25: index 3 gives 25 > 20 and page 3
        // is fetched; index 4 gives 25 > 30 false and the footer shows no more records.
        index = index + 1;
        if (count > index * 10 - 10) {
            comment_list.setPullLoadEnable(true);
            // Unlike onRefresh, this path does not check isComplete before starting a request.
            isComplete = false;
            initData();
            adapter.notifyDataSetChanged();
        } else {
            comment_list.setFooterText("已无更多记录");
            comment_list.setPullLoadEnableLoadmore(false);
        }
        comment_list.stopRefresh();
        comment_list.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        // Only image_line is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;
        }
    }
}
