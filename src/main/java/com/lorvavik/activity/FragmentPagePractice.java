/*
 * Shows internship recruit posts, ten per page, in an XListView whose rows open the detail screen.
 * initData builds a GET request with the session token, the optional keywords and index as the
 * page number. Its callbacks append parsed rows to innerList, adjust pull-up loading and the
 * no-results text, and rebuild the adapter in onFinished. onRefresh returns to page 1 only when
 * isComplete says no request is pending. onLoadMore advances index and fetches while the server
 * count shows rows remain. The host activity has to implement CityInterface to supply the search
 * text.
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
import com.lorvavik.sweetalert.SweetAlertDialog;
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

/*实习*/
public class FragmentPagePractice extends BaseFragment implements XListView.IXListViewListener {
    /**
     * All loaded internship rows in page order. A page-1 response clears it before parsing.
     */
    private List<RecruitRePojo> innerList;
    /**
     * Inflated once and kept for later view creations.
     */
    private View view;
    private RecriutReAdapter partTimeAdapter;
    private XListView mScrolListView;
    /**
     * 1-based page number sent as pageNumber. It is lowered by one after an error or parse failure
     * but never below 1.
     */
    private int index;
    /**
     * Cleared when a request starts and set in onFinished; onRefresh starts a request only when it is true.
     */
    private boolean isComplete = false;
    private CityInterface mainActivity;
    private String searchStr;
    /**
     * Server-reported total, compared with index * 10. The starting value of 10 means a pull-up
     * before any response checks 10 > 10, which fails, so no request is sent.
     */
    private int allCount = 10;
    private TextView no_resoource_tv;
    private SweetAlertDialog mDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflated without a parent so the container can attach it; the same view is returned
            // on later calls.
            view = inflater.inflate(R.layout.fragment_practice, null);
        }
        return view;

    }


    private void initData() {
        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }

        RequestParams param = new RequestParams("https://www.app-host.example/mobile/recruit/bountyRecruits");
        // The saved session value is sent as the token header, with an empty string when none is
        // stored.
        param.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
        // Blank search text sends no keywords; any other text is trimmed first.
        if (!TextUtils.isEmpty(searchStr)) {
            param.addParameter("keywords", searchStr.trim());
        }
        param.addParameter("type", "INTERN");
        param.addParameter("pageSize", 10);
        param.addParameter("pageNumber", index);
        x.http().get(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Emptied before parsing, so a page-1 response with bad JSON or a non-zero code
                // still clears the old rows.
                if (index == 1 && innerList.size() > 0) {
                    innerList.clear();
                }
                try {
                    JSONObject jb = new JSONObject(result);
                    // Only code "0" appends rows, but the size check below runs for any code that
                    // parses.
                    if (jb.getJSONObject("status").optString("code").equals("0")) {
                        JSONObject data = jb.getJSONObject("data");
                        allCount = data.optInt("count");
                        JSONArray listArr = data.getJSONArray("list");
                        for (int i = 0; i < listArr.length(); i++) {
                            RecruitRePojo bean = (RecruitRePojo) JsonUtil.fromJson(((JSONObject) listArr.get(i)).toString(), new TypeToken<RecruitRePojo>() {
                            }.getType());
                            innerList.add(bean);
                        }
                    }

                    // With a non-zero code on page 1, the list is already empty here, so the
                    // no-results text is shown.
                    if (innerList.size() > 0) {

                        // Example: a count of 12 on page 1 gives 12 > 10, so pull-up turns on; on
                        // page 2, 12 > 20 fails and the end footer appears.
                        if (allCount > index * 10) {
                            mScrolListView.setPullLoadEnable(true);
                        } else {
                            mScrolListView.setFooterText("已无更多记录");
                            mScrolListView.setPullLoadEnableLoadmore(false);//禁止获取更多
                        }
                        no_resoource_tv.setVisibility(View.GONE);

                        partTimeAdapter = new RecriutReAdapter(getActivity(), innerList);
                        mScrolListView.setAdapter(partTimeAdapter);
                        // Selects the first row of the page just added; page 2, for example, gives
                        // position 11.
                        mScrolListView.setSelection(((index - 1) * 10) + 1);
                        partTimeAdapter.notifyDataSetChanged();
                    } else {
                        no_resoource_tv.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that fails to parse steps back the page raised by onLoadMore so it
                    // can be requested again.
                    if (index > 1) index--;
                    mScrolListView.stopRefresh();
                    mScrolListView.stopLoadMore();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (index > 1) index--;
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
                // Called after every outcome, so the adapter is always rebuilt here, even when
                // onSuccess already set one.
                isComplete = true;
                partTimeAdapter = new RecriutReAdapter(getActivity(), innerList);
                mScrolListView.setAdapter(partTimeAdapter);
                if (innerList.size() > 0) {
                    mScrolListView.setSelection(((index - 1) * 10) + 1);
                } else {
                    // No rows means pull-up loading is turned off.
                    mScrolListView.setPullLoadEnable(false);
                }

                partTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and page are reset each time the activity is created, so page 1 is fetched
        // again even with a cached view.
        innerList = new ArrayList<>();
        index = 1;
        initView();
        initData();
    }

    private void initView() {
        // The host activity must implement CityInterface. The search text is read once here and
        // used for every page and refresh afterwards.
        mainActivity = (CityInterface) getActivity();
        searchStr = mainActivity.getSearchStr();
        no_resoource_tv=(TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView = (XListView) view.findViewById(R.id.frgpart_list);
        mScrolListView.setPullRefreshEnable(true);
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);
        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2Detail = new Intent(getActivity(), PtDetailActivity.class);
                // innerList is indexed by the adapter's item id rather than the clicked position,
                // so that id has to be within range.
                int k = (int) parent.getAdapter().getItemId(position);
                intent2Detail.putExtra("objectId", innerList.get(k).getObjectId());
                intent2Detail.putExtra("type", "INTERN");
                startActivity(intent2Detail);

            }
        });
    }


    @Override
    public void onRefresh() {
        // 刷新
        no_resoource_tv.setVisibility(View.GONE);
        // A new refresh is allowed only when the last request has finished; otherwise a toast asks
        // the user to retry later.
        if (isComplete) {
            index = 1;
            isComplete = false;
            initData();
            partTimeAdapter.notifyDataSetChanged();
            // The refresh label receives the current epoch milliseconds as text.
            mScrolListView.setRefreshTime("" + System.currentTimeMillis());
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Both indicators are stopped immediately, before any response arrives.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // index is raised first. With a count of 12, page 2 gives 12 > 10, so it is requested;
        // page 3 gives 12 > 20, which fails, so only the footer changes.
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
