/*
 * Shows a paged, pull-to-refresh list of full-time recruitment postings for the host's city and
 * search text. onActivityCreated resets the list to page 1, wires the XListView, then calls
 * initData. initData requests page `index` in pages of 10. A page-1 response replaces fullList and
 * later pages append to it, while the server's total count decides whether load-more stays on.
 * index, fullList, allCount and isComplete are shared between the request callbacks and the
 * refresh and load-more handlers. A failed or cancelled page rolls index back so the same page can
 * be retried.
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

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.activity.CityInterface;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.adapter.PartTimeAdapter;
import com.lorvavik.base.BaseFragment;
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

public class FragmentPageAll extends BaseFragment implements XListView.IXListViewListener {

    private XListView mScrolListView;
    /**
     * 1-based page number. onLoadMore advances it before requesting, and failure callbacks undo
     * that advance.
     */
    private int index;
    private PartTimeAdapter partTimeAdapter;
    private CityInterface mainActivity;
    private String searchStr;
    /**
     * Pages accumulate here. It is cleared only when a page-1 response succeeds.
     */
    private List<RequirePojo> fullList;
    private View view;
    private TextView no_resoource_tv;
    /**
     * Set in onFinished; onRefresh is the only handler that checks it and clears it, so a second
     * refresh is refused until the previous request ends.
     */
    private boolean isComplete = false;
    /**
     * Server's total item count, taken from "count". Until the first response arrives it assumes
     * 10, which allows no second page.
     */
    private int          allCount   = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across onCreateView calls; onDestroyView detaches it from its old
        // parent so it can be returned again without an already-has-parent error.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_all, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    private void initData() {
        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }

        RequestParams requestParams = new RequestParams("https://www.service.example/mobile/recruit/list");

        // Falls back to a fixed city code when the host has no area id.
        if (TextUtils.isEmpty(mainActivity.getAreaId()))
            requestParams.addParameter("city", "110100");
        else
            requestParams.addParameter("city", mainActivity.getAreaId());
        if (!TextUtils.isEmpty(searchStr)) {
            requestParams.addParameter("positionName", searchStr.trim());
        }
        requestParams.addParameter("type", "FULLTIME");
        // The page size of 10 must match the 10 used in the allCount checks and in setSelection.
        requestParams.addParameter("pageSize", 10);
        requestParams.addParameter("pageNumber", index);
        // The requested page is captured so callbacks roll back only if no later refresh or
        // load-more has changed index.
        final int page = index;
        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {

                // For example, load-more raises index to 3 and the request fails. Since 3 ==
                // index, index returns to 2 and the next load-more asks for page 3 again. Page 1
                // is never rolled back.
                if (page > 1 && page == index)
                    index--;
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // Runs after success, error and cancel alike. It reopens refresh through
                // isComplete and, while attached, rebuilds the adapter even when the request failed.
                isComplete = true;
                if (getActivity() == null) {
                    return;
                }

                // Rebuilt here on every outcome, so a failed request still redraws the current
                // contents of fullList.
                partTimeAdapter = new PartTimeAdapter(getActivity(),
                        fullList);
                mScrolListView.setAdapter(partTimeAdapter);

                if (fullList.size() > 0) {
                    // Scrolls near the start of the newest page; for index 3 this selects position
                    // 21.
                    mScrolListView.setSelection((index - 1) * 10 + 1);

                } else {
                    mScrolListView.setPullLoadEnable(false);
                }

                partTimeAdapter.notifyDataSetChanged();

            }

            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) {
                    return;
                }

                // Only a page-1 response replaces the list; other pages append to what is already
                // there.
                if (page == 1)
                    if (fullList.size() > 0) {
                        fullList.clear();
                    }
                try {

                    JSONObject jsonObjectStr = new JSONObject(result);
                    JSONObject status = jsonObjectStr.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObjectStr.getJSONObject("data");
                        // optInt yields 0 if "count" is missing, which turns load-more off.
                        allCount = data.optInt("count");
                        JSONArray array = data.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);
                            // Each element is converted through JsonUtil with a Gson TypeToken for
                            // RequirePojo.
                            RequirePojo itemBean = (RequirePojo) JsonUtil.fromJson(obj.toString(), new TypeToken<RequirePojo>(){}.getType());
                            fullList.add(itemBean);
                        }
                        if (fullList.size() > 0) {
                            // With count 25, page 2 gives 25 > 20 and load-more stays on; page 3
                            // gives 25 > 30, so the end-of-list footer is shown.
                            if (allCount>index*10) {
                                mScrolListView.setPullLoadEnable(true);
                            } else {
                                mScrolListView.setFooterText("已无更多记录");
                                mScrolListView.setPullLoadEnableLoadmore(false);
                            }
                            no_resoource_tv.setVisibility(View.GONE);
                            partTimeAdapter = new PartTimeAdapter(getActivity(),
                                    fullList);
                            mScrolListView.setAdapter(partTimeAdapter);
                            mScrolListView.setSelection((index - 1) * 10 + 1);
                            partTimeAdapter.notifyDataSetChanged();
                        } else {
                            // The no-results text appears only after a successful response that
                            // leaves fullList empty.
                            no_resoource_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body gets the same page rollback and indicator reset as a
                    // network error.
                    if (page > 1 && page == index)
                        index--;
                    mScrolListView.stopRefresh();
                    mScrolListView.stopLoadMore();
                }

            }

            @Override
            public void onCancelled(CancelledException arg0) {

                if (page > 1 && page == index)
                    index--;
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fullList = new ArrayList<>();
        index = 1;
        initView(view);
        initData();
    }

    private void initView(View view) {
        // The host activity must implement CityInterface or this cast fails.
        mainActivity = (CityInterface) getActivity();
        // The search text is read once here; later changes in the host are not picked up until
        // initView runs again.
        searchStr = mainActivity.getSearchStr();
        mScrolListView = (XListView) view.findViewById(R.id.frg_full_list);
        no_resoource_tv = (TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView.setPullRefreshEnable(true);
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);

        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), PtDetailActivity.class);
                // The adapter's item id is used as an index into fullList, so the two must stay
                // aligned.
                long itemid = parent.getAdapter().getItemId(position);
                intent.putExtra("objectId", fullList.get((int) itemid).getRecruit().getObjectId());
                intent.putExtra("type", "FULLTIME");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        no_resoource_tv.setVisibility(View.GONE);
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            // This runs before the new response arrives; the reloaded data is bound later in the
            // callbacks.
            partTimeAdapter.notifyDataSetChanged();
            mScrolListView.setRefreshTime("" + System.currentTimeMillis());
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Both indicators stop at once instead of waiting for the request.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // index advances before the check. With count 25, going from 2 to 3 tests 25 > 20 and
        // requests page 3; going from 3 to 4 tests 25 > 30 and only shows the footer.
        index++;
        if (allCount>index*10-10) {
            mScrolListView.setPullLoadEnable(true);
            initData();
        } else {
            mScrolListView.setFooterText("已无更多记录");
            mScrolListView.setPullLoadEnableLoadmore(false);
        }
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }
}
