/*
 * Shows the user's orders fetched with status 2, ten per page, and lets the user open an order's
 * detail or tracking screen or confirm its receipt. onCreateView inflates the layout, then
 * initData starts the first request through initmyOrdersByStatus. That request's callback appends
 * rows to orderPojos in onSuccess, then rebuilds the adapter, footer and empty-state text in
 * onFinished. The XListView listeners onRefresh and onLoadMore share index, allCount and
 * isComplete with that callback to choose and guard the next request. Confirming receipt sends a
 * PUT and then reloads from page one through onRefresh.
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
import com.lorvavik.Bean.ExpressPojo;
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
* @ClassName: FragmentOrderWaitrec.java
* @Description: 待收货
*/
public class FragmentOrderWaitrec extends Fragment implements MyOrderAdapter.MyOrderClickListener, XListView.IXListViewListener{

	private View mView;
	private MyOrderActivity activity;
	private XListView lv_myorder_waitrec;
	/**
	 * Holds the rows of every page loaded so far and is emptied only when a page-1 response
	 * arrives. Each clicked view's tag is a position into this list.
	 */
	private List<MyOrderPojo> orderPojos;
	private MyOrderAdapter myOrderAdapter;
	private TextView tv_no_content;
	
	/**
	 * index is the 1-based page sent as pageNumber. allCount is the server's data.count, and it
	 * decides whether load-more stays enabled.
	 */
	private int index, allCount,pageSize;
	private SweetAlertDialog loadDialog;
	/**
	 * Set true in onFinished of each list request and false when onRefresh or onLoadMore starts
	 * one. onRefresh will not start a request while it is false.
	 */
	private boolean isComplete;
	
	//物流信息
	private ExpressPojo expressPojo;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.my_order_waitrec, null);
		
		// The host must be a MyOrderActivity, otherwise this cast throws ClassCastException.
		activity = (MyOrderActivity)getActivity();
		orderPojos = new ArrayList<MyOrderPojo>();
		
		initView(mView);
		// initView must run first because the request callbacks touch lv_myorder_waitrec and
		// tv_no_content.
		initData();
		initListener();
		
		return mView;
	}
	
	//初始化View
	private void initView(View view){
		lv_myorder_waitrec = (XListView)view.findViewById(R.id.lv_myorder_waitrec);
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
		lv_myorder_waitrec.setPullRefreshEnable(true);
		// Load-more starts disabled, and onFinished enables it only when allCount exceeds the rows
		// already paged in.
		lv_myorder_waitrec.setPullLoadEnable(false);
		lv_myorder_waitrec.setXListViewListener(this);
	}
	
	/**方法描述：根据订单状态获取订单信息
	*/
	private void initmyOrdersByStatus() {
		if(null != loadDialog && !loadDialog.isShowing())
			loadDialog.show();
		
		// The stored user id is appended to the path, and the session token goes in a header
		// below.
		String url = "https://www.shop.example/mobile/order/myOrdersByStatus/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
		RequestParams params = new RequestParams(url);
		params.addParameter("status", 2); //2:待收货
		params.addParameter("pageNumber", index);
		params.addParameter("pageSize", pageSize);
		params.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
		
		x.http().get(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				lv_myorder_waitrec.stopRefresh();
				lv_myorder_waitrec.stopLoadMore();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				lv_myorder_waitrec.stopRefresh();
				lv_myorder_waitrec.stopLoadMore();
				// Undoes the increment made by onLoadMore so the next attempt asks for the same
				// page. Page 1 is never decremented.
				if(index > 1)
					index--;
				
				Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				if(null != loadDialog && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				isComplete = true;
				
				if(orderPojos.size() > 0){
					// Assumes 10 rows per page, matching pageSize. With allCount 25 and index 2,
					// 25 > 20 keeps load-more on; at index 3, 25 > 30 fails, so the end-of-list
					// footer is shown.
					if(allCount > index*10)
						lv_myorder_waitrec.setPullLoadEnable(true);
					else{
						lv_myorder_waitrec.setFooterText("已无更多记录");
						lv_myorder_waitrec.setPullLoadEnableLoadmore(false);
					}
					
					tv_no_content.setVisibility(View.GONE);
					// A new adapter over the whole list is set after every request, and
					// setSelection then jumps to the newest page. For index 3 that is (3-1)*10+1 =
					// 21.
					myOrderAdapter = new MyOrderAdapter(orderPojos, activity, FragmentOrderWaitrec.this);
					lv_myorder_waitrec.setAdapter(myOrderAdapter);
					lv_myorder_waitrec.setSelection((index-1)*10 + 1);
					myOrderAdapter.notifyDataSetChanged();
				}else{
					// Reached when nothing has loaded, including a failed first request, so the
					// empty-state text is shown instead.
					lv_myorder_waitrec.setPullLoadEnable(false);
					tv_no_content.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(String result) {
				try {
					// Clearing here instead of in onRefresh keeps the old rows on screen until
					// page-1 data actually arrives.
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
							
							// List.contains compares with MyOrderPojo.equals, so a row already
							// present from an earlier page is not added twice.
							if(!orderPojos.contains(pojo))
								orderPojos.add(pojo);
						}
					}else if (statusCode.equals("110")){
						// Status "110" opens the token dialog and adds no rows.
						MyDialog.getTokenDialog(getContext());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body gives the same toast as a network error.
					Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**方法描述：确认收货
	* @param orderId：订单ID
	*/
	private void confirmReceipt(String orderId) {
		if(null != loadDialog && !loadDialog.isShowing())
			loadDialog.show();
		
		String url = "https://www.shop.example/mobile/order/confirmReceipt/" + orderId;
		RequestParams params = new RequestParams(url);
		params.addHeader("token", SharedPreferencesUtils.getString(getContext(), "pk_session", ""));
		
		x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				if(null != loadDialog && loadDialog.isShowing()){
					loadDialog.dismiss();
				}

				// Runs after every outcome and reloads from page 1 through onRefresh. If a list
				// request is still running, that reload is refused with a toast.
				onRefresh();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject responseJson = new JSONObject(result);
					String statusCode = responseJson.getJSONObject("status").optString("code");
					
					if (statusCode.equals("0")) {
						responseJson.getJSONObject("data");
						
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
		// The tag must be an Integer row position, otherwise this unboxing cast throws.
		final int position = (int)v.getTag();
		final int id = v.getId();
		switch (id) {
		case R.id.btn_check_tail: //查看物流
			Intent express = new Intent(activity, ExpressActivity.class);
			express.putExtra("orderId", orderPojos.get(position).getObjectId());
			startActivity(express);
			break;
			
		case R.id.btn_affirm_rec: //确认收货
			// The receipt request is sent only after the user accepts this dialog, using the
			// position captured when the row was clicked.
			final SweetAlertDialog confirmDialog = MyDialog.getChoiseDialog(activity, "确定已经收货吗？");
			confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					confirmDialog.dismiss();
					confirmReceipt(orderPojos.get(position).getObjectId());
				}
			});
			confirmDialog.show();
			break;
			
		case R.id.rl_order_item: //查看订单详情
			Intent orderDetail = new Intent(activity, OrderDetailActivity.class);
			orderDetail.putExtra("orderId", orderPojos.get(position).getObjectId());
			startActivity(orderDetail);
			break;
		}
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		tv_no_content.setVisibility(View.GONE);
		if(isComplete){
			index = 1;
			isComplete = false;
			initmyOrdersByStatus();
			if(myOrderAdapter != null)
				myOrderAdapter.notifyDataSetChanged();
			// The refresh time is passed as a raw millisecond count in string form.
			lv_myorder_waitrec.setRefreshTime(System.currentTimeMillis()+"");
		}else{
			Toast.makeText(activity, "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
		}
		
		// Stops the pull indicators at once, because the request runs asynchronously and
		// onFinished redraws the list later.
		lv_myorder_waitrec.stopRefresh();
		lv_myorder_waitrec.stopLoadMore();
	}

	//加载更多
	@Override
	public void onLoadMore() {
		// Advances the page before checking it. With allCount 15, index becomes 2 and 15 > 10
		// requests page 2; with allCount 10, 10 > 10 fails and the end footer is shown instead.
		index++;
		if(allCount > (index*10 - 10)){
			lv_myorder_waitrec.setPullLoadEnable(true);
			isComplete = false;
			initmyOrdersByStatus();
		}else{
			lv_myorder_waitrec.setFooterText("已无更多记录");
			lv_myorder_waitrec.setPullLoadEnableLoadmore(false);
		}
		
		lv_myorder_waitrec.stopRefresh();
		lv_myorder_waitrec.stopLoadMore();
	}
}
