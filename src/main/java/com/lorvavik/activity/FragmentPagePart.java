/*
 * Lists part-time recruit posts ten at a time in an XListView, using the same request, paging and
 * refresh flow as the other recruit tabs. initData sends the session token, the optional keywords
 * and the page number in index. Its success callback fills partList, and onFinished rebuilds the
 * adapter and sets isComplete. onRefresh goes back to page 1 only when isComplete is true.
 * onLoadMore raises index and requests again while the server count says rows remain. The host
 * activity has to implement CityInterface, which supplies the search text.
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

import androidx.annotation.Nullable;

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

public class FragmentPagePart extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Every loaded page, appended in order; a page-1 success empties it first.
     */
    private List<RecruitRePojo> partList;
    private RecriutReAdapter partTimeAdapter;
    private XListView mScrolListView;
    /**
     * Cached across view re-creations. Because the same view object comes back each time,
     * onDestroyView must detach it from its old parent.
     */
    private View view;
    /**
     * Cleared when a refresh or load-more starts a request and set in onFinished, so onRefresh
     * refuses to run while a request is in flight.
     */
    private boolean isComplete = false;
    /**
     * Current 1-based page, sent as pageNumber. A failed request lowers it by one but keeps it at
     * 1 or above.
     */
    private int index;
    /**
     * Starts at 0, so before the first response a pull-up checks 0 > 10, which fails, and only
     * shows the end footer.
     */
    private int allCount = 0;
    private CityInterface cityInterface;
    private String searchStr;
    private TextView no_resoource_tv;

    public FragmentPagePart() {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        if (view == null) {
            // The null parent lets the fragment container do the attaching; later calls return the
            // same view.
            view = layoutInflater.inflate(R.layout.fragment_part, null);
        }

        return view;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is recreated and paging goes back to page 1 every time the activity is created,
        // so page 1 is fetched again even with a reused view.
        partList = new ArrayList<>();
        index = 1;
        initView(view);
        initData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal the reused view would still have a parent and could not be attached
        // again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initView(View view) {
        cityInterface = (CityInterface) getActivity();
        // The host activity has to implement CityInterface. The search text is read once, so a
        // later change in the activity does not reach this tab's requests.
        searchStr = cityInterface.getSearchStr();
        no_resoource_tv = (TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView = (XListView) view.findViewById(R.id.frgpart_ls_more);
        mScrolListView.setPullRefreshEnable(true);
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);
        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2Detail = new Intent(getActivity(), PtDetailActivity.class);
                // The adapter's item id, not the position, is used to index partList, so the id
                // has to fall within partList's range.
                int k = (int) parent.getAdapter().getItemId(position);
                intent2Detail.putExtra("objectId", partList.get(k).getObjectId());
                // The detail screen is told which list type the object came from.
                intent2Detail.putExtra("type", "PARTTIME");
                startActivity(intent2Detail);

            }
        });
    }

    private void initData() {
        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }

        RequestParams param = new RequestParams("https://www.app-host.example/mobile/recruit/bountyRecruits");
        // The token header carries the saved session value, or an empty string when none is
        // stored.
        param.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
        if (!TextUtils.isEmpty(searchStr)) {
            param.addParameter("keywords", searchStr.trim());
        }
        param.addParameter("type", "PARTTIME");
        param.addParameter("pageSize", 10);
        // pageSize is fixed at 10, which is the factor in every index * 10 calculation below.
        param.addParameter("pageNumber", index);
        x.http().get(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The clear runs before parsing, so a page-1 response that fails to parse or has a
                // non-zero code still empties the list.
                if (index == 1 && partList.size() > 0) {
                    partList.clear();
                }
                try {
                    JSONObject jb = new JSONObject(result);
                    // Only status code "0" adds rows; any other code skips straight to onFinished.
                    if (jb.getJSONObject("status").optString("code").equals("0")) {
                        JSONObject data = jb.getJSONObject("data");
                        allCount = data.optInt("count");
                        JSONArray listArr = data.getJSONArray("list");
                        for (int i = 0; i < listArr.length(); i++) {
                            RecruitRePojo bean = (RecruitRePojo) JsonUtil.fromJson(((JSONObject) listArr.get(i)).toString(), new TypeToken<RecruitRePojo>() {
                            }.getType());
                            partList.add(bean);
                        }
                        if (partList.size() > 0) {
                            // Example: a count of 35 on page 3 gives 35 > 30, so pull-up stays
                            // enabled; on page 4, 35 > 40 fails and loading more is switched off.
                            if (allCount > index * 10) {
                                mScrolListView.setPullLoadEnable(true);
                            } else {
                                mScrolListView.setFooterText("已无更多记录");
                                mScrolListView.setPullLoadEnableLoadmore(false);//禁止获取更多
                            }
                            no_resoource_tv.setVisibility(View.GONE);
                            partTimeAdapter = new RecriutReAdapter(getActivity(), partList);
                            mScrolListView.setAdapter(partTimeAdapter);
                            // Moves to the first row of the page just added; page 3, for example,
                            // selects position 21.
                            mScrolListView.setSelection(((index - 1) * 10) + 1);
                            partTimeAdapter.notifyDataSetChanged();
                        } else {
                            // An empty list after a successful response shows the no-results text
                            // instead of the list.
                            no_resoource_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body steps a raised page back and stops the indicators here;
                    // onFinished still runs afterwards.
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
                    // A network failure undoes the increment from onLoadMore, so the next pull-up
                    // asks for the same page.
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
                // This runs after every outcome, so isComplete always ends up true and the adapter
                // is rebuilt over whatever partList holds.
                isComplete = true;
                partTimeAdapter = new RecriutReAdapter(getActivity(), partList);
                mScrolListView.setAdapter(partTimeAdapter);
                if (partList.size() > 0) {
                    mScrolListView.setSelection(((index - 1) * 10) + 1);
                } else {
                    // An empty result turns off pull-up so no further page is requested.
                    mScrolListView.setPullLoadEnable(false);
                }
                partTimeAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void onRefresh() {
        no_resoource_tv.setVisibility(View.GONE);
        // A refresh is only allowed once the last request has finished; otherwise the user gets a
        // short toast.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            partTimeAdapter.notifyDataSetChanged();
            // The refresh time label is set to the current epoch milliseconds as text.
            mScrolListView.setRefreshTime("" + System.currentTimeMillis());
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The pull indicators are stopped straight away rather than when the response comes back.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // index moves to the next page before the test. allCount > (index * 10) - 10 asks whether
        // rows exist beyond those already shown; a count of 35 on page 4 gives 35 > 30, so the
        // request is sent.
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
