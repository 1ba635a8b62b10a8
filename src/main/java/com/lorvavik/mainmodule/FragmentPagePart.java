/*
 * Shows a paged list of part-time recruit entries for the host activity's city and search text,
 * loaded 10 at a time from a remote list endpoint. onActivityCreated resets the page state and
 * calls initView, then initData. initData sends one GET for page index, and its callbacks fill
 * partList and rebuild the adapter. Pull-to-refresh and load-more both work by changing index and
 * calling initData again. isComplete blocks a refresh until the previous request has finished.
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

/**
 * Description:兼职集合
 */
public class FragmentPagePart extends BaseFragment implements XListView.IXListViewListener {
    private XListView mScrolListView;
    private PartTimeAdapter partTimeAdapter;
    private List<RequirePojo> partList;
    /**
     * One-based number of the page most recently requested; it is sent as pageNumber, and both the
     * paging checks and the scroll position are worked out from it.
     */
    private int index;
    /**
     * False until the first request finishes; onFinished sets it and onRefresh clears it, so at
     * most one refresh-started request is pending.
     */
    private boolean isComplete = false;
    /**
     * Total number of matching entries reported by the server, used to decide whether another page
     * of 10 exists.
     */
    private int allCount = 0;
    private TextView no_resoource_tv;
    /**
     * Read from the host activity only when initView runs; every request in this fragment uses
     * that value.
     */
    private String searchStr;
    private CityInterface cityInterface;

    /**
     * The inflated layout is kept across view recreation so the list and its state survive when
     * the fragment returns from the back stack.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; later calls hand back the same View instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_part, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // A new list and page 1 on every activity creation, so a recreated fragment starts its
        // paging from scratch.
        partList = new ArrayList<RequirePojo>();
        index = 1;

        // initView must run first because initData reads cityInterface and the list view that it
        // sets up.
        initView(view);
        initData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view may still be attached to its old container; detaching it lets
        // onCreateView return it again without an already-has-a-parent failure.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


    private void initView(View view) {

        // The host activity must implement CityInterface, otherwise this cast throws
        // ClassCastException.
        cityInterface = (CityInterface) getActivity();

        searchStr = cityInterface.getSearchStr();
        no_resoource_tv = (TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView = (XListView) view.findViewById(R.id.frgpart_ls_more);
        mScrolListView.setPullRefreshEnable(true);
        // Load-more stays off until a loaded page reports that more entries exist.
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);

        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id the adapter reports for the clicked row is used as an index into
                // partList, and that entry's recruit objectId is passed to the detail screen.
                long mId = parent.getAdapter().getItemId(position);
                Intent intent = new Intent(getActivity(), PtDetailActivity.class);
                intent.putExtra("objectId", partList.get((int) mId).getRecruit().getObjectId());
                intent.putExtra("type", "PARTTIME");
                startActivity(intent);
            }
        });

    }


    private void initData() {
        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams("https://www.recruit-app.example/mobile/recruit/list");
        // An empty or null area id falls back to the fixed city code shown here.
        if (TextUtils.isEmpty(cityInterface.getAreaId())) {
            params.addParameter("city", "110100");
        } else {
            params.addParameter("city", cityInterface.getAreaId());
        }

        if (!TextUtils.isEmpty(searchStr)) {
            // All spaces are removed from the search text before it is sent as the position
            // filter.
            params.addParameter("positionName", searchStr.replaceAll(" ", ""));
        }

        params.addParameter("type", "PARTTIME");
        // The page size of 10 must match the 10 that the paging arithmetic in onSuccess and
        // onLoadMore uses.
        params.addParameter("pageSize", 10);
        params.addParameter("pageNumber", index);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response may arrive after the fragment has detached, and the UI calls below
                // need an activity.
                if (getActivity() == null) {
                    return;
                }
                // Page 1 means a fresh load or a refresh, so old entries are dropped; any later
                // page is appended to them.
                if (index == 1) {
                    if (partList.size() > 0) {
                        partList.clear();
                    }
                }

                try {
                    JSONObject object = new JSONObject(result);
                    String codeStr = object.getJSONObject("status").optString("code");
                    // Entries are parsed only when status.code is "0"; with any other code
                    // partList stays as it is, although a page-1 request has already emptied it.
                    if (codeStr.equals("0")) {
                        JSONObject data = object.getJSONObject("data");
                        allCount = data.optInt("count");
                        JSONArray array = data.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject mObject = (JSONObject) array.get(i);
                            RequirePojo recruitPosition = (RequirePojo) JsonUtil.fromJson(mObject.toString(), new TypeToken<RequirePojo>() {
                            }.getType());
                            partList.add(recruitPosition);
                        }

                        if (partList.size() > 0) {

                            // A further page exists while the total is larger than the entries
                            // requested so far; with count 25, page 2 gives 25 > 20 and turns
                            // load-more on, while page 3 gives 25 > 30, which is false, so the end
                            // footer is shown.
                            if (allCount > index * 10) {
                                mScrolListView.setPullLoadEnable(true);
                            } else {
                                mScrolListView.setFooterText("已无更多记录");
                                mScrolListView.setPullLoadEnableLoadmore(false);
                            }
                            no_resoource_tv.setVisibility(View.GONE);
                            partTimeAdapter = new PartTimeAdapter(getActivity(), partList);
                            mScrolListView.setAdapter(partTimeAdapter);
                            // Scrolls to the first row of the newest page: page 1 gives position 1
                            // and page 2 gives position 11.
                            mScrolListView.setSelection((index - 1) * 10 + 1);
                            partTimeAdapter.notifyDataSetChanged();

                        } else {
                            // Nothing parsed and nothing kept from earlier pages, so the
                            // empty-state text is shown.
                            no_resoource_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Steps index back so that the next load-more asks for the same failed page
                    // again; page 1 is never stepped below 1.
                    if (index > 1) {
                        index--;
                    }
                    mScrolListView.stopRefresh();
                    mScrolListView.stopLoadMore();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                // Same rollback as the parse-failure path, so a page lost to a network error is
                // requested again.
                if (index > 1) {
                    index--;
                }
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Only the refresh and load-more indicators are stopped here; index is not
                // changed.
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel alike, so while the fragment is attached
                // the adapter is always rebuilt from whatever partList holds.
                isComplete = true;
                if (getActivity() == null) {
                    return;
                }
                partTimeAdapter = new PartTimeAdapter(getActivity(), partList);
                mScrolListView.setAdapter(partTimeAdapter);
                if (partList.size() > 0) {
                    mScrolListView.setSelection((index - 1) * 10 + 1);
                } else {
                    mScrolListView.setPullLoadEnable(false);
                }
                partTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        no_resoource_tv.setVisibility(View.GONE);
        // A refresh is started only after the previous request has finished; otherwise a toast
        // asks the user to try again later.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            partTimeAdapter.notifyDataSetChanged();
            mScrolListView.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }

        // The indicators are stopped right away, without waiting for the request, so the header
        // and footer close even while the new data is still loading.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // index moves to the next page before the check; with count 25 and page 2 loaded, index
        // becomes 3 and 25 > 20 requests page 3, but another pull makes index 4, where 25 > 30 is
        // false and only the footer changes.
        index++;
        if (allCount > index * 10 - 10) {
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
