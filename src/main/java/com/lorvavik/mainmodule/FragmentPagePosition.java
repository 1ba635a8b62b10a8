/*
 * Shows a searchable, paged list of recruit entries filtered by a chosen city, loaded 10 at a time
 * from a remote list endpoint. The search box, cancel button and city picker each change areaId,
 * searchStr or index and then call initData. initData shows a loading dialog and sends one GET,
 * and its callbacks fill partList, rebuild the adapter and close the dialog. Pull-to-refresh
 * resets to page 1; load-more moves index forward. The city picker's result returns through
 * onActivityResult.
 */
package com.lorvavik.mainmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.JobCity;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.activity.CityListActivity;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.adapter.PartTimeAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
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
 * Description:职位集合
 */
public class FragmentPagePosition extends BaseFragment implements TextView.OnEditorActionListener, TextWatcher,
        XListView.IXListViewListener {

    /**
     * Built once in onActivityCreated; initData shows it and onFinished dismisses it.
     */
    private SweetAlertDialog loadDialog;
    private XListView mScrolListView;
    private PartTimeAdapter partTimeAdapter;
    private List<RequirePojo> partList;
    /**
     * One-based number of the page last requested; every path that starts a new query (search,
     * cancel, city change, refresh) sets it back to 1.
     */
    private int index;
    /**
     * Starts false and becomes true after the first request finishes, which gates onRefresh.
     */
    private boolean isComplete = false;
    private int allCount = 0;
    private TextView no_resoource_tv;
    private EditText edit_search;
    private TextView tv_cancel;
    private TextView tv_city;
    private LinearLayout ll_city;
    /**
     * Null until a city is picked; initData then uses the fixed default city code.
     */
    private String areaId;
    private String areaName;
    private String searchStr;
    /**
     * True once a search was submitted, so cancel knows that an unfiltered reload is needed;
     * cancelling without searching makes no request.
     */
    private boolean searched;


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_city:
                    Intent cityIntent = new Intent(getActivity(), CityListActivity.class);
                    cityIntent.putExtra("class", "FragmentPageMain");
                    // Request code 10 pairs with the requestCode check in onActivityResult.
                    startActivityForResult(cityIntent, 10);
                    break;
                case R.id.tv_cancel:
                    // Clearing the text fires onTextChanged, which shows cancel and hides the city
                    // selector; the next two lines must come after it to restore the normal state.
                    edit_search.setText("");
                    tv_cancel.setVisibility(View.GONE);
                    ll_city.setVisibility(View.VISIBLE);
                    KeyBordUtil.hideKeyBord(getActivity(), edit_search);
                    if (searched) {
                        searched = false;
                        // The filter is cleared before the reload, so page 1 comes back without
                        // positionName.
                        searchStr = "";
                        index = 1;
                        initData();
                    }
                    break;
            }
        }
    };

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; the same View is returned whenever the fragment's view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_position, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Every activity creation starts from an empty list at page 1.
        partList = new ArrayList<RequirePojo>();
        index = 1;
        // getContext() must be non-null here; the dialog is reused for every later request.
        loadDialog = MyDialog.getLoadDialog(getContext(), "正在加载");

        initView(view);
        initData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent so that onCreateView can return it again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


    private void initView(View view) {

        edit_search = (EditText) view.findViewById(R.id.edit_search);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        ll_city = (LinearLayout) view.findViewById(R.id.ll_city);

        no_resoource_tv = (TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView = (XListView) view.findViewById(R.id.frgpart_ls_more);

        // This fragment is both the editor-action listener (search key) and the text watcher for
        // the search box.
        edit_search.setOnEditorActionListener(this);
        edit_search.addTextChangedListener(this);

        ll_city.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);

        mScrolListView.setPullRefreshEnable(true);
        // Load-more stays disabled until a response shows that another page exists.
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);

        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's reported id serves as the index into partList; the detail screen
                // always receives type PARTTIME.
                long mId = parent.getAdapter().getItemId(position);
                Intent intent = new Intent(getActivity(), PtDetailActivity.class);
                intent.putExtra("objectId", partList.get((int) mId).getRecruit().getObjectId());
                intent.putExtra("type", "PARTTIME");
                startActivity(intent);
            }
        });

    }


    private void initData() {

        // Shown only if it is not already visible, so overlapping requests do not show it twice.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }


        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams("https://www.recruit-app.example/mobile/recruit/list");
        // A null or empty areaId sends the fixed default city code instead.
        if (areaId != null && !TextUtils.isEmpty(areaId)) {
            params.addParameter("city", areaId);
        } else {
            params.addParameter("city", "110100");
        }

        if (searchStr != null && !TextUtils.isEmpty(searchStr)) {
            // Spaces are stripped from the search text before sending; unlike the part-time list,
            // this request sends no type parameter.
            params.addParameter("positionName", searchStr.replaceAll(" ", ""));
        }

        params.addParameter("pageSize", 10);
        params.addParameter("pageNumber", index);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Skips all handling when the response arrives after the fragment has detached.
                if (getActivity() == null) {
                    return;
                }
                // Page 1 replaces the list; later pages are appended to it.
                if (index == 1) {
                    if (partList.size() > 0) {
                        partList.clear();
                    }
                }

                try {
                    JSONObject object = new JSONObject(result);
                    String codeStr = object.getJSONObject("status").optString("code");
                    // Only status.code "0" is parsed; any other code leaves the list unchanged
                    // apart from the clear done for page 1.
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

                            // With count 25: page 1 gives 25 > 10 and page 2 gives 25 > 20, so
                            // load-more stays on; page 3 gives 25 > 30, which is false, so the end
                            // footer appears and load-more is turned off.
                            if (allCount > index * 10) {
                                mScrolListView.setPullLoadEnable(true);
                            } else {
                                mScrolListView.setFooterText("已无更多记录");
                                mScrolListView.setPullLoadEnableLoadmore(false);
                            }
                            no_resoource_tv.setVisibility(View.GONE);
                            partTimeAdapter = new PartTimeAdapter(getActivity(), partList);
                            mScrolListView.setAdapter(partTimeAdapter);
                            // Moves the view to the first row of the newest page, for example
                            // position 21 after page 3 loads.
                            mScrolListView.setSelection((index - 1) * 10 + 1);
                            partTimeAdapter.notifyDataSetChanged();

                        } else {
                            no_resoource_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolls index back so the page that failed to parse is requested again on the
                    // next load-more.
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
                if (index > 1) {
                    index--;
                }
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Unlike the part-time list, a cancelled request also rolls index back.
                if (index > 1) {
                    index--;
                }
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel, so while the fragment is attached the
                // adapter is always rebuilt and the dialog always closes.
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

                // The dialog is closed only here, after the activity check, so it stays open if
                // the fragment has detached.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        no_resoource_tv.setVisibility(View.GONE);
        // Requests started by search, cancel or city change ignore this flag; only refresh waits
        // for the previous request to finish.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            partTimeAdapter.notifyDataSetChanged();
            mScrolListView.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }

        // Both indicators close at once, independent of when the new request completes.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Advances first, then checks whether fewer entries than the total have been requested:
        // with count 25 and page 2 loaded, index 3 passes (25 > 20), while index 4 fails (25 > 30)
        // and only shows the footer.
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


    @Override
    public void beforeTextChanged(CharSequence s, int ss, int st, int sc) {

    }

    @Override
    public void onTextChanged(CharSequence s, int ss, int st, int sc) {
        // Any change to the text, including clearing it, swaps the city selector for the cancel
        // button.
        tv_cancel.setVisibility(View.VISIBLE);
        ll_city.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 == EditorInfo.IME_ACTION_SEARCH
        if (actionId == 3) {
            KeyBordUtil.hideKeyBord(getActivity(), edit_search);
            // The raw text is stored here; spaces are removed later, in initData.
            searchStr = edit_search.getText().toString();
            searched = true;
            index = 1;
            initData();
        }
        // Returns false, so the action is reported as not consumed.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the city picker's reply, which must carry result code 11 and the selected
        // JobCity under "city".
        if (resultCode == 11 && requestCode == 10 && data != null) {
            JobCity city = (JobCity) data.getSerializableExtra("city");
            areaId = city.getAreaId();
            areaName = city.getAreaName();
            // Every occurrence of the character 市 is removed from the displayed name; areaId is
            // used unchanged.
            if (areaName.contains("市")) {
                tv_city.setText(areaName.replace("市", ""));
            } else {
                tv_city.setText(areaName);
            }
            // A new city restarts the list at page 1 and keeps the current search text.
            index = 1;
            initData();
        }
    }

}
