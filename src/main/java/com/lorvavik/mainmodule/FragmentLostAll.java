/*
 * Lists the current user's absence records for the month chosen in the host AllAttActivity. The
 * two requests are chained. initData fetches the month's attendance records and turns them into
 * NormalAttBean items. Only when that list is non-empty does dealAttStatus fetch the month's
 * approval records as Beans. initViewPager then keeps the absences, overlays complaint results and
 * binds the list. absenceLists is the shared result. It is cleared when a load starts and filled
 * only at the end of the chain. A status code of "110" opens the token dialog.
 */
package com.lorvavik.mainmodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvavik.Bean.Beans;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.activity.AllAttActivity;
import com.lorvavik.adapter.AttAdapter;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentLostAll extends Fragment {

		/**
		 * Made visible only when at least one absence survives filtering; no_content_absence is
		 * always toggled to the opposite state.
		 */
		private ListView all_lost_absence;
		private TextView no_content_absence;
		/**
		 * Supplies month and ouId for both requests, so the fragment must be hosted by
		 * AllAttActivity or the cast in onCreateView fails.
		 */
		private AllAttActivity activity;
		/**
		 * The adapter receives this same list instance, so clearing or adding here changes what an
		 * existing adapter shows.
		 */
		private List<NormalAttBean> absenceLists;
		private AttAdapter adapter;
		private View mView;
		

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			// Inflated with no parent, so the root's layout params are not resolved against the
			// container.
			mView = inflater.inflate(R.layout.fra_lost_att, null);
			// Must be set before initData, because the request parameters are read from the
			// activity.
			activity = (AllAttActivity)getActivity();
			absenceLists = new ArrayList<>();
			initView(mView);
			initData();
			return mView;
		}

		// 获取请求数据
		public void initData() {
			// Cleared up front so a repeated call does not append duplicates; new items arrive
			// only after both requests succeed.
			absenceLists.clear();
			List<NormalAttBean> lists = new ArrayList<>();

			RequestParams params = new RequestParams("https://www.service.example/mobile/attendanceRecord/getRecordsByMonth");
			// User id and session token come from shared preferences and fall back to an empty
			// string when absent.
			params.addQueryStringParameter("uId", SharedPreferencesUtils.getString(getActivity(),"pk_user",""));
			params.addQueryStringParameter("month",activity.getMonth());
			params.addQueryStringParameter("ouId",activity.getOuId());
			params.addHeader("token",SharedPreferencesUtils.getString(activity,"pk_session",""));

			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String s) {
					// A missing "status" or "data" key throws JSONException, which is only printed
					// and leaves both views as they were.
					try {
						JSONObject jsonObject = new JSONObject(s);
						JSONObject status = jsonObject.getJSONObject("status");
						String code = status.optString("code");
						if (code.equals("0")) {
							JSONArray array = jsonObject.getJSONArray("data");
							// An empty attendance array skips the approval request and shows the
							// empty view instead.
							if (array.length() > 0) {
								for (int i=0; i < array.length(); i++) {
									NormalAttBean bean = new NormalAttBean();
									JSONObject jobj = (JSONObject) array.get(i);
									bean.setOuId(jobj.optString("ouId"));
									bean.setObjectId(jobj.optString("objectId"));
									bean.setShiftEnd(jobj.optString("shiftEnd"));
									bean.setShiftStart(jobj.optString("shiftStart"));
									bean.setSignInResult(jobj.optString("signInResult"));
									bean.setSignInTime(jobj.optString("signInTime"));
									bean.setSignOutResult(jobj.optString("signOutResult"));
									bean.setSignOutTime(jobj.optString("signOutTime"));
									bean.setUpdatedAt(jobj.optString("updatedAt"));
									bean.setWorkDay(jobj.optString("workDay"));
									// Placeholder status "10" with empty reason and type; these
									// stay unless a matching complaint overwrites them in
									// initViewPager.
									bean.setStatus("10");
									bean.setReason("");
									bean.setType("");
									lists.add(bean);
								}
								// The approval request starts only after every attendance entry
								// has been parsed, and it receives the complete list.
								dealAttStatus(lists);
							} else {
								if (code.equals("110")) {
									MyDialog.getTokenDialog(activity);
								} else {
									no_content_absence.setVisibility(View.VISIBLE);
									all_lost_absence.setVisibility(View.GONE);
								}
							}
						} else if (code.equals("110")) {
							MyDialog.getTokenDialog(activity);
						} else {
							// Any other status code shows the empty view.
							no_content_absence.setVisibility(View.VISIBLE);
							all_lost_absence.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					// Guards against the fragment having been detached before the response
					// arrives.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			});
		}

		private void initView(View view) {
			no_content_absence = (TextView)view.findViewById(R.id.no_content_absence);
			all_lost_absence = (ListView)view.findViewById(R.id.all_lost_absence);
		}

		/**
		 * Fetches the month's approval records and flattens each one into a Beans item. Record
		 * fields come from content.record, while status and type come from the outer object. If
		 * any entry lacks "content" or "record", the JSONException aborts parsing and nothing is
		 * shown.
		 */
		private void dealAttStatus(final List<NormalAttBean> lists) {
			final List<Beans> list = new ArrayList<>();

			// Here the user id is appended to the path rather than sent as a query parameter.
			String url = "https://www.service.example/mobile/approval/getRecordsByMonth/"+ SharedPreferencesUtils.getString(getActivity(),"pk_user","");

			RequestParams params = new RequestParams(url);
			params.addQueryStringParameter("ouId",activity.getOuId());
			params.addQueryStringParameter("month",activity.getMonth());
			params.addHeader("token",SharedPreferencesUtils.getString(activity,"pk_session",""));

			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						JSONObject status = jsonObject.getJSONObject("status");
						String code = status.optString("code");
						if (code.equals("0")) {
							JSONArray array = jsonObject.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                JSONObject cont = object.getJSONObject("content");
                                JSONObject rec = cont.getJSONObject("record");
                                Beans bean = new Beans();
                                bean.setOuId(rec.optString("ouId"));
                                bean.setObjectId(rec.optString("objectId"));
                                bean.setShiftEnd(rec.optString("shiftEnd"));
                                bean.setShiftStart(rec.optString("shiftStart"));
                                bean.setSignInResult(rec.optString("signInResult"));
                                bean.setSignInTime(rec.optString("signInTime"));
                                bean.setSignOutResult(rec.optString("signOutResult"));
                                bean.setSignOutTime(rec.optString("signOutTime"));
                                bean.setUpdatedAt(rec.optString("updatedAt"));
                                bean.setWorkDay(rec.optString("workDay"));
                                bean.setStatus(object.optString("status"));
                                bean.setReason(cont.optString("reason"));
                                bean.setType(object.optString("type"));

                                list.add(bean);
                            }
                            // Runs for any code "0" response, even with an empty array; in that
                            // case absences are shown without any overlay.
                            initViewPager(lists,list);
						} else {
							if (code.equals("110")) {
								MyDialog.getTokenDialog(activity);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					Toast.makeText(getActivity(),"网络链接较慢，请检查网络!",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			});
		}
		
		/**
		 * Builds absenceLists from the attendance records and merges in complaint results. An
		 * empty result shows the empty view.
		 */
		private void initViewPager(List<NormalAttBean> lists, List<Beans> list) {

			for (int i = 0; i < lists.size(); i++) {
				// An absent sign-in always counts.
				if ("Absence".equals(lists.get(i).getSignInResult())) {
					absenceLists.add(lists.get(i));
				} else {
					// 签出为Absence时，需比较班次开始日期与当前日期
					if ("Absence".equals(lists.get(i).getSignOutResult())) {
						// An absent sign-out counts only when DateUtil.compareWorkDay returns 1
						// for today against the date part of shiftStart.
						String currentDay = DateUtil.getCurrentDay();
						// The first ten characters of shiftStart are taken as its date part.
						String shiftStartDay = lists.get(i).getShiftStart().substring(0,10);
						if (DateUtil.compareWorkDay(currentDay,shiftStartDay) == 1) {
							absenceLists.add(lists.get(i));
						}
					}
				}
			}

			// 用缺勤申诉记录的状态和原因覆盖对应的缺勤记录
			for (NormalAttBean bean : absenceLists) {
				// Matches on objectId and type "complaint_absence". If several complaints match
				// one record, the last in list order wins.
				for (int i = 0; i < list.size(); i++) {
					if (bean.getObjectId().equals(list.get(i).getObjectId()) && list.get(i).getType().equals("complaint_absence")) {
						bean.setStatus(list.get(i).getStatus());
						bean.setReason(list.get(i).getReason());
					}
				}
			}

			if (absenceLists.size() > 0) {
				no_content_absence.setVisibility(View.GONE);
				all_lost_absence.setVisibility(View.VISIBLE);
				// A fresh adapter in "Absence" mode is built on every load rather than reusing the
				// previous one.
				adapter = new AttAdapter(absenceLists, getActivity(), "Absence");
				all_lost_absence.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				no_content_absence.setVisibility(View.VISIBLE);
				all_lost_absence.setVisibility(View.GONE);
			}
		}

}
