/*
 * Fragment that lists the current user's orders with status 3, page by page, in a pull-to-refresh
 * list with actions on each row. initData sets page 1 with a size of 10 and calls
 * initmyOrdersByStatus. That request's onSuccess clears the list when loading page 1 and appends
 * the orders it parses. Its onFinished binds a fresh adapter and uses the total count to decide
 * whether more pages can be loaded. onRefresh resets index and onLoadMore advances it before
 * rerunning the same request, while isComplete, set in onFinished, blocks a refresh while a load
 * is still running. Row buttons report through myOrderClick, which opens the return or detail
 * screen or calls buyAgain.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.MyOrderPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.MyOrderAdapter;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentOrderDone extends Fragment implements MyOrderAdapter.MyOrderClickListener, XListView.IXListViewListener {
    //View
    private View mView;
    private XListView lv_myorder_done;
    private TextView tv_no_content;

    //加载对话框
    private SweetAlertDialog loadDialog;

    //数据
    private int index, pageSize, allCount;
    private List<MyOrderPojo> orderPojos;
    /**
     * Stays false until the first request finishes; onRefresh refuses to reload while it is false.
     */
    private boolean isComplete;

    //工具
    private MyOrderActivity activity;
    private MyOrderAdapter myOrderAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.my_order_done, null);
        activity = (MyOrderActivity) getActivity();
        // Created before initData because the request callbacks add to it and onFinished checks
        // its size.
        orderPojos = new ArrayList<>();
        initView(mView);
        initData();
        initListener();
        return mView;
    }


    private void initView(View view) {
        lv_myorder_done = view.findViewById(R.id.lv_myorder_done);
        tv_no_content = view.findViewById(R.id.tv_no_content);
    }

    private void initData() {
        index = 1;
        pageSize = 10;

        loadDialog = MyDialog.getLoadDialog(getContext(), "正在加载");
        initmyOrdersByStatus();
    }

    private void initListener() {
        lv_myorder_done.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only once onFinished sees that more orders exist
        // than the pages already loaded.
        lv_myorder_done.setPullLoadEnable(false);
        lv_myorder_done.setXListViewListener(this);
    }

    private void initmyOrdersByStatus() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // The user id saved under "pk_user" becomes the last path segment.
        String url = "https://www.shop.example/mobile/order/myOrdersByStatus/" + SharedPreferencesUtils.
                getString(getActivity(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addParameter("status", 3);//已完成
        params.addParameter("pageNumber", index);
        params.addParameter("pageSize", pageSize);
        params.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Clearing on page 1 makes a refresh replace the list rather than append; this
                    // happens before parsing, so an unparsable refresh leaves the list empty.
                    if (index == 1) {
                        if (orderPojos.size() > 0) {
                            orderPojos.clear();
                        }
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Total number of matching orders across all pages, or 0 if the field is
                        // missing.
                        allCount = data.optInt("count");
                        JSONArray array = data.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            MyOrderPojo pojo = (MyOrderPojo) JsonUtil.fromJson(((JSONObject) array.get(i)).toString(), new TypeToken<MyOrderPojo>() {
                            }.getType());
                            // contains uses MyOrderPojo's equals, so which repeated orders get
                            // skipped depends on that method.
                            if (!orderPojos.contains(pojo)) {
                                orderPojos.add(pojo);
                            }
                        }

                    } else if (code.equals("110")) {
                        //token失效，请重新登录
                        MyDialog.getTokenDialog(getContext());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                lv_myorder_done.stopRefresh();
                lv_myorder_done.stopLoadMore();
                // A failed page rolls the page number back so the next load-more asks for it
                // again; page 1 is never decremented.
                if (index > 1) {
                    index--;
                }
                Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (index > 1) {
                    index--;
                }
                lv_myorder_done.stopRefresh();
                lv_myorder_done.stopLoadMore();
            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // Set on every outcome, including errors and an expired token, so a refresh can
                // always start again afterwards.
                isComplete = true;
                if (orderPojos.size() > 0) {
                    // Counts 10 rows per page: with allCount 25, index 2 gives 25 > 20 and
                    // load-more stays on, while index 3 gives 25 > 30, so the list shows the
                    // no-more footer.
                    if (allCount > index * 10) {
                        lv_myorder_done.setPullLoadEnable(true);
                    } else {
                        lv_myorder_done.setFooterText("已无更多记录");
                        lv_myorder_done.setPullLoadEnableLoadmore(false);
                    }
                    tv_no_content.setVisibility(View.GONE);
                    // A new adapter is bound on every load, and setSelection((index - 1) * 10 + 1)
                    // scrolls toward the newest page, for example to position 11 for page 2.
                    myOrderAdapter = new MyOrderAdapter(orderPojos, activity, FragmentOrderDone.this);
                    lv_myorder_done.setAdapter(myOrderAdapter);
                    lv_myorder_done.setSelection((index - 1) * 10 + 1);
                    myOrderAdapter.notifyDataSetChanged();
                } else {
                    // No orders at all hides load-more and shows the empty-state text.
                    lv_myorder_done.setPullLoadEnable(false);
                    tv_no_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 再次购买
     */
    private void buyAgain(String orderId) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://www.shop.example/mobile/order/buyAgain/" + orderId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        // Buy-again is a PUT with the order id in the path; the response carries only a status.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");
                    // On success the server's message is shown, and confirming it opens the
                    // shopping cart.
                    if (code.equals("0")) {
                        final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(getActivity(), message);
                        confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                confirmDialog.dismiss();
                                Intent carIntent = new Intent(getActivity(), ShoppingCartActivity.class);
                                startActivity(carIntent);
                            }
                        }).show();
                    } else if (code.equals("110")) {
                        //token失效，请重新登录
                        MyDialog.getTokenDialog(getActivity());
                    } else {
                        // Any other code shows the server's message in a plain confirm dialog.
                        MyDialog.getConfirmDialog(getActivity(), message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void myOrderClick(View view) {
        // The tag is read as an int position into orderPojos; this local index hides the
        // page-number field.
        int index = (int) view.getTag();
        switch (view.getId()) {
            case R.id.btn_ask_return:
                Intent askReturn = new Intent(activity, AskReturnListActivity.class);
                // Both the return list and the detail screen get the order's objectId under the
                // "orderId" extra.
                askReturn.putExtra("orderId", orderPojos.get(index).getObjectId());
                startActivity(askReturn);
                break;
            case R.id.btn_buy_again:
                buyAgain(orderPojos.get(index).getObjectId());
                break;
            case R.id.rl_order_item:
                Intent rl_order_item = new Intent(activity, OrderDetailActivity.class);
                rl_order_item.putExtra("orderId", orderPojos.get(index).getObjectId());
                startActivity(rl_order_item);
                break;

        }
    }

    @Override
    public void onRefresh() {
        tv_no_content.setVisibility(View.GONE);
        // A refresh starts only after the previous request has finished; otherwise the user is
        // asked to try again later.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initmyOrdersByStatus();
            // This redraws the current data right away; the new page 1 replaces it only when the
            // request returns.
            if (myOrderAdapter != null) {
                myOrderAdapter.notifyDataSetChanged();
            }
            // The refresh time is set to the raw millisecond count as text.
            lv_myorder_done.setRefreshTime(System.currentTimeMillis() + "");

        } else {
            Toast.makeText(activity, "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The header and footer animations stop at once, while the request itself carries on in
        // the background.
        lv_myorder_done.stopRefresh();
        lv_myorder_done.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the check, so the test measures the orders that come
        // before the new page.
        index++;
        // index * 10 - 10 is the number of orders already covered: with allCount 25, moving to
        // page 3 gives 25 > 20 and requests it, while moving to page 4 gives 25 > 30 and shows the
        // no-more footer.
        if (allCount > index * 10 - 10) {
            lv_myorder_done.setPullLoadEnable(true);
            isComplete = false;
            initmyOrdersByStatus();
        } else {
            lv_myorder_done.setFooterText("已无更多记录");
            lv_myorder_done.setPullLoadEnableLoadmore(false);
        }
        lv_myorder_done.stopRefresh();
        lv_myorder_done.stopLoadMore();
    }
}
