/*
 * Shows the signed-in user's shopping cart, loaded from the shop server, and keeps money and coin
 * totals for the selected items. Each change goes to the server as a PUT request: toggling one
 * item, toggling all, editing a quantity, or deleting. Each of those requests then calls
 * initCountInCart from onFinished to reload the list, so the screen shows server state rather than
 * local edits. Every request reads the user key and session token from SharedPreferencesUtils and
 * shares one loading dialog. The isComplete flag lets a refresh start only after the previous cart
 * load has finished. Checkout compares the coin total with the balance fetched at start.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.CartAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the adapter's click and quantity listeners and the XListView pull listener, so row
 * events and pull-to-refresh all come back to this activity.
 */
public class ShoppingCartActivity extends BaseActivity implements CartAdapter.CartClickListener, CartAdapter.NumberChangeListener, XListView.IXListViewListener {
    private static final String TAG = "ShoppingCartActivity";
    private LinearLayout ll_shopping_back, ll_select_all;
    private TextView tv_all_money, tv_all_lorvavik, tv_account, tv_no_content;
    private XListView lv_merch_cart;
    private CartAdapter cartAdapter;
    private ArrayList<CartInfoPojo> cartList;
    private LinearLayout ll_shopping_bottom;
    /**
     * Sum of price times count over selected items, rebuilt on every cart reload.
     */
    private Double allMoney;
    /**
     * Integer sum of timeCoin times count over selected items; checkout compares it with
     * currentTimecoin.
     */
    private int allLorvavik;
    /**
     * True when every loaded item is selected; boxed, so initData gives it a value before onClick
     * can unbox it.
     */
    private Boolean selectAll;
    /**
     * Listeners and dialogs reach the activity through this weak reference rather than holding it
     * directly.
     */
    private WeakReference<ShoppingCartActivity> weak;
    private SweetAlertDialog loadDialog;
    private ImageView iv_select_all;
    /**
     * Coin balance from initCoinCount; stays 0 until that request succeeds, and is set to 0 on a
     * non-zero status code.
     */
    private double currentTimecoin;
    private SweetAlertDialog removeDialog;
    /**
     * Two-decimal money format with at least one integer digit, e.g. 12.5 becomes "12.50" and 0
     * becomes "0.00".
     */
    private DecimalFormat df;
    /**
     * False until the first cart load finishes; onRefresh clears it before starting another load
     * and onFinished sets it again.
     */
    private boolean isComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Created before initData, because the dialogs built later in listeners take the activity
        // from this reference.
        weak = new WeakReference<>(this);
        // Views must be bound before initListener attaches handlers and before the cart callback
        // writes totals into them.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_all_lorvavik = (TextView) findViewById(R.id.tv_all_lorvavik);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_no_content = (TextView) findViewById(R.id.tv_no_content);
        lv_merch_cart = (XListView) findViewById(R.id.lv_merch_cart);
        ll_shopping_back = (LinearLayout) findViewById(R.id.ll_shopping_back);
        ll_shopping_bottom = (LinearLayout) findViewById(R.id.ll_shopping_bottom);
        ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
        iv_select_all = (ImageView) findViewById(R.id.iv_select_all);
    }

    private void initData() {
        // Totals and selectAll get values here, so unboxing in onClick cannot meet null before the
        // first load ends.
        allMoney = 0.0;
        allLorvavik = 0;
        selectAll = false;
        cartList = new ArrayList<>();
        df = new DecimalFormat("######0.00");
        // One loading dialog is shared by every request in the activity.
        loadDialog = MyDialog.getLoadDialog(this, "正在加载");
        //获取用户当前时币
        initCoinCount();
        initCountInCart();
    }

    private void initListener() {
        tv_account.setOnClickListener(this);
        ll_shopping_back.setOnClickListener(this);
        ll_select_all.setOnClickListener(this);
        // Only pull-to-refresh is used; load-more stays off, matching the empty onLoadMore.
        lv_merch_cart.setPullRefreshEnable(true);
        lv_merch_cart.setPullLoadEnable(false);
        lv_merch_cart.setXListViewListener(this);
    }

    /**
     * 获取用户当前时币
     */
    private void initCoinCount() {
        // Shown only if not already visible, so overlapping requests reuse the same dialog.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://www.shop-server.example/mobile/timeCoin/myMallCoin/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(url);
        // The session token travels in a "token" header; every request in this class sets it the
        // same way.
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    JSONObject status = result.getJSONObject("status");
                    String code = status.optString("code");
                    // Status code "0" marks success; the balance is then read from "data" as a
                    // double, and org.json's optDouble gives NaN if it is missing or not a number.
                    if (code.equals("0")) {
                        currentTimecoin = result.optDouble("data");
                    } else {
                        // Any other code zeroes the balance, so checkout then refuses any positive
                        // coin total.
                        currentTimecoin = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network error leaves currentTimecoin at its previous value, which is 0 on
                // first load.
                Toast.makeText(ShoppingCartActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void initCountInCart() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://www.shop-server.example/mobile/commodity/commoditiesInCart/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    // Cleared before parsing so each reload replaces the list; if the status code
                    // is not "0", it stays empty and onFinished shows the empty view.
                    cartList.clear();
                    JSONObject result = new JSONObject(s);
                    JSONObject status = result.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = result.getJSONObject("data");
                        //用户id
                        data.optString("userId");
                        JSONArray array = data.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element is turned back into a string and mapped onto
                            // CartInfoPojo by JsonUtil with a TypeToken.
                            CartInfoPojo cartItem = (CartInfoPojo) JsonUtil.fromJson(((JSONObject) array.get(i)).toString(), new TypeToken<CartInfoPojo>() {
                            }.getType());
                            System.out.println("ShoppingCartActivity" + cartItem.toString());
                            // contains uses CartInfoPojo's equals, so entries that compare equal
                            // are added once.
                            if (!cartList.contains(cartItem)) {
                                cartList.add(cartItem);
                            }
                        }
                    } else if (code.equals("110")) {
                        // Code 110 passes the activity to MyDialog.getTokenDialog; the list stays
                        // empty.
                        MyDialog.getTokenDialog(ShoppingCartActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Stops the list's refresh and load-more indicators when the request fails.
                lv_merch_cart.stopRefresh();
                lv_merch_cart.stopLoadMore();
                Toast.makeText(ShoppingCartActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                lv_merch_cart.stopRefresh();
                lv_merch_cart.stopLoadMore();
            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // onFinished runs after success, error or cancel, so refresh is unlocked whatever
                // the outcome.
                isComplete = true;
                if (cartList.size() > 0) {
                    tv_no_content.setVisibility(View.GONE);
                    lv_merch_cart.setVisibility(View.VISIBLE);
                    ll_shopping_bottom.setVisibility(View.VISIBLE);
                    // Totals are reset before summing so repeated reloads do not accumulate.
                    allLorvavik = 0;
                    allMoney = 0.0;
                    selectAll = true;
                    // Select-all holds only if no item is unselected; the loop stops at the first
                    // unselected one.
                    for (CartInfoPojo cartInfoPojo : cartList) {
                        if (cartInfoPojo.getSelected() == false) {
                            selectAll = false;
                            break;
                        }
                    }
                    if (selectAll) {
                        iv_select_all.setBackgroundResource(R.drawable.checked);
                    } else {
                        iv_select_all.setBackgroundResource(R.drawable.ovalp);
                    }
                    for (CartInfoPojo cartInfoPojo : cartList) {
                        if (cartInfoPojo.getSelected()) {
                            // Example: a selected item with timeCoin 5, price 1.5 and count 2 plus
                            // an unselected one with timeCoin 3 gives allLorvavik 10 and allMoney
                            // 3.0, shown as "3.00".
                            allLorvavik = allLorvavik + cartInfoPojo.getTimeCoin() * cartInfoPojo.getCount();
                            allMoney += cartInfoPojo.getPrice() * cartInfoPojo.getCount();
                        }
                    }
                    // Checkout is enabled only when the selection has a positive money or coin
                    // total.
                    if (allMoney > 0 || allLorvavik > 0) {
                        tv_account.setBackgroundResource(R.color.title_background);
                        tv_account.setEnabled(true);
                    } else {
                        tv_account.setBackgroundResource(R.color.gray_999);
                        tv_account.setEnabled(false);
                    }
                    tv_all_money.setText(df.format(allMoney));
                    tv_all_lorvavik.setText(allLorvavik + "");
                    // A new adapter is built on every reload; the activity is passed for the
                    // remaining three arguments, so row clicks and quantity changes reach
                    // cartClick and numberChange.
                    cartAdapter = new CartAdapter(cartList, ShoppingCartActivity.this, ShoppingCartActivity.this, ShoppingCartActivity.this);
                    lv_merch_cart.setAdapter(cartAdapter);
                    cartAdapter.notifyDataSetChanged();
                } else {
                    // An empty list hides the cart and bottom bar and shows the no-content text
                    // instead.
                    tv_no_content.setVisibility(View.VISIBLE);
                    lv_merch_cart.setVisibility(View.GONE);
                    ll_shopping_bottom.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_account:
                //去结算
                if (currentTimecoin >= allLorvavik) {
                    Intent intent = new Intent(ShoppingCartActivity.this, AccountActivity.class);
                    // Request code 1 is matched in onActivityResult to reload the cart after
                    // checkout.
                    startActivityForResult(intent, 1);
                } else {
                    MyDialog.getConfirmDialog(this, "您的时币不足！").show();
                }
                break;
            case R.id.ll_select_all:
                // The flag and icon flip locally first; setSelectedAll then sends the new value,
                // and the reload that follows redraws the icon from server data.
                if (selectAll) {
                    iv_select_all.setBackgroundResource(R.drawable.ovalp);
                    selectAll = false;
                } else {
                    iv_select_all.setBackgroundResource(R.drawable.checked);
                    selectAll = true;
                }
                //更新勾选状态
                setSelectedAll();
                break;
            case R.id.ll_shopping_back:
                finish();
                break;
        }
    }

    /**
     * 更新全选状态
     */
    private void setSelectedAll() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://www.shop-server.example/mobile/commodity/allSelected/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(url);
        // The selected flag is sent as 1 or 0 rather than a boolean.
        if (selectAll) {
            params.addParameter("selected", 1);
        } else {
            params.addParameter("selected", 0);
        }
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    JSONObject status = result.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        // The data object is only fetched; if it is missing, getJSONObject throws
                        // and the catch below absorbs it.
                        result.getJSONObject("data");
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(ShoppingCartActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ShoppingCartActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                //从服务器获取最新的购物车信息
                initCountInCart();
            }
        });
    }

    @Override
    public void cartClick(final View view) {
        // The adapter puts the row position in the view's tag; it is unboxed on each cartList.get.
        final Integer position = (Integer) view.getTag();
        switch (view.getId()) {
            case R.id.rl_content_cart_item:
                //是否选中
                if (cartList.get(position).getSelected()) {
                    cartList.get(position).setSelected(false);
                } else {
                    cartList.get(position).setSelected(true);
                }
                //更新服务器端中购物车Item的选中状态
                updateInCart(cartList.get(position), cartList.get(position).getCount());
                break;
            case R.id.etAmount:
                //修改购买数量
                final SweetAlertDialog editDialog = MyDialog.getNumDialog(weak.get(), "修改购买数量", cartList.get(position).getSpecCount());
                editDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        KeyBordUtil.hideKeyBord(weak.get(), editDialog.getEditView());
                        editDialog.dismiss();
                    }
                });

                editDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        KeyBordUtil.hideKeyBord(weak.get(), editDialog.getEditView());
                        int count;
                        // Text that is not an integer returns early without dismissing, leaving
                        // the dialog open for correction.
                        try {
                            count = Integer.parseInt(editDialog.trimText);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        editDialog.dismiss();
                        //更新服务器端中购物车Item的数量
                        updateInCart(cartList.get(position), count);
                    }
                });
                editDialog.show();
                // The edit box is prefilled with the item's current count after the dialog is
                // shown.
                editDialog.setEditText(cartList.get(position).getCount() + "");
                break;
        }
    }

    @Override
    public void numberChange(final int position, int count) {
        Log.i("ShoppingCartActivity", position + "");
        Log.i("ShoppingCartActivity", count + "");
        // A positive count is sent straight to the server; zero or less asks for confirmation to
        // delete the item instead.
        if (count > 0) {
            //更新服务器端中购物车Item的数量
            updateInCart(cartList.get(position), count);
        } else {
            removeDialog = MyDialog.getChoiseDialog(this, "确定删除这件商品吗？");
            removeDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    removeDialog.dismiss();
                    // Cancelling reloads from the server so the row shows the stored count again.
                    initCountInCart();
                }
            });
            removeDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    removeDialog.dismiss();
                    // The position was captured when the dialog was built and indexes the current
                    // cartList when confirmed.
                    removeFromCart(cartList.get(position));
                }
            });
            removeDialog.show();
        }
    }

    /**
     * 更新服务器端中购物车Item
     * 选中和未选中
     */
    private void updateInCart(CartInfoPojo cartInfoPojo, int count) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://www.shop-server.example/mobile/commodity/updateInCart/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(url);
        // The item is identified by commId and specId; count and the current selected flag are
        // sent together, so the checkbox and quantity paths share this one request.
        params.addParameter("commId", cartInfoPojo.getCommId());
        params.addParameter("specId", cartInfoPojo.getSpecId());
        params.addParameter("count", count);
        if (cartInfoPojo.getSelected()) {
            params.addParameter("selected", 1);
        } else {
            params.addParameter("selected", 0);
        }
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    JSONObject status = result.getJSONObject("status");
                    String code = status.optString("code");
                    // Only code 110 is handled; other codes are not reported, and the reload in
                    // onFinished shows what the server kept.
                    if (code.equals("110")) {
                        MyDialog.getTokenDialog(ShoppingCartActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ShoppingCartActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                //从服务器获取最新的购物车信息
                initCountInCart();
            }
        });
    }

    /**
     * 删除商品
     */
    private void removeFromCart(CartInfoPojo cartInfoPojo) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://www.shop-server.example/mobile/commodity/removeFromCart/" + SharedPreferencesUtils.getString(this, "pk_user", "");
        RequestParams params = new RequestParams(url);
        // Removal identifies the item by commId and specId only; no count or flag is sent.
        params.addParameter("commId", cartInfoPojo.getCommId());
        params.addParameter("specId", cartInfoPojo.getSpecId());
        params.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    JSONObject status = result.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("110")) {
                        MyDialog.getTokenDialog(ShoppingCartActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ShoppingCartActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // Reloading shows the cart without the removed item, or unchanged if the request
                // failed.
                initCountInCart();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1, from the checkout launch, triggers a reload.
            case 1://结算界面返回
                //更新购物车数据
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        tv_no_content.setVisibility(View.GONE);
        // A reload starts only if the previous one has finished; lowering the flag makes further
        // pulls show the wait toast until onFinished raises it.
        if (isComplete) {
            isComplete = false;
            initCountInCart();
            // The refresh time is given as a raw millisecond count in text form.
            lv_merch_cart.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(this, "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The pull indicators stop at once; the reload continues in the background behind the
        // loading dialog.
        lv_merch_cart.stopRefresh();
        lv_merch_cart.stopLoadMore();
    }

    @Override
    public void onLoadMore() {

    }
}
