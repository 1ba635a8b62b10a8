/*
 * Lists benefits for the ouId passed in the Intent, one page of 10 at a time, and shows the user's
 * coin balance above the list. initData requests the balance and the page named by pageIndex; its
 * callbacks append results to welfareList, read the total into count and rebuild the adapter.
 * Pull-to-refresh resets to page 1 and pull-to-load-more advances pageIndex, and both rely on
 * isComplete and count set by those callbacks. Tapping an item opens WelfareDetailActivity, and a
 * result code of 2 from it triggers a refresh.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.adapter.WelfareAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.iupdataview.IDialogView;
import com.lorvavik.minemodule.MyMoneyActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelfareActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, IDialogView {
	private TextView exchange_history_tv;
	private TextView no_welfare_content;
	private LinearLayout ll_money_detail;
	private XListView welfare_list;
	private LinearLayout ll_back_welfare;
	private List<WelfarePojo> welfareList;
	/**
	 * Page number sent to the server, starting at 1; onLoadMore raises it and a failed request
	 * lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * Total number of items the server reports; it decides whether another page of 10 may exist.
	 */
	private int count;
	/**
	 * Gates onRefresh; it turns true once a list request has finished, whatever its outcome.
	 */
	private boolean isComplete;
	private WelfareAdapter adapter;
	private String ouId;
	private static String TAG = WelfareActivity.class.getSimpleName();
	/**
	 * Filled by initCoinCount from the "pk_user" preference and sent as userId by dealItem.
	 */
	private String pk_user1;
	private TextView welfare_money_tv;
	private WeakReference<WelfareActivity> weak;
	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welfare);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<>(this);
		// One digit after the point: 12.34 shows as "12.3" and 5 as "5.0".
		df = new DecimalFormat("######0.0");
		welfareList = new ArrayList<>();
		Intent intent = getIntent();
		if (intent != null) {
			ouId = intent.getStringExtra("ouId");
		}
		if (weak.get() != null) {
			initView(weak.get());
			initData();
			initListener();
		}


	}

	private void initView(WelfareActivity context) {
		ll_back_welfare = (LinearLayout) context.findViewById(R.id.ll_back_welfare);
		ll_money_detail = (LinearLayout) context.findViewById(R.id.ll_money_detail);
		exchange_history_tv = (TextView) context.findViewById(R.id.exchange_history_tv);
		no_welfare_content = (TextView) context.findViewById(R.id.no_welfare_content);
		welfare_money_tv = (TextView) context.findViewById(R.id.welfare_money_tv);
		welfare_list = (XListView) context.findViewById(R.id.welfare_list);
		// Load-more stays off until the first response shows that more than one page exists.
		welfare_list.setPullLoadEnable(false);
		welfare_list.setPullRefreshEnable(true);
		welfare_list.setXListViewListener(this);

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void initListener() {
		ll_back_welfare.setOnClickListener(weak.get());
		ll_money_detail.setOnClickListener(weak.get());
		exchange_history_tv.setOnClickListener(weak.get());
		welfare_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			WelfarePojo pojo;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is offset by the list header
				pojo = welfareList.get(position - 1);
				Intent intent = new Intent(weak.get(), WelfareDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pojo", pojo);
				intent.putExtras(bundle);
				// Request code 1 is the one onActivityResult checks before refreshing.
				startActivityForResult(intent, 1);
			}


		});
	}

	private void dealItem(WelfarePojo pojo) {
		String url = "https://api.example/mobile/benefit/changeBenefit";
		RequestParams params = new RequestParams(url);
		params.addParameter("benefitId", pojo.getObjectId());
		params.addParameter("userId", pk_user1);
		// Session token from preferences, or an empty string when none is stored.
		params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// The balance is reloaded on any parsed response, before the status code is
					// checked.
					initCoinCount();
					JSONObject object = new JSONObject(result);
					JSONObject status = object.getJSONObject("status");
					String code = status.optString("code");
					String message = status.optString("message");
					// The server's message is shown in a dialog whatever the code is.
					MyDialog.getConfirmDialog(weak.get(), message).show();
					if (code.equals("0")) {
						JSONObject data = object.getJSONObject("data");
						WelfarePojo pojo = JsonUtil.fromJson(data.toString(), new TypeToken<WelfarePojo>() {
						}.getType());
						// On success the list reloads the current page so the changed item is
						// shown.
						initData();
					} else if (code.equals("110")) {
						// Code 110 leads to the token dialog instead of a reload.
						MyDialog.getTokenDialog(WelfareActivity.this);
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void initData() {
		initCoinCount();
		String url = "https://api.example/mobile/benefit/lstBenefits";
		RequestParams params = new RequestParams(url);
		params.addParameter("ouId", ouId);
		params.addParameter("pageNumber", pageIndex);
		params.addParameter("pageSize", 10);
		params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// Only page 1 replaces the list, so later pages append; the clear comes before
					// parsing, so a bad page-1 response still leaves the list empty.
					if (pageIndex == 1 && welfareList.size() > 0) {
						welfareList.clear();
					}
					JSONObject object = new JSONObject(result);
					JSONObject status = object.getJSONObject("status");
					String code = status.optString("code");
					if (code.equals("0")) {
						JSONObject data = object.getJSONObject("data");
						count = data.optInt("count");
						JSONArray jsonArray = data.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							WelfarePojo pojo = JsonUtil.fromJson(((JSONObject) jsonArray.get(i)).toString(),
									new TypeToken<WelfarePojo>() {
									}.getType());
							welfareList.add(pojo);
						}
						if (welfareList.size() > 0) {
							welfare_list.setVisibility(View.VISIBLE);
							no_welfare_content.setVisibility(View.GONE);
							// With count 25: page 2 gives 25 > 20, enabling load-more, while page
							// 3 gives 25 > 30, false, so the end footer is shown.
							if (count > pageIndex * 10) {
								welfare_list.setPullLoadEnable(true);
							} else {
								welfare_list.setFooterText("已无更多记录");
								welfare_list.setPullLoadEnableLoadmore(false);
							}
							isComplete = true;
							// A new adapter is built over the whole accumulated list on every
							// successful page.
							adapter = new WelfareAdapter(weak.get(), welfareList);
							welfare_list.setAdapter(adapter);
							// Page 3 selects row 21, the first new item once the list header row
							// is counted.
							welfare_list.setSelection(10 * (pageIndex - 1) + 1);
							adapter.notifyDataSetChanged();
						} else {
							isComplete = true;
							welfare_list.setPullLoadEnable(false);
							welfare_list.setVisibility(View.GONE);
							no_welfare_content.setVisibility(View.VISIBLE);
						}
					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(WelfareActivity.this);
					}


				} catch (JSONException e) {
					e.printStackTrace();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
				// Undoes the increment from onLoadMore so the next attempt asks for the same page.
				if (pageIndex > 1) {
					pageIndex -= 1;
				}
				welfare_list.setVisibility(View.GONE);
				no_welfare_content.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				welfare_list.setVisibility(View.GONE);
				no_welfare_content.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel alike, so a refresh is allowed again
				// whatever the outcome.
				isComplete = true;
			}
		});
	}

	private void initCoinCount() {
		pk_user1 = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		String url = "https://api.example/mobile/timeCoin/myCoin/" + pk_user1;

		RequestParams params = new RequestParams(url);
		params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					String code = status.optString("code");
					if (code.equals("0")) {
						// The balance is read from the top-level "data" field as a number.
						Double amount = jsonObject.optDouble("data");
						welfare_money_tv.setText(df.format(amount));
					} else {
						// Any non-zero code shows a balance of 0.
						welfare_money_tv.setText("0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog, View v) {

	}

	@Override
	public void onConfirm(DialogInterface dialog, View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back_welfare:
				WelfareActivity.this.finish();
				break;
			case R.id.ll_money_detail:
				Intent intent1 = new Intent(weak.get(), MyMoneyActivity.class);
				startActivity(intent1);
				break;
			case R.id.exchange_history_tv:
				Intent intent4 = new Intent(weak.get(), MyBenefitActivity.class);
				intent4.putExtra("ouId", ouId);
				startActivity(intent4);
				break;

			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		no_welfare_content.setVisibility(View.GONE);
		// isComplete starts false, so a pull before the first request has finished only shows the
		// "try again later" toast.
		if (isComplete) {
			isComplete = false;
			pageIndex = 1;
			initData();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			welfare_list.setRefreshTime(System.currentTimeMillis() + "");
		} else {
			Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
		}
		// The pull indicators stop at once; the request started above finishes later in its
		// callbacks.
		welfare_list.stopRefresh();
		welfare_list.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		pageIndex += 1;
		// The left side is the number of items on earlier pages: with count 25, page 3 checks 25 >
		// 20 and fetches, and page 4 checks 25 > 30 and shows the end footer while pageIndex stays
		// at 4.
		if (count > (pageIndex * 10 - 10)) {
			welfare_list.setPullLoadEnable(true);
			initData();
			adapter.notifyDataSetChanged();
		} else {
			welfare_list.setFooterText("已无更多记录");
			welfare_list.setPullLoadEnableLoadmore(false);
		}
		welfare_list.stopRefresh();
		welfare_list.stopLoadMore();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			// Goes through onRefresh, so the reload from page 1 happens only when the last request
			// has finished.
			onRefresh();
		}
	}
}
