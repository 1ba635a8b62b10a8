/*
 * Shows a paged list of internship postings fetched from a remote recruit-list endpoint, filtered
 * by the host activity's area id and search text. onActivityCreated resets the page to 1, wires
 * the list view, then sends the first request. Pull-to-refresh resets the page to 1 and pull-up
 * raises it, and both call initData, which parses the rows into innerList and rebuilds the
 * adapter. The isComplete flag is set in onFinished, and it blocks refresh and load-more from
 * starting a new request while one is pending. A page size of 10 is assumed in the request, in the
 * has-more tests and in the scroll-position math.
 */
package com.lorvavik.mainmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.activity.CityInterface;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.adapter.PartTimeAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentPagePractice extends BaseFragment implements XListView.IXListViewListener {
    private XListView mScrolListView;
    private View view;
    private CityInterface mainActivity;
    private String searchStr;
    private List<RequirePojo> innerList;
    private PartTimeAdapter partTimeAdapter;
    private boolean isComplete = false;//判断数据是否加载完成
    /**
     * The 1-based page number sent as pageNumber. It is raised before a load-more request and
     * stepped back when that request fails.
     */
    private int index;
    /**
     * Total record count from the last response with code "0". The starting value of 10 stays in
     * effect until such a response arrives.
     */
    private int allCount = 10;

    private SweetAlertDialog mDialog;
    private TextView no_resoource_tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused on later onCreateView calls, so the widgets found
        // in initView stay attached to the returned view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_practice, null);
        }
        return view;
    }

    private void initData() {
        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams("https://api.example/mobile/recruit/list");
        //判断筛选项目是否为空，不为空则使用筛选后的params
        if (TextUtils.isEmpty(mainActivity.getAreaId())) {
            params.addParameter("city", "110100");
        } else {
            params.addParameter("city", mainActivity.getAreaId());
        }
        if (!TextUtils.isEmpty(searchStr)) {
            // Only plain spaces are stripped from the search text before it is sent.
            params.addParameter("positionName", searchStr.replaceAll(" ",""));
        }

        params.addParameter("type", "INTERN");
        // This must stay in step with the hard-coded 10 in the has-more checks and in
        // setSelection.
        params.addParameter("pageSize", 10);
        params.addParameter("pageNumber", index);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // If the fragment is detached, the response is dropped without touching any views.
                if (getActivity() == null) {
                    return;
                }
                // Old rows are cleared only once a successful first page arrives, so the list
                // keeps its content while a refresh is pending or fails.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("status");
                    // Rows are parsed only for status code "0". Any other code leaves innerList
                    // unchanged, but the display logic below still runs.
                    if (jsonObject1.optString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optInt yields 0 when count is missing, which closes further load-more.
                        allCount = data.optInt("count");
                        JSONArray jsonArray = data.getJSONArray("data");
                        // Page 1 replaces the earlier rows; later pages append to them.
                        if (index == 1 && innerList.size() > 0) {
                            innerList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RequirePojo requirePojo = (RequirePojo) JsonUtil.fromJson(((JSONObject) jsonArray.get(i)).toString(), new TypeToken<RequirePojo>() {
                            }.getType());
                            innerList.add(requirePojo);
                        }
                    }
                    if (innerList.size() > 0) {
                        // Example: count 25 at page 2 gives 25 > 20, so pull-up stays on. At page
                        // 3 it gives 25 > 30, which is false, so the footer shows and load-more is
                        // switched off.
                        if (allCount > (index * 10)) {
                            mScrolListView.setPullLoadEnable(true);
                        } else {
                            mScrolListView.setFooterText("已无更多记录");
                            mScrolListView.setPullLoadEnableLoadmore(false);
                        }
                        no_resoource_tv.setVisibility(View.GONE);
                        partTimeAdapter = new PartTimeAdapter(getActivity(), innerList);
                        mScrolListView.setAdapter(partTimeAdapter);
                        // Resetting the adapter jumps the list back to the top. Selecting
                        // (index-1)*10+1 scrolls it to the start of the newest page, e.g. position
                        // 21 for page 3.
                        mScrolListView.setSelection((index - 1) * 10 + 1);
                        partTimeAdapter.notifyDataSetChanged();
                    } else {
                        // The empty-state text shows only when no rows are held at all.
                        no_resoource_tv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure steps a raised page back and still has to stop the pull
                    // indicators.
                    if (index > 1) {
                        index--;
                    }
                    mScrolListView.stopRefresh();
                    mScrolListView.stopLoadMore();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Stepping the page back lets the next pull-up request the same page again.
                if (index > 1) {
                    index--;
                }
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onFinished() {
                //刷新完成
                isComplete = true;
                if (getActivity() == null) {
                    return;
                }
                // The adapter is rebuilt here as well, so the list reflects innerList after errors
                // too. An empty list also turns pull-up off.
                partTimeAdapter = new PartTimeAdapter(getActivity(), innerList);
                mScrolListView.setAdapter(partTimeAdapter);
                if (innerList.size() > 0) {
                    mScrolListView.setSelection((index - 1) * 10 + 1);
                } else {
                    mScrolListView.setPullLoadEnable(false);
                }
                partTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This state must be reset before initView and initData. initData reads mainActivity,
        // which initView assigns.
        innerList = new ArrayList<>();
        index = 1;
        initView();
        initData();
    }

    private void initView() {
        // The host activity must implement CityInterface or this cast throws. The search text is
        // read only here, once per onActivityCreated.
        mainActivity = (CityInterface) getActivity();
        searchStr = mainActivity.getSearchStr();

        no_resoource_tv = (TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView = (XListView) view.findViewById(R.id.frgpart_list);
        mScrolListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more pages exist.
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);
        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PtDetailActivity.class);
                // The adapter's item id is used as the index into innerList to find the posting's
                // objectId.
                intent.putExtra("objectId", innerList.get((int) parent.getAdapter().getItemId(position)).getRecruit().getObjectId());
                intent.putExtra("type","INTERN");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onRefresh() {
        no_resoource_tv.setVisibility(View.GONE);
        // A refresh starts only when no request is pending; otherwise a toast asks the user to
        // retry later.
        if (isComplete) {//若数据加载完成
            isComplete = false;
            index = 1;
            initData();
            partTimeAdapter.notifyDataSetChanged();
            mScrolListView.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The pull indicators are stopped at once, while the request finishes in the background.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // A pull-up is ignored while a request is pending.
        if (!isComplete) {
            mScrolListView.stopRefresh();
            mScrolListView.stopLoadMore();
            return;
        }
        index++;
        // The page is raised first, so this tests whether fewer than allCount rows are loaded.
        // Example: allCount 25 at new page 3 gives 25 > 20, so page 3 is fetched. At page 4 it
        // gives 25 > 30, which is false, so the footer is shown.
        if (allCount > (index * 10 - 10)) {
            mScrolListView.setPullLoadEnable(true);
            isComplete = false;
            initData();
        } else {
            mScrolListView.setFooterText("已无更多记录");
            mScrolListView.setPullLoadEnableLoadmore(false);
        }
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }
}
