/*
 * Shows the user's orders fetched with status 1, ten per page, and lets the user open an order's
 * detail or send a reminder PUT for it. initData starts the first request through
 * initmyOrdersByStatus. That request's onSuccess accumulates rows into orderPojos, and onFinished
 * rebuilds the adapter, footer and empty-state text. Pull-to-refresh and load-more share index,
 * allCount and isComplete with that callback, and both wait for the previous request to finish. A
 * reminder shows a confirmation dialog only when the server answers with status "0".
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

/** 
* @ClassName: FragmentOrderWaitsend.java
* @Description: 待发货
*/
public class FragmentOrderWaitsend extends Fragment implements MyOrderAdapter.MyOrderClickListener, XListView.IXListViewListener{

	private View mView;
	private MyOrderActivity activity;
	private XListView lv_myorder_waitsend;
	/**
	 * Rows from every loaded page, indexed by the position held in each clicked view's tag.
	 */
	private List<MyOrderPojo> orderPojos;
	private MyOrderAdapter myOrderAdapter;
	private TextView tv_no_content;
	
	/**
	 * index is the 1-based pageNumber. allCount is the server total from data.count.
	 */
	private int index, allCount,pageSize;
	private SweetAlertDialog loadDialog;
	/**
	 * False until the first list request finishes. onRefresh and onLoadMore use it so that only one
	 * list request runs at a time.
	 */
	private boolean isComplete;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.my_order_waitsend, null);
		
		// The host must be a MyOrderActivity for this cast to succeed.
		activity = (MyOrderActivity)getActivity();
		orderPojos = new ArrayList<MyOrderPojo>();
		
		initView(mView);
		initData();
		initListener();
		
		return mView;
	}
	
	//初始化View
	private void initView(View view){
		lv_myorder_waitsend = (XListView)view.findViewById(R.id.lv_myorder_waitsend);
		tv_no_content = (TextView)view.findViewById(R.id.tv_no_content);
	}
	
	//初始化数据
	private void initData(){
		index = 1;
		pageSize = 10;
		
		loadDialog = MyDialog.getLoadDialog(getContext(), "正在加载");
		initmyOrdersByStatus();
	}
	
	//添加监听
	private void initListener(){
		lv_myorder_waitsend.setPullRefreshEnable(true);
		// Load-more starts off until onFinished sees more rows than the pages loaded so far.
		lv_myorder_waitsend.setPullLoadEnable(false);
		lv_myorder_waitsend.setXListViewListener(this);
	}


	private void initmyOrdersByStatus() {
		if(null != loadDialog && !loadDialog.isShowing())
			loadDialog.show();
		
		String url = "https://www.shop.example/mobile/order/myOrdersByStatus/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
		RequestParams params = new RequestParams(url);
		params.addParameter("status", 1);
		params.addParameter("pageNumber", index);
		params.addParameter("pageSize", pageSize);
		params.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
		
		x.http().get(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				lv_myorder_waitsend.stopRefresh();
				lv_myorder_waitsend.stopLoadMore();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				lv_myorder_waitsend.stopRefresh();
				lv_myorder_waitsend.stopLoadMore();
				// Steps back the page that onLoadMore advanced, so retrying requests the same
				// page.
				if(index > 1)
					index--;
				
				// Checked because the fragment may be detached when the response arrives, and then
				// getContext returns null.
				if(getContext() != null)
					Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				if(null != loadDialog && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				isComplete = true;
				
				if(orderPojos.size() > 0){
					// Assumes 10 rows per page. With allCount 12 after page 1, 12 > 10 enables
					// load-more; after page 2, 12 > 20 fails and the end footer appears.
					if(allCount > index*10)
						lv_myorder_waitsend.setPullLoadEnable(true);
					else{
						lv_myorder_waitsend.setFooterText("已无更多记录");
						lv_myorder_waitsend.setPullLoadEnableLoadmore(false);
					}
					
					tv_no_content.setVisibility(View.GONE);
					myOrderAdapter = new MyOrderAdapter(orderPojos, activity, FragmentOrderWaitsend.this);
					lv_myorder_waitsend.setAdapter(myOrderAdapter);
					// The adapter is recreated over the full list, then the list scrolls to the
					// first row of the latest page: page 2 gives (2-1)*10+1 = 11.
					lv_myorder_waitsend.setSelection((index-1)*10 + 1);
					myOrderAdapter.notifyDataSetChanged();
				}else{
					lv_myorder_waitsend.setPullLoadEnable(false);
					tv_no_content.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void onSuccess(String result) {
				try {
					// Old rows are dropped only once a page-1 response is in, so a refresh keeps
					// them visible until then.
					if(index == 1 && orderPojos.size()>0)
						orderPojos.clear();
					
					JSONObject responseJson = new JSONObject(result);
					String statusCode = responseJson.getJSONObject("status").optString("code");
					
					if (statusCode.equals("0")) {
						JSONObject data = responseJson.getJSONObject("data");
						
						allCount = data.optInt("count");
						
						JSONArray list = data.getJSONArray("list");
						MyOrderPojo pojo;
						for (int i = 0; i < list.length(); i++) {
							pojo = (MyOrderPojo) JsonUtil.fromJson(((JSONObject) list.get(i)).toString(),
									new TypeToken<MyOrderPojo>() {}.getType());
							
							// Uses MyOrderPojo.equals to skip rows already added from an earlier
							// page.
							if(!orderPojos.contains(pojo))
								orderPojos.add(pojo);
						}
					}else if (statusCode.equals("110")){
						MyDialog.getTokenDialog(getContext());
					}
					
				} catch (JSONException e) {
					// Unlike a network error, a parse failure here is only logged, with no toast.
					e.printStackTrace();
				}
			}
		});
	}
	
	
	private void remind(String orderId) {
		// No loading dialog is shown for the reminder; the order id is sent in the path with the
		// session token header.
		String url = "https://www.shop.example/mobile/order/remind/" + orderId;
		RequestParams params = new RequestParams(url);
		params.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
		
		x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
			
			// Each remind call creates its own callback, so this flag reflects only that request's
			// response.
			private boolean reminded;
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {

				// Built in onFinished, and shown only when the server accepted the reminder.
				if(!reminded)
					return;
				final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(getContext(), "已通知卖家尽快发货！");
				confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject responseJson = new JSONObject(result);
					String statusCode = responseJson.getJSONObject("status").optString("code");
					
					if (statusCode.equals("0")) {
						responseJson.getJSONObject("data");
						// Reached only if a data object is present, because getJSONObject throws
						// otherwise and skips this line.
						reminded = true;
					}else if (statusCode.equals("110")){
						MyDialog.getTokenDialog(getContext());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void myOrderClick(View v) {
		// The tag must be an Integer row position into orderPojos.
		int position = (int) v.getTag();
		final int id = v.getId();
		switch (id) {
		case R.id.btn_make_send: //提醒卖家发货
			// The reminder is sent immediately, with no confirmation step.
			remind(orderPojos.get(position).getObjectId());
			break;
			
		case R.id.rl_order_item:
			Intent waitsend = new Intent(activity, OrderDetailActivity.class);
			waitsend.putExtra("orderId", orderPojos.get(position).getObjectId());
			startActivity(waitsend);
			break;
		}
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		tv_no_content.setVisibility(View.GONE);
		if(isComplete){
			isComplete = false;
			index = 1;
			// The request runs asynchronously, so the notify below redraws rows that are still the
			// old ones.
			initmyOrdersByStatus();
			if(myOrderAdapter != null)
				myOrderAdapter.notifyDataSetChanged();
			lv_myorder_waitsend.setRefreshTime(System.currentTimeMillis()+"");
		}else{
			Toast.makeText(activity, "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
		}
		
		lv_myorder_waitsend.stopRefresh();
		lv_myorder_waitsend.stopLoadMore();
	}

	//加载更多
	@Override
	public void onLoadMore() {
		// A load-more pulled while a request is running is ignored, so index is not advanced twice
		// for one page.
		if(!isComplete){
			lv_myorder_waitsend.stopLoadMore();
			return;
		}
		// Advances first, then checks. With allCount 20, page 2 gives 20 > 10 and is requested;
		// page 3 gives 20 > 20, which fails, so the end footer is shown.
		index++;
		if(allCount > (index*10 - 10)){
			lv_myorder_waitsend.setPullLoadEnable(true);
			isComplete = false;
			initmyOrdersByStatus();
		}else{
			lv_myorder_waitsend.setFooterText("已无更多记录");
			lv_myorder_waitsend.setPullLoadEnableLoadmore(false);
		}
		
		lv_myorder_waitsend.stopRefresh();
		lv_myorder_waitsend.stopLoadMore();
	}
	
}
