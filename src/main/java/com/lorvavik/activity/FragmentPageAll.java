/*
 * Shows a paged list of full-time recruit posts in an XListView, ten per page, fetched with the
 * saved session token and the host activity's search text. onActivityCreated resets to page 1 and
 * calls initData. Pull-to-refresh resets to page 1 again, and pull-up raises index before calling
 * initData for the next page. The callbacks append parsed items to fullList, rebuild the adapter
 * over it and scroll to the new page. isComplete, set only in onFinished, stops a refresh from
 * starting while a request is still running.
 */
package com.lorvavik.activity;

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
import com.lorvavik.Bean.RecruitRePojo;
import com.lorvavik.R;
import com.lorvavik.adapter.RecriutReAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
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
    /**
     * Holds every loaded page in order. It is cleared only when a page-1 response with code 0
     * arrives, so later pages are appended after earlier ones.
     */
    private List<RecruitRePojo> fullList;
    /**
     * Inflated once and reused when the fragment's view is created again, which is why
     * onDestroyView detaches it from its old parent.
     */
    private View view;
    private RecriutReAdapter partTimeAdapter;
    private XListView mScrolListView;
    /**
     * The 1-based page number sent as pageNumber. onLoadMore raises it, and a failed request steps
     * it back by one, never below 1.
     */
    private int index;
    private boolean isComplete = false;
    private CityInterface mainActivity;
    private String searchStr;
    /**
     * Total reported by the server, compared with index * 10 to decide whether another page
     * exists. Before any response, a pull-up moves to page 2, and 10 > 10 is false, so no request
     * is made.
     */
    private int allCount = 10;
    private TextView no_resoource_tv;

    public FragmentPageAll() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflated without a parent so the fragment container attaches it; the same view is
            // returned on later calls.
            view = inflater.inflate(R.layout.fragment_all, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created, the list is emptied and paging restarts at page 1,
        // even when the cached view is reused.
        fullList = new ArrayList<>();
        index = 1;
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cached view still attached to its previous container cannot be added to a new one, so
        // it is removed from that parent here.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initData() {
        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }

        RequestParams param = new RequestParams("https://www.app-host.example/mobile/recruit/bountyRecruits");
        // The stored session value goes in the token header; an empty string is sent when nothing
        // is saved.
        param.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
        // Keywords are sent trimmed and are left out when the search text is null or empty.
        if (!TextUtils.isEmpty(searchStr)) {
            param.addParameter("keywords", searchStr.trim());
        }
        param.addParameter("type", "FULLTIME");
        param.addParameter("pageSize", 10);
        param.addParameter("pageNumber", index);
        x.http().get(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    // Only status code "0" changes the list. Any other code leaves the rows as
                    // they are until onFinished rebuilds the adapter.
                    if (jb.getJSONObject("status").optString("code").equals("0")) {
                        JSONObject data = jb.getJSONObject("data");
                        allCount = data.optInt("count");
                        JSONArray listArr = data.getJSONArray("list");
                        // A page-1 response replaces the earlier results. The clear runs after the
                        // status check, so a rejected page-1 request keeps the old rows.
                        if (index == 1 && fullList.size() > 0) {
                            fullList.clear();
                        }
                        for (int i = 0; i < listArr.length(); i++) {
                            RecruitRePojo bean = (RecruitRePojo) JsonUtil.fromJson(((JSONObject) listArr.get(i)).toString(), new TypeToken<RecruitRePojo>() {
                            }.getType());
                            fullList.add(bean);
                        }
                        if (fullList.size() > 0) {
                            // Example: with a count of 25 on page 2, 25 > 20 holds, so pull-up
                            // stays on. On page 3, 25 > 30 fails and the footer marks the end.
                            if (allCount > index * 10) {
                                mScrolListView.setPullLoadEnable(true);
                            } else {
                                mScrolListView.setFooterText("已无更多记录");
                                mScrolListView.setPullLoadEnableLoadmore(false);//禁止获取更多
                            }
                            no_resoource_tv.setVisibility(View.GONE);
                            partTimeAdapter = new RecriutReAdapter(getActivity(), fullList);
                            mScrolListView.setAdapter(partTimeAdapter);
                            // Scrolls to the start of the newly added page; page 2, for example,
                            // selects position 11.
                            mScrolListView.setSelection(((index - 1) * 10) + 1);
                            partTimeAdapter.notifyDataSetChanged();
                        }else{
                            no_resoource_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure undoes onLoadMore's increment so that the same page is
                    // requested next time.
                    if (index > 1) {
                        index--;
                    }
                    mScrolListView.stopRefresh();
                    mScrolListView.stopLoadMore();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
                // onFinished runs after success, error or cancel, so the adapter is rebuilt and
                // isComplete is set in every case.
                isComplete = true;
                partTimeAdapter = new RecriutReAdapter(getActivity(), fullList);
                mScrolListView.setAdapter(partTimeAdapter);
                if (fullList.size() > 0) {
                    mScrolListView.setSelection(((index - 1) * 10) + 1);
                } else {
                    // When nothing is loaded, pull-up loading is turned off so an empty list
                    // cannot ask for page 2.
                    mScrolListView.setPullLoadEnable(false);
                }
                partTimeAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initView(View view) {
        // The host activity must implement CityInterface. The search text is read once here and
        // used for every later page.
        mainActivity = (CityInterface) getActivity();
        searchStr = mainActivity.getSearchStr();
        mScrolListView = (XListView) view.findViewById(R.id.frg_full_list);
        no_resoource_tv=(TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView.setPullRefreshEnable(true);
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);
        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2Detail = new Intent(getActivity(), PtDetailActivity.class);
                // The row in fullList is chosen by the adapter's item id rather than the raw
                // position, so that id has to be a valid index into fullList.
                int k = (int) parent.getAdapter().getItemId(position);
                intent2Detail.putExtra("objectId", fullList.get(k).getObjectId());
                intent2Detail.putExtra("type", "FULLTIME");
                startActivity(intent2Detail);
            }
        });
    }

    @Override
    public void onRefresh() {
        no_resoource_tv.setVisibility(View.GONE);
        // A refresh starts only after the previous request has finished; otherwise a toast asks
        // the user to try again later.
        if (isComplete) {
            index = 1;
            isComplete = false;
            initData();
            partTimeAdapter.notifyDataSetChanged();
            mScrolListView.setRefreshTime("" + System.currentTimeMillis());
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Both indicators stop at once, before the new request has answered.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // index is raised before the check. For a count of 25, moving to page 3 gives 25 > 20, so
        // page 3 is requested; moving to page 4 gives 25 > 30, which fails, so only the footer is
        // shown.
        index++;
        if (allCount > ((index * 10) - 10)) {
            mScrolListView.setPullLoadEnable(true);
            isComplete = false;
            initData();
        } else {
            mScrolListView.setFooterText("已无更多记录");
            mScrolListView.setPullLoadEnableLoadmore(false);//禁止获取更多
        }
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }
}
