/*
 * Shows a paged product list fetched over HTTP, with keyword search and a badge for the
 * shopping-cart count. onCreate reads the "type" extra, and the value "search" opens the search
 * bar and keyboard at once. Every list load goes through initlistCommodities, which reads the
 * shared fields index, pageSize and keywords. Refresh, search submit and cancel reset index to 1,
 * and load-more increments it. The response callback clears merchList for page 1 or appends to it
 * for later pages, then rebuilds the adapter. The isComplete flag blocks pull-to-refresh until the
 * current load has finished, and the cart count is requested only for a logged-in user.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.MerchInfoPojo;
import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.adapter.MerchandiseAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PrintUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the listener for three sources: item clicks from the adapter rows, the search key on the
 * keyboard, and pull-to-refresh and load-more from the XListView. The onClick override handles
 * taps on the header and search-bar views.
 */
public class LorvavikStoreActivity extends BaseActivity implements MerchandiseAdapter.MerchClickListener, TextView.OnEditorActionListener, XListView.IXListViewListener {
	private static String TAG = LorvavikStoreActivity.class.getSimpleName();
	private InputMethodManager imm; // 输入法管理器
	private XListView lv_lorvavik_store;// 列表
	private LinearLayout ll_store_search;// 搜索按钮
	private LinearLayout ll_store_back;// 返回按钮
	private RelativeLayout head_line;// 头部
	private FrameLayout fl_cart;// 购物车FrameLayout
	private ImageButton btn_cart;// 购物车按钮
	private TextView tv_cart_number;// 购物车数量
	private RelativeLayout rl_search_store;// 搜索界面
	private TextView tv_cancel_store;// 取消按钮
    private TextView tv_no_content;  //无内容
	private EditText et_search_store;// 文本输入框
	private MerchandiseAdapter merchandiseAdapter;// 商品数据适配器
	private ArrayList<MerchInfoPojo> merchList;// 商品信息数据
	private String type;// 搜索还是商品列表
	private String keywords;// 关键字
	private SweetAlertDialog loadDialog;// 加载框
	private WeakReference<LorvavikStoreActivity> weak;// 弱引用
	/**
	 * The page number starts at 1 and is sent as pageNumber. When a request for a page after the
	 * first fails, it is stepped back so the same page is requested again next time.
	 */
	private int index;//第几页
	/**
	 * This is the total item count the server returns as "count". It is compared with index*10 to
	 * decide whether more pages exist.
	 */
	private int allCount;//总共条数
	private int pageSize;//每页条数
	/**
	 * Starts false, so a pull-to-refresh before the first load finishes only shows a toast.
	 * onFinished sets it true on success, error and cancel alike.
	 */
	private boolean isComplete;//加载是否结束
	/**
	 * Stays 0 when the cart request fails or is never sent, and 0 hides the badge.
	 */
	private int count;//购物车数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lorvavik_store);
		ActivityUtil.activityList.add(this);// 添加到Activity管理集合
		weak = new WeakReference<LorvavikStoreActivity>(this);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 获取输入法管理器
		// initView must run first, because initData and initListener use the views it looks up.
		initView();
		initData();
		initListener();
	}

	// 初始化控件
	private void initView() {
		lv_lorvavik_store = (XListView) findViewById(R.id.lv_lorvavik_store);
		ll_store_search = (LinearLayout) findViewById(R.id.ll_store_search);
		ll_store_back = (LinearLayout) findViewById(R.id.ll_store_back);
		head_line = (RelativeLayout) findViewById(R.id.head_line);
		fl_cart = (FrameLayout) findViewById(R.id.fl_cart);
		btn_cart = (ImageButton) findViewById(R.id.btn_cart);
		tv_cart_number = (TextView) findViewById(R.id.tv_cart_number);
		rl_search_store = (RelativeLayout) findViewById(R.id.rl_search_store);
		tv_cancel_store = (TextView) findViewById(R.id.tv_cancel_store);
		tv_no_content = (TextView) findViewById(R.id.tv_no_content);
		et_search_store = (EditText) findViewById(R.id.et_search_store);
		et_search_store.setOnEditorActionListener(this);
	}

	// 初始化数据
	private void initData() {
		index = 1;
		pageSize = 10;
		// Any other value, including a missing extra, keeps the normal header visible.
		if ("search".equals(type)) {
			rl_search_store.setVisibility(View.VISIBLE);
			head_line.setVisibility(View.GONE);
			// toggleSoftInput flips the keyboard's current state, so here it shows the keyboard
			// because none is open yet.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 弹出软键盘
		}
		loadDialog = MyDialog.getLoadDialog(this, "正在加载");// 加载框
		merchList = new ArrayList<MerchInfoPojo>();
		// The first page is requested while keywords is still null.
		initlistCommodities();
		// For a guest the count request is skipped, so the badge keeps whatever visibility the
		// layout gives it.
		if(PrintUtil.getUerLogin(weak.get())){
			initCountInCart();
		}
	}
	
	//设置监听
	private void initListener(){
		ll_store_back.setOnClickListener(this);
		ll_store_search.setOnClickListener(this);
		btn_cart.setOnClickListener(this);
		tv_cancel_store.setOnClickListener(this);
		
		lv_lorvavik_store.setPullRefreshEnable(true);
		// Load-more stays off until the first response shows there are more items than fit on one
		// page.
		lv_lorvavik_store.setPullLoadEnable(false);
		lv_lorvavik_store.setXListViewListener(this);
	}
	
	private void initCountInCart(){
		/*创建一个GET请求*/
		if (loadDialog != null && !loadDialog.isShowing()) {
			loadDialog.show();
		}
		// The stored user id becomes the last path segment of the URL, and is empty if none is
		// saved.
		String userId = SharedPreferencesUtils.getString(this,"pk_user","");
		String url = "https://www.shop.example/mobile/commodity/countInCart/" + userId;
		RequestParams params = new RequestParams(url);
		String token = SharedPreferencesUtils.getString(this, "pk_session", "");
		params.addHeader("token", token);
		x.http().get(params, new CommonCallback<String>(){
			/*请求成功*/
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					/*获取状态码*/
		            String code = jsonObject.getJSONObject("status").optString("code");
		            /*开始解析*/
		            if (code.equals("0")) {
		            	/*获取data对象*/
		            	JSONObject data = jsonObject.getJSONObject("data");
		            	count = data.optInt("count");
		            	System.out.println( TAG + count);
		            } else if (code.equals("110")) {
		                MyDialog.getTokenDialog(LorvavikStoreActivity.this);
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			/*请求失败*/
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(LorvavikStoreActivity.this, "网络异常!",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
			@Override
			public void onFinished() {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				
				// This runs after success, error or cancel, using whatever count holds at that
				// moment. A count of 1 to 99 is shown as is, 150 is shown as "99", and 0 or less
				// hides the badge.
				if(count > 0 && count <= 99){
					fl_cart.setVisibility(View.VISIBLE);
					tv_cart_number.setText(count+"");
				}else if(count > 99){
					fl_cart.setVisibility(View.VISIBLE);
					tv_cart_number.setText("99");
				}else{
					fl_cart.setVisibility(View.GONE);
				}
			}
		});
	}

	// 获取商品列表
	private void initlistCommodities() {
		/*创建一个GET请求*/
		if (loadDialog != null && !loadDialog.isShowing()) {
			loadDialog.show();
		}
		String url = "https://www.shop.example/mobile/commodity/listCommodities";
		RequestParams params = new RequestParams(url);
		params.addParameter("pageNumber", index);
		params.addParameter("pageSize", pageSize);
		params.addParameter("keywords", keywords);
		String token = SharedPreferencesUtils.getString(this, "pk_session", "");
		params.addHeader("token", token);
		x.http().get(params, new CommonCallback<String>(){
			/*请求成功*/
			@Override
			public void onSuccess(String result) {
				try {
					// The list is cleared only for page 1, so refresh and a new search replace it
					// while later pages append. It is cleared before parsing, so a page-1 reply
					// with a non-zero code or bad JSON leaves the list empty.
					if (index == 1 && merchList.size() > 0) {
                        merchList.clear();
                    }
					JSONObject jsonObject = new JSONObject(result);
					/*获取状态码*/
		            String code = jsonObject.getJSONObject("status").optString("code");
		            /*开始解析*/
		            if (code.equals("0")) {
		            	/*获取data对象*/
		            	JSONObject data = jsonObject.getJSONObject("data");
		            	allCount = data.optInt("count");
		            	JSONArray jsonArray = data.getJSONArray("list");
		            	for(int i = 0; i < jsonArray.length(); i++){
		            		MerchInfoPojo merchInfoPojo = (MerchInfoPojo) JsonUtil.fromJson(((JSONObject)jsonArray.get(i)).toString(),new TypeToken<MerchInfoPojo>(){}.getType());
		            		System.out.println(TAG + merchInfoPojo.toString());
		            		// Products that equal one already in the list, by
		            		// MerchInfoPojo.equals, are skipped, so overlapping pages add no
		            		// duplicates.
		            		if(!merchList.contains(merchInfoPojo)){
		            			merchList.add(merchInfoPojo);
		            		}
		            	}
		            } else if (code.equals("110")) {
		                MyDialog.getTokenDialog(LorvavikStoreActivity.this);
		            }
		            // When a later page returns an error code, index is rolled back so the next
		            // load-more asks for that page again.
		            if (!code.equals("0") && index > 1) {
		                index--;
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			/*请求失败*/
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure rolls index back in the same way, and the list's spinners are
				// stopped here because the request did not complete.
				if (index > 1) {
					index--;
				}
				lv_lorvavik_store.stopRefresh();
				lv_lorvavik_store.stopLoadMore();
				Toast.makeText(LorvavikStoreActivity.this, "网络异常!",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancelled(CancelledException cex) {
				lv_lorvavik_store.stopRefresh();
				lv_lorvavik_store.stopLoadMore();
			}
			@Override
			public void onFinished() {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				// Loading counts as finished on every outcome, so refresh works again even after
				// an error.
				isComplete = true;
				if(merchList.size() > 0){
					// With allCount 25, page 2 gives 25 > 20, so load-more stays on. Page 3 gives
					// 25 > 30, which is false, so the "no more records" footer is shown.
					if(allCount > index * 10){
						lv_lorvavik_store.setPullLoadEnable(true);
					}else{
						lv_lorvavik_store.setFooterText("已无更多记录");
						lv_lorvavik_store.setPullLoadEnableLoadmore(false);
					}
					tv_no_content.setVisibility(View.GONE);
					merchandiseAdapter = new MerchandiseAdapter(merchList, LorvavikStoreActivity.this, LorvavikStoreActivity.this);// 商品数据适配器
					lv_lorvavik_store.setAdapter(merchandiseAdapter);
					// The adapter is rebuilt on every load, so the list scrolls to the first item
					// of the new page. Each row holds two products, so for page 2 that is position 6.
					lv_lorvavik_store.setSelection(((index - 1) * 10) / 2 + 1);
					merchandiseAdapter.notifyDataSetChanged();
					// The click listener is registered again on every load, and it reads merchList
					// at the moment of the click.
					lv_lorvavik_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(LorvavikStoreActivity.this,MerchDetailActivity.class);
					    	// id is the row index without the list's header; a row's edge opens its left product.
					    	intent.putExtra("commId", merchList.get((int) id * 2).getObjectId());
					    	startActivity(intent);
						}
					});
					
				}else{
					// When the list is empty, load-more is turned off and the "no content" text is
					// shown.
					lv_lorvavik_store.setPullLoadEnable(false);
					tv_no_content.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ll_store_search:// 点击搜索图标，改变布局
			head_line.setVisibility(View.GONE);
			rl_search_store.setVisibility(View.VISIBLE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 弹出软键盘
			break;
		case R.id.ll_store_back:// 点击返回图标，销毁当前Activity
			finish();
			break;
		case R.id.btn_cart:// 点击购物车按钮，开启新的Activity
			// A guest is sent to the login screen, and ActivityUtil.exitClient is called right
			// after starting it.
			if(!PrintUtil.getUerLogin(weak.get())){
				startActivity(new Intent(weak.get(),Activity_login.class));
				ActivityUtil.exitClient(weak.get());
			}else{
				startActivity(new Intent(weak.get(), ShoppingCartActivity.class));
			}
			break;
		case R.id.tv_cancel_store://点击取消按钮，隐藏软键盘
			// Cancel hides the keyboard, clears the search text and keywords, reloads page 1
			// without a filter and restores the normal header.
			imm.hideSoftInputFromWindow(et_search_store.getWindowToken(), 0);
			et_search_store.setText("");
			keywords = "";
			index = 1;
			initlistCommodities();
			head_line.setVisibility(View.VISIBLE);
			rl_search_store.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void merchClick(View view) {
		// The tag is read as a row index, with two products per row. Row 3 opens product 6 from
		// its left item and product 7 from its right item.
		int index = (Integer) view.getTag();
		switch (view.getId()) {
		case R.id.rl_content_merch:
			Intent intent = new Intent(LorvavikStoreActivity.this,MerchDetailActivity.class);
			intent.putExtra("commId", merchList.get(index * 2).getObjectId());
			startActivity(intent);
			break;
		case R.id.rl_content_merch1:
			Intent intent1 = new Intent(LorvavikStoreActivity.this, MerchDetailActivity.class);
			intent1.putExtra("commId", merchList.get(index * 2 + 1).getObjectId());
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		// Only the keyboard's search action triggers a load. The method returns false, so the
		// event is not reported as consumed.
		if (i == EditorInfo.IME_ACTION_SEARCH) {
			imm.hideSoftInputFromWindow(et_search_store.getWindowToken(), 0);
			// The trimmed text becomes the new filter, and the search starts again from page 1.
			keywords = et_search_store.getText().toString().trim();
			index = 1;
			initlistCommodities();
		}
		return false;
	}

	@Override
	public void onRefresh() {
		tv_no_content.setVisibility(View.GONE);
		// A refresh is accepted only after the previous load has finished. Clearing the flag here
		// blocks a second refresh until this request ends.
		if(isComplete){
			isComplete = false;
			index = 1;
			initlistCommodities();
			// This notify runs before the asynchronous response arrives, so it redraws the old
			// data. The new data is shown when onFinished rebuilds the adapter.
			if (merchandiseAdapter != null) {
				merchandiseAdapter.notifyDataSetChanged();
			}
			// The refresh time is shown as the raw milliseconds since the epoch, in string form.
			lv_lorvavik_store.setRefreshTime(System.currentTimeMillis() + "");
		}else{
			Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
		}
		// The pull indicators are stopped at once instead of waiting for the response. The loading
		// dialog stays up until the request finishes.
		lv_lorvavik_store.stopRefresh();
		lv_lorvavik_store.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		index ++;
		// index has already moved to the next page, so index*10-10 counts the items on the earlier
		// pages. With allCount 20 and index now 3, 20 > 20 is false and no request is sent. index
		// stays incremented either way unless the request fails.
		if(allCount > (index*10-10)){
			lv_lorvavik_store.setPullLoadEnable(true);
			initlistCommodities();
		}else{
			lv_lorvavik_store.setFooterText("已无更多记录");
			lv_lorvavik_store.setPullLoadEnableLoadmore(false);
		}
		// Both indicators are stopped right away, whether or not a request was sent.
		lv_lorvavik_store.stopRefresh();
		lv_lorvavik_store.stopLoadMore();
	}

	
}
