/*
 * Drives the screen where a user appeals one attendance record as late, early-leave or absence,
 * the kind coming from the Intent's kindSort. initView fills the record's times and the computed
 * late or early duration, and the reason picker shows or hides the input rows each reason needs. A
 * confirm tap checks the chosen times and stores reason, newTime, starTime and endTime in fields.
 * dealPut then fetches the month's complaints and, only when no opposite-type complaint for the
 * same record is pending, calls dealStatus to post the new one. On success it returns result code
 * 6 with the row index and finishes.
 */
package com.lorvavik.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorvavik.Bean.Beans;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.sweetalert.SweetAlertDialog.OnSweetClickListener;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WVPopWindows;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the click listener for every tappable view and as the TextWatcher of the remark field,
 * whose content toggles the confirm button.
 */
public class ComeLateActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher
{

	/**
	 * late_line holds the date and time pickers for a changed attendance time, the two absence
	 * rows hold the start and end pickers for a re-sign, line3 is the duration row used only for
	 * Late and Early, and image_line finishes the screen when tapped.
	 */
	private LinearLayout late_line, absence_end_line, absence_start_line,
			line3, image_line;

	private TextView title_tv, late_sort_tv;
	private EditText et_reson;
	private TextView late_date_select, late_time_select, late_confrim_tv;
	private View alertView;
	/**
	 * Every Context use, in dialogs, toasts and network callbacks, goes through weak.get() instead
	 * of the activity itself.
	 */
	private WeakReference<ComeLateActivity> weak;
	private TextView start_date_select, start_time_select, end_date_select,
			end_time_select, early_time_tv, late_reason1_tv, late_date_tv,
			early_time_dec, sys_time_tv, late_delay_tv;

	/**
	 * initView and the dialogs read this record without a null check. Its substring offsets (0-4
	 * year, 5-7 month, 8-10 day, 11-16 HH:mm) assume times laid out as "yyyy-MM-dd HH:mm".
	 */
	private NormalAttBean normalAttBean;
	/**
	 * beanReason is a reason code already attached to the record. kindSort is "Late", "Early", or
	 * anything else, which is handled as absence. reason is set by the confirm tap. newTime is
	 * used only for Time_Changed, and starTime/endTime only for Replenish.
	 */
	private String beanReason, kindSort, newTime = "", starTime, endTime,
			reason = "";
	/**
	 * Set true at the start of each duplicate check and false when a pending opposite-type
	 * complaint is found, so dealStatus runs only after a clean check.
	 */
	private boolean canConfrim = true;
	/**
	 * mDialog is the loading dialog that stays up across the whole dealPut-to-dealStatus chain.
	 * errorDialog holds the latest "submit anyway?" confirmation.
	 */
	private SweetAlertDialog mDialog, errorDialog;
	/**
	 * Passed unchanged as query parameters when dealPut lists the month's complaint records.
	 */
	private String month, ouId;

	/**
	 * Echoed back in the result Intent so the caller can tell which row was appealed.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_come_late);
		// Adds this screen to the shared ActivityUtil.activityList before anything else runs.
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<ComeLateActivity>(this);
		// Every value the screen depends on arrives as an Intent extra. When index is absent it
		// defaults to 0.
		Intent inte = getIntent();
		if (inte != null)
		{
			normalAttBean = (NormalAttBean) inte
					.getSerializableExtra("NormalAttBean");
			beanReason = inte.getStringExtra("reason");
			kindSort = inte.getStringExtra("kindSort");
			month = inte.getStringExtra("month");
			ouId = inte.getStringExtra("ouId");
			index = inte.getIntExtra("index", 0);
		}
		if (weak.get() != null)
		{
			initView(weak.get());
		}
	}

	private void initView(final ComeLateActivity activity)
	{

		// Created once here and reused by every submission, so each path must dismiss it rather
		// than create another.
		mDialog = MyDialog.getLoadDialog(activity, "正在加载");

		/**
		 * 日期和时间选择
		 */
		start_date_select = ((TextView) activity
				.findViewById(R.id.start_date_select));
		start_time_select = ((TextView) activity
				.findViewById(R.id.start_time_select));
		end_date_select = ((TextView) activity
				.findViewById(R.id.end_date_select));
		end_time_select = ((TextView) activity
				.findViewById(R.id.end_time_select));

		absence_end_line = (LinearLayout) activity
				.findViewById(R.id.absence_end_line);
		absence_start_line = (LinearLayout) activity
				.findViewById(R.id.absence_start_line);
		late_line = (LinearLayout) activity.findViewById(R.id.late_line);
		line3 = (LinearLayout) activity.findViewById(R.id.line3);
		image_line = (LinearLayout) activity.findViewById(R.id.image_line);

		title_tv = (TextView) activity.findViewById(R.id.title_tv);
		late_sort_tv = (TextView) activity.findViewById(R.id.late_sort_tv);
		et_reson = (EditText) activity.findViewById(R.id.et_reson);
		// Typing into the remark field enables or disables the confirm button through
		// onTextChanged.
		et_reson.addTextChangedListener(this);

		late_date_select = (TextView) activity
				.findViewById(R.id.late_date_select);
		late_time_select = (TextView) activity
				.findViewById(R.id.late_time_select);
		late_confrim_tv = (TextView) activity
				.findViewById(R.id.late_confrim_tv);

		early_time_tv = (TextView) activity.findViewById(R.id.early_time_tv);
		late_reason1_tv = (TextView) activity
				.findViewById(R.id.late_reason1_tv);
		late_date_tv = (TextView) activity.findViewById(R.id.late_date_tv);
		early_time_dec = (TextView) activity.findViewById(R.id.early_time_dec);
		sys_time_tv = (TextView) activity.findViewById(R.id.sys_time_tv);
		late_delay_tv = (TextView) activity.findViewById(R.id.late_delay_tv);

		// Confirm starts disabled and greyed out. A date or time pick, a reason whose inputs are
		// complete, or typed remark text enables it.
		late_confrim_tv.setClickable(false);
		late_confrim_tv.setTextColor(Color.GRAY);
		// A record that already carries a reason is shown read-only: confirm is hidden and the
		// reason label shows the dictionary text for that code and no longer responds.
		if (!TextUtils.isEmpty(beanReason))
		{
			late_confrim_tv.setVisibility(View.GONE);
			late_reason1_tv.setText(Global.getDic().get(beanReason));
			late_reason1_tv.setEnabled(false);
		}

		// Late shows the actual punch range. A missing sign-out is shown as "缺卡" (missing punch),
		// while the sign-in time is read without a check.
		if ("Late".equals(kindSort))
		{
			if (normalAttBean.getSignOutTime() == null
					|| normalAttBean.getSignOutTime().isEmpty())
			{
				late_delay_tv.setText(normalAttBean.getSignInTime().substring(
						11, 16)
						+ " 至 缺卡");
			} else
			{
				late_delay_tv.setText(normalAttBean.getSignInTime().substring(
						11, 16)
						+ " 至 "
						+ normalAttBean.getSignOutTime().substring(11, 16));
			}
			title_tv.setText("迟到申诉");
			late_date_tv.setTextColor(Color.parseColor("#1B94CC"));
			early_time_tv.setText("迟到时长：");
			// Computes the late duration from shift start to sign-in, both as HH:mm. Commas are
			// removed before Integer.parseInt so a grouped number still parses.
			String lateTime = DateUtil.getLateTime(normalAttBean
					.getShiftStart().substring(11, 16), normalAttBean
					.getSignInTime().substring(11, 16));
			lateTime = lateTime.replace(",", "");
			// The value is read as minutes. Above 60 it is split into hours and minutes: 135
			// becomes "2小时15分". From 1 to 60 it is shown as is: 45 becomes "45分". At exactly 0 no
			// duration text is set.
			if (Integer.parseInt(lateTime) > 0)
			{
				if (Integer.parseInt(lateTime) > 60)
				{
					early_time_dec.setText(Integer.parseInt(lateTime) / 60
							+ "小时" + Integer.parseInt(lateTime) % 60 + "分");
				} else if (Integer.parseInt(lateTime) <= 60
						&& Integer.parseInt(lateTime) >= 0)
				{

					early_time_dec.setText(lateTime + "分");
				}
			} else if (Integer.parseInt(lateTime) < 0)
			{
				if (Integer.parseInt(lateTime) + 1440 > 60)
				{
					early_time_dec
							.setText((Integer.parseInt(lateTime) + 1440) / 60
									+ "小时"
									+ (Integer.parseInt(lateTime) + 1440) % 60
									+ "分");
				} else if (Integer.parseInt(lateTime) + 1440 <= 60
						&& Integer.parseInt(lateTime) + 1440 >= 0)
				{

					early_time_dec.setText(Integer.parseInt(lateTime) + 1440
							+ "分");
				}
			}

			// Only the Late and Early kinds show the duration row.
			line3.setVisibility(View.VISIBLE);

		} else if ("Early".equals(kindSort))
		{

			// Early mirrors Late with the roles swapped. A missing sign-in shows "缺卡", but the
			// sign-out time is read unconditionally, so Early records need one.
			if (normalAttBean.getSignInTime() == null
					|| normalAttBean.getSignInTime().isEmpty())
			{
				late_delay_tv.setText("缺卡 至 "
						+ normalAttBean.getSignOutTime().substring(11, 16));
			} else
			{
				late_delay_tv.setText(normalAttBean.getSignInTime().substring(
						11, 16)
						+ " 至 "
						+ normalAttBean.getSignOutTime().substring(11, 16));
			}
			title_tv.setText("早退申诉");
			late_date_tv.setTextColor(Color.parseColor("#EDA834"));
			early_time_tv.setText("早退时长：");
			// The early duration runs from sign-out to shift end and uses the same minute
			// formatting and midnight wrap as the late branch.
			String earlyTime = DateUtil.getLateTime(normalAttBean
					.getSignOutTime().substring(11, 16),
					normalAttBean.getShiftEnd().substring(11, 16));
			earlyTime = earlyTime.replace(",", "");
			if (Integer.parseInt(earlyTime) > 0)
			{
				if (Integer.parseInt(earlyTime) > 60)
				{

					early_time_dec.setText(Integer.parseInt(earlyTime) / 60
							+ "小时" + Integer.parseInt(earlyTime) % 60 + "分");
				} else if (Integer.parseInt(earlyTime) <= 60
						&& Integer.parseInt(earlyTime) >= 0)
				{

					early_time_dec.setText(earlyTime + "分");
				}
			} else if (Integer.parseInt(earlyTime) < 0)
			{
				if (Integer.parseInt(earlyTime) + 1440 > 60)
				{
					early_time_dec
							.setText((Integer.parseInt(earlyTime) + 1440) / 60
									+ "小时"
									+ (Integer.parseInt(earlyTime) + 1440) % 60
									+ "分");
				} else if (Integer.parseInt(earlyTime) + 1440 <= 60
						&& Integer.parseInt(earlyTime) + 1440 >= 0)
				{

					early_time_dec.setText(Integer.parseInt(earlyTime) + 1440
							+ "分");
				}
			}

			line3.setVisibility(View.VISIBLE);

		} else
		{

			// Absence label cases: both punches missing gives "缺勤", and one missing punch shows
			// that side as absent. When both punches exist, none of the three cases matches and
			// late_delay_tv keeps its layout text.
			if (TextUtils.isEmpty(normalAttBean.getSignInTime())
					&& TextUtils.isEmpty(normalAttBean.getSignOutTime()))
			{

				late_delay_tv.setText("缺勤");
			} else if (!TextUtils.isEmpty(normalAttBean.getSignInTime())
					&& TextUtils.isEmpty(normalAttBean.getSignOutTime()))
			{
				late_delay_tv.setText(normalAttBean.getSignInTime().substring(
						11, 16)
						+ "至   缺勤");
			} else if (TextUtils.isEmpty(normalAttBean.getSignInTime())
					&& !TextUtils.isEmpty(normalAttBean.getSignOutTime()))
			{
				late_delay_tv.setText("缺勤    至"
						+ normalAttBean.getSignOutTime().substring(11, 16));
			}

			title_tv.setText("缺勤申诉");
			late_date_tv.setTextColor(Color.parseColor("#EE4D55"));

			line3.setVisibility(View.GONE);
		}
		// Always shows the scheduled shift window, and late_date_tv shows only the two-digit day
		// of the work day, characters 8 to 10.
		sys_time_tv.setText(normalAttBean.getShiftStart().substring(11, 16)
				+ " 至 " + normalAttBean.getShiftEnd().substring(11, 16));
		late_date_tv.setText(normalAttBean.getWorkDay().substring(8, 10));
		// Every listener is attached at the end, after the labels have been filled.
		image_line.setOnClickListener(this);
		late_reason1_tv.setOnClickListener(this);
		late_confrim_tv.setOnClickListener(this);

		late_date_select.setOnClickListener(this);
		late_time_select.setOnClickListener(this);
		start_date_select.setOnClickListener(this);
		start_time_select.setOnClickListener(this);
		end_date_select.setOnClickListener(this);
		end_time_select.setOnClickListener(this);
	}

	/**
	 * 是否判断申述重复
	 */
	private void dealPut(final String kindSort, final String reason)
	{
		// Reset first so a check that failed earlier does not block this one.
		canConfrim = true;
		// The dialog stays visible until an error path here dismisses it or dealStatus finishes.
		mDialog.show();
		final List<Beans> beans = new ArrayList<Beans>();
		// The user key and session token both come from SharedPreferences and default to empty
		// strings when missing.
		String url = "https://www.attendance-app.example/mobile/approval/getRecordsByMonth/"
				+ SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		RequestParams entity = new RequestParams(url);
		entity.addQueryStringParameter("ouId", ouId);
		entity.addQueryStringParameter("month", month);
		entity.addHeader("token",
				SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

		// Asynchronous GET. The callbacks below decide whether the submission goes ahead.
		x.http().get(entity, new CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				try
				{
					JSONObject json = new JSONObject(result);
					JSONObject statusJson = json.getJSONObject("status");
					String code = statusJson.optString("code");
					// Status code "0" means success, "110" opens the token dialog from MyDialog,
					// and any other code shows a retry toast.
					if (code.equals("0"))
					{
						JSONArray jsonArray = json.getJSONArray("data");

						// Each entry is flattened into a Beans object: record fields come from
						// data[i].content.record, reason from content, and status and type from
						// the entry itself. optString yields "" for absent keys, while a missing
						// content or record object throws JSONException, which the catch below
						// only prints.
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject dataObj = (JSONObject) jsonArray.get(i);

							JSONObject jsonObj = dataObj
									.getJSONObject("content");
							JSONObject jsonrecOBJ = jsonObj
									.getJSONObject("record");
							Beans mBeans = new Beans();

							mBeans.setOuId(jsonrecOBJ.optString("ouId"));
							mBeans.setObjectId(jsonrecOBJ.optString("objectId"));
							mBeans.setShiftEnd(jsonrecOBJ.optString("shiftEnd"));
							mBeans.setShiftStart(jsonrecOBJ
									.optString("shiftStart"));
							mBeans.setSignInResult(jsonrecOBJ
									.optString("signInResult"));
							mBeans.setSignInTime(jsonrecOBJ
									.optString("signInTime"));
							mBeans.setSignOutResult(jsonrecOBJ
									.optString("signOutResult"));
							mBeans.setSignOutTime(jsonrecOBJ
									.optString("signOutTime"));
							mBeans.setUpdatedAt(jsonrecOBJ
									.optString("updatedAt"));
							mBeans.setWorkDay(jsonrecOBJ.optString("workDay"));
							mBeans.setStatus(dataObj.optString("status"));
							mBeans.setReason(jsonObj.optString("reason"));
							mBeans.setType(dataObj.optString("type"));
							beans.add(mBeans);
						}

						// Only entries for the same record id matter. A pending entry (status "0")
						// of the opposite type blocks the submission. Same-type entries are not
						// checked here.
						for (int i = 0; i < beans.size(); i++)
						{
							if (normalAttBean.getObjectId().equals(
									beans.get(i).getObjectId()))
							{

								if (kindSort.equals("Late")
										&& beans.get(i).getType()
												.equals("complaint_early")
										&& beans.get(i).getStatus().equals("0"))
								{
									Toast.makeText(weak.get(),
											"该班次的早退申诉尚未审批，请稍后重新提交!",
											Toast.LENGTH_SHORT).show();

									// canConfrim is reset at the start of each check, so a later
									// successful check after the conflict is resolved still calls
									// dealStatus.
									canConfrim = false;
									if (mDialog != null
											&& mDialog.isShowing())
									{
										mDialog.dismiss();
									}
									return;
								}

								else if (kindSort.equals("Early")
										&& beans.get(i).getType()
												.equals("complaint_late")
										&& beans.get(i).getStatus().equals("0"))
								{
									Toast.makeText(weak.get(),
											"该班次的迟到申诉尚未审批，请稍后重新提交!",
											Toast.LENGTH_SHORT).show();
									canConfrim = false;
									if (mDialog != null
											&& mDialog.isShowing())
									{
										mDialog.dismiss();
									}
									return;
								}
							}
						}

						// The loading dialog is deliberately left showing, because dealStatus
						// dismisses it when its own request ends.
						if (canConfrim)
						{
							dealStatus(kindSort, reason);
						}
					} else if (code.equals("110"))
					{
						if (mDialog != null && mDialog.isShowing())
						{
							mDialog.dismiss();
						}
						MyDialog.getTokenDialog(weak.get());
					} else
					{
						if (mDialog != null && mDialog.isShowing())
						{
							mDialog.dismiss();
						}
						Toast.makeText(weak.get(), "获取申诉记录失败，请稍后重试!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// Network failure shows a toast and closes the loading dialog. canConfrim is not
			// touched, since the next tap resets it.
			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Toast.makeText(weak.get(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT)
						.show();
				if (mDialog != null && mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}

			@Override
			public void onCancelled(CancelledException cex)
			{
				if (mDialog != null && mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}

			// Nothing is done here because every other callback already dismisses the loading
			// dialog itself.
			@Override
			public void onFinished()
			{
			}
		});

	}

	/**
	 * 申诉提交的接口
	 */
	private void dealStatus(String kind, String reasonCode)
	{
		// Posts the complaint for normalAttBean, sending the organisation unit and record id from
		// the record rather than the Intent's ouId.
		String url = "https://www.attendance-app.example/mobile/approval/addComplaint/"
				+ SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		RequestParams entity = new RequestParams(url);

		entity.addBodyParameter("organUnitId", normalAttBean.getOuId());
		// Late maps to complaint_late and Early to complaint_early. Any other kindSort is sent as
		// complaint_absence.
		if ("Late".equals(kind))
		{
			entity.addBodyParameter("type", "complaint_late");
		} else if ("Early".equals(kind))
		{
			entity.addBodyParameter("type", "complaint_early");
		} else
		{
			entity.addBodyParameter("type", "complaint_absence");
		}
		entity.addBodyParameter("recordId", normalAttBean.getObjectId());
		entity.addBodyParameter("reason", reasonCode);
		// The remark is always sent, even when the field is hidden, so text typed under an earlier
		// reason choice goes along too.
		entity.addBodyParameter("remark", et_reson.getText().toString());
		// changedTime carries the "yyyy-MM-dd HH:mm" value built in onClick only for Time_Changed,
		// and is empty otherwise.
		if (reasonCode.equals("Time_Changed"))
		{
			entity.addBodyParameter("changedTime", newTime);
		} else
		{
			entity.addBodyParameter("changedTime", "");
		}

		// The start and end fields are added only for Replenish, using the values onClick stored
		// just before dealPut.
		if (reasonCode.equals("Replenish"))
		{
			entity.addBodyParameter("startTime", starTime);
			entity.addBodyParameter("endTime", endTime);
		}

		entity.addHeader("token",
				SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

		x.http().post(entity, new CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				try
				{
					JSONObject json = new JSONObject(result);
					JSONObject statusJson = json.getJSONObject("status");
					String code = statusJson.optString("code");
					// On success the loading dialog closes and result code 6 with the row index is
					// returned before finishing, which lets the caller refresh that row.
					if ("0".equals(code))
					{
						Toast.makeText(weak.get(), "申诉成功!", Toast.LENGTH_SHORT)
								.show();
						if (mDialog != null && mDialog.isShowing())
						{
							mDialog.dismiss();
						}

						Intent intent = new Intent();
						intent.putExtra("index", index);
						setResult(6, intent);
						finish();
					} else if (code.equals("110"))
					{
						if (mDialog != null && mDialog.isShowing())
						{
							mDialog.dismiss();
						}
						MyDialog.getTokenDialog(weak.get());
					} else
					{
						if (mDialog != null && mDialog.isShowing())
						{
							mDialog.dismiss();
						}
						Toast.makeText(weak.get(), "申诉失败，请稍后重试!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Toast.makeText(weak.get(), "网络链接较慢，请检查网络", Toast.LENGTH_SHORT)
						.show();
				if (mDialog != null && mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}

			@Override
			public void onCancelled(CancelledException cex)
			{
				if (mDialog != null && mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}

			@Override
			public void onFinished()
			{
			}
		});

	}

	/**
	 * 日期选择
	 */
	private void showDateDialog(final TextView textView, String type)
	{
		// The picker opens on the shift date. The type argument is tested first, so the absence
		// pickers use shift start or shift end whatever kindSort is. An empty type falls back to
		// kindSort: Late uses shift start and Early uses shift end.
		String year = "", month = "", day = "";
		final Calendar calendar = Calendar.getInstance();
		if (type.equals("Absence_Start"))
		{
			year = normalAttBean.getShiftStart().substring(0, 4);
			month = normalAttBean.getShiftStart().substring(5, 7);
			day = normalAttBean.getShiftStart().substring(8, 10);

		} else if (type.equals("Absence_End"))
		{
			year = normalAttBean.getShiftEnd().substring(0, 4);
			month = normalAttBean.getShiftEnd().substring(5, 7);
			day = normalAttBean.getShiftEnd().substring(8, 10);
		} else if (kindSort.equals("Late"))
		{
			year = normalAttBean.getShiftStart().substring(0, 4);
			month = normalAttBean.getShiftStart().substring(5, 7);
			day = normalAttBean.getShiftStart().substring(8, 10);

		} else if (kindSort.equals("Early"))
		{
			year = normalAttBean.getShiftEnd().substring(0, 4);
			month = normalAttBean.getShiftEnd().substring(5, 7);
			day = normalAttBean.getShiftEnd().substring(8, 10);
		}

		// DatePickerDialog months are 0-based, so a stored month of "07" opens as 6, and the
		// listener adds 1 back.
		DatePickerDialog dpd = new DatePickerDialog(weak.get(),
				AlertDialog.THEME_HOLO_LIGHT,

				new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth)
					{
						// Zero-pads month and day so the text matches the record format: month
						// index 2 and day 5 give "yyyy-03-05". The DateUtil comparisons in onClick
						// depend on this layout.
						String str1 = "", str2 = "";
						if (monthOfYear + 1 >= 10)
						{
							str1 = (monthOfYear + 1) + "";
						} else
						{
							str1 = "0" + (monthOfYear + 1);
						}

						if (dayOfMonth >= 10)
						{
							str2 = dayOfMonth + "";
						} else
						{
							str2 = "0" + dayOfMonth;
						}

						textView.setText(year + "-" + str1 + "-" + str2);
						// Picking a date enables confirm, but onClick still checks that both date
						// and time are filled.
						late_confrim_tv.setClickable(true);
						late_confrim_tv.setTextColor(Color.WHITE);
					}

				},

				Integer.parseInt(year), Integer.parseInt(month) - 1,
				Integer.parseInt(day));

		// 显示date对话框
		dpd.show();
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		// The back control only finishes the screen, with no result set.
		case R.id.image_line:

			weak.get().finish();

			break;


		// Absence opens the Outside/Replenish/Other list, while Late and Early share the
		// Time_Changed/Outside/Other list.
		case R.id.late_reason1_tv:


			if ("Absence".equals(kindSort))
			{

				getAbsenceReason(
						(WheelViews) weak.get().findViewById(R.id.wheelviews),
						late_reason1_tv, weak.get()).show(
						late_reason1_tv);
			} else if ("Late".equals(kindSort))
			{

				getLateReason((WheelViews) weak.get().findViewById(
						R.id.wheelviews), late_reason1_tv, weak.get()).show(
						late_reason1_tv);
			} else if ("Early".equals(kindSort))
			{

				getLateReason((WheelViews) weak.get().findViewById(
						R.id.wheelviews), late_reason1_tv, weak.get()).show(
						late_reason1_tv);
			}
			break;

		// An empty type makes the pickers seed themselves from kindSort.
		case R.id.late_date_select:
			showDateDialog(late_date_select, "");
			break;
		case R.id.late_time_select:
			showTimeDialog(late_time_select, "");
			break;
		case R.id.late_confrim_tv:
			// The chosen reason is recognised by its displayed label, so the dictionary labels
			// must match these literals exactly for any branch to run.
			if (late_reason1_tv.getText().toString().equals(""))
			{
				Toast.makeText(weak.get(), "请选择原因!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The date and time are joined into "yyyy-MM-dd HH:mm". Going by its toasts, the code
			// reads compareCurrentDate's -1 as earlier and 1 as later.
			if (late_reason1_tv.getText().toString().equals("出勤时间改变"))
			{
				reason = "Time_Changed";

				if (TextUtils.isEmpty(late_date_select.getText().toString())
						|| TextUtils.isEmpty(late_time_select.getText()
								.toString()))
				{
					Toast.makeText(weak.get(), "请选择出勤时间!", Toast.LENGTH_SHORT)
							.show();
					return;
				} else
				{
					if (TextUtils.isEmpty(late_date_select.getText()
							.toString())
							|| TextUtils.isEmpty(late_time_select.getText()
									.toString()))
					{
						return;
					} else
					{
						String s = late_date_select.getText().toString() + " "
								+ late_time_select.getText().toString();
						// For Late, the new time must be before shift end. After sign-in it is
						// submitted directly. Before sign-in the user is warned that the record
						// would still count as late and must confirm. Any result matching neither
						// branch does nothing.
						if (kindSort.equals("Late"))
						{

							if (DateUtil.compareCurrentDate(s,
									normalAttBean.getShiftEnd()) == -1)
							{
								if (DateUtil.compareCurrentDate(s,
										normalAttBean.getSignInTime()) == 1
										&& DateUtil
												.compareCurrentDate(
														s,
														normalAttBean
																.getShiftEnd()) == -1)
								{
									// newTime is written just before dealPut, so dealStatus reads
									// the value from this tap.
									newTime = late_date_select.getText()
											.toString()
											+ " "
											+ late_time_select.getText()
													.toString();

									dealPut(kindSort, reason);
								} else if (DateUtil.compareCurrentDate(s,
										normalAttBean.getSignInTime()) == -1)
								{
									errorDialog = MyDialog
											.getChoiseDialog(weak.get(),
													"申诉时间早于实际签到时间，申诉通过后还是迟到了，确认要提交吗?");
									errorDialog
											.setConfirmClickListener(new OnSweetClickListener()
											{
												@Override
												public void onClick(
														SweetAlertDialog sDialog)
												{
													errorDialog.dismiss();
													newTime = late_date_select
															.getText()
															.toString()
															+ " "
															+ late_time_select
																	.getText()
																	.toString();
													dealPut(kindSort, reason);
												}
											});
									errorDialog
											.setCancelClickListener(new OnSweetClickListener()
											{
												@Override
												public void onClick(
														SweetAlertDialog sDialog)
												{
													errorDialog.dismiss();
												}
											});
									errorDialog.show();

								}

							} else
							{
								Toast.makeText(weak.get(), "申诉时间不能晚于班次结束时间!",
										Toast.LENGTH_SHORT).show();
							}
						} else if (kindSort.equals("Early"))
						{
							// Early is the mirror case. The time must be after shift start, is
							// submitted directly when before sign-out, and needs confirmation when
							// after sign-out.
							if (DateUtil.compareCurrentDate(s,
									normalAttBean.getShiftStart()) == 1)
							{
								if (DateUtil.compareCurrentDate(s,
										normalAttBean.getShiftStart()) == 1
										&& DateUtil.compareCurrentDate(s,
												normalAttBean.getSignOutTime()) == -1)
								{
									newTime = late_date_select.getText()
											.toString()
											+ " "
											+ late_time_select.getText()
													.toString();
									dealPut(kindSort, reason);
								} else if (DateUtil.compareCurrentDate(s,
										normalAttBean.getSignOutTime()) == 1)
								{
									errorDialog = MyDialog
											.getChoiseDialog(weak.get(),
													"申诉时间晚于实际签退时间，申诉通过后还是早退了，确认要提交吗?");
									errorDialog
											.setConfirmClickListener(new OnSweetClickListener()
											{
												@Override
												public void onClick(
														SweetAlertDialog sDialog)
												{
													errorDialog.dismiss();
													newTime = late_date_select
															.getText()
															.toString()
															+ " "
															+ late_time_select
																	.getText()
																	.toString();
													dealPut(kindSort, reason);
												}
											});
									errorDialog
											.setCancelClickListener(new OnSweetClickListener()
											{
												@Override
												public void onClick(
														SweetAlertDialog sDialog)
												{
													errorDialog.dismiss();
												}
											});
									errorDialog.show();
								}

							} else
							{
								Toast.makeText(weak.get(), "申诉时间不能早于班次开始时间!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			} else if (late_reason1_tv.getText().toString().equals("外勤"))
			{
				// Outside needs no extra input and goes straight to the duplicate check.
				reason = "Outside";
				dealPut(kindSort, reason);
			} else if (late_reason1_tv.getText().toString().equals("补签"))
			{
				reason = "Replenish";

				// All four start and end fields are required, and start must be earlier than end.
				// The local endTime here shadows the field, so the field is written through
				// this.endTime.
				if (TextUtils.isEmpty(start_date_select.getText().toString())
						|| TextUtils.isEmpty(start_time_select.getText()
								.toString())
						|| TextUtils.isEmpty(end_date_select.getText()
								.toString())
						|| TextUtils.isEmpty(end_time_select.getText()
								.toString()))
				{
					Toast.makeText(weak.get(), "请选择出勤时间!", Toast.LENGTH_SHORT)
							.show();
					return;
				} else
				{

					String first = start_date_select.getText().toString() + " "
							+ start_time_select.getText().toString();
					String endTime = end_date_select.getText().toString() + " "
							+ end_time_select.getText().toString();

					if (DateUtil.compareCurrentDate(first, endTime) == -1)
					{

						starTime = start_date_select.getText().toString()
								+ " " + start_time_select.getText().toString();

						this.endTime = end_date_select.getText().toString()
								+ " " + end_time_select.getText().toString();

						// A range equal to the shift window is submitted directly. Starting after
						// shift start or ending before shift end asks for confirmation. Any wider
						// range is submitted directly.
						if (starTime.equals(normalAttBean.getShiftStart())
								&& this.endTime.equals(normalAttBean
										.getShiftEnd()))
						{
							dealPut(kindSort, reason);
						} else
						{
							if (DateUtil.compareCurrentDate(starTime,
									normalAttBean.getShiftStart()) == 1
									|| DateUtil.compareCurrentDate(
											this.endTime,
											normalAttBean.getShiftEnd()) == -1)
							{
								errorDialog = MyDialog
										.getChoiseDialog(
												weak.get(),
												"补签开始时间晚于班次开始时间或补签结束时间早于班次结束时间，申诉通过后还是迟到或早退，确认要提交吗?");
								errorDialog
										.setConfirmClickListener(new OnSweetClickListener()
										{
											@Override
											public void onClick(
													SweetAlertDialog sDialog)
											{
												errorDialog.dismiss();
												dealPut(kindSort, reason);
											}
										});
								errorDialog
										.setCancelClickListener(new OnSweetClickListener()
										{
											@Override
											public void onClick(
													SweetAlertDialog sDialog)
											{
												errorDialog.dismiss();
											}
										});
								errorDialog.show();
							} else
							{
								dealPut(kindSort, reason);
							}
						}

					} else
					{
						Toast.makeText(weak.get(),
								"申诉开始时间不能晚于申诉结束时间，请重新选择!", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
			} else if (late_reason1_tv.getText().toString().equals("其他原因"))
			{
				// Other requires remark text that is not just whitespace.
				if (et_reson.getText().toString().trim().length() < 1)
				{
					Toast.makeText(weak.get(), "请填写申诉原因", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				reason = "Other";
				dealPut(kindSort, reason);
			}
			break;
		// These four pickers feed the Replenish range and seed from shift start or shift end by
		// their type.
		case R.id.start_date_select:
			showDateDialog(start_date_select, "Absence_Start");
			break;
		case R.id.start_time_select:
			showTimeDialog(start_time_select, "Absence_Start");
			break;
		case R.id.end_date_select:
			showDateDialog(end_date_select, "Absence_End");
			break;
		case R.id.end_time_select:
			showTimeDialog(end_time_select, "Absence_End");
			break;
		}
	}

	/**
	 * 时间选择
	 */
	private void showTimeDialog(final TextView textView, String type)
	{
		// Picks the initial hour and minute with the same type-then-kindSort rule as
		// showDateDialog, read from characters 11-13 and 14-16.
		String hour = "", minute = "";
		if (type.equals("Absence_Start"))
		{
			hour = normalAttBean.getShiftStart().substring(11, 13);
			minute = normalAttBean.getShiftStart().substring(14, 16);
		} else if (type.equals("Absence_End"))
		{
			hour = normalAttBean.getShiftEnd().substring(11, 13);
			minute = normalAttBean.getShiftEnd().substring(14, 16);
		} else if (kindSort.equals("Late"))
		{
			hour = normalAttBean.getShiftStart().substring(11, 13);
			minute = normalAttBean.getShiftStart().substring(14, 16);
		} else if (kindSort.equals("Early"))
		{
			hour = normalAttBean.getShiftEnd().substring(11, 13);
			minute = normalAttBean.getShiftEnd().substring(14, 16);
		}
		Calendar mCalendar = Calendar.getInstance();
		TimePickerDialog tpd = new TimePickerDialog(weak.get(),
				AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute)
					{
						// Builds a zero-padded 24-hour "HH:mm" string, so hour 9 and minute 5 give
						// "09:05", the form joined with the date in onClick.
						textView.setText(((hourOfDay < 10) ? ("0" + hourOfDay)
								: hourOfDay + "")
								+ ":"
								+ ((minute < 10) ? ("0" + minute) : minute
										+ ""));
						late_confrim_tv.setClickable(true);
						late_confrim_tv.setTextColor(Color.WHITE);
					}

				}, Integer.parseInt(hour), Integer.parseInt(minute), true);
		tpd.show();
	}

	/**
	 * The single wheel column is keyed "0", and onSure reads the selected item back from that same
	 * key.
	 */
	private WVPopWindows getLateReason(final WheelViews wheelViews,
			final TextView view, Context context)
	{

		Map<String, List<String>> wheelItem = new HashMap<String, List<String>>();
		List<String> list1 = new ArrayList<String>();
		list1.add(Global.getDic().get("Time_Changed"));// 出勤时间改变
		list1.add(Global.getDic().get("Outside"));// 外勤
		list1.add(Global.getDic().get("Other"));// 其他原因
		wheelItem.put("0", list1);
		WVPopWindows wheelViewsPopWin = new WVPopWindows.Build().create(context, wheelItem,
				new WVPopWindows.OnChangeListener()
				{
					@Override
					public void onSure(Map<String, Map<String, Object>> result)
					{
						String objectResult = result.get("0").get(
								WheelViews.ITEM).toString();

						// Time_Changed shows the picker row, clears earlier picks and disables
						// confirm until a date or time is chosen. The row label reads "晚到时间" for
						// Late and "早走时间" for Early.
						if (objectResult.equals("出勤时间改变"))
						{

							et_reson.setVisibility(View.GONE);
							late_line.setVisibility(View.VISIBLE);
							late_date_select.setText("");
							late_time_select.setText("");
							late_confrim_tv.setClickable(false);
							late_confrim_tv.setTextColor(Color.GRAY);
							if (kindSort.equals("Late"))
							{
								late_sort_tv.setText("晚到时间");
							} else if (kindSort.equals("Early"))
							{
								late_sort_tv.setText("早走时间");
							}

						} else if (objectResult.equals("其他原因"))
						{

							late_confrim_tv.setClickable(false);
							late_confrim_tv.setTextColor(Color.GRAY);

							et_reson.setVisibility(View.VISIBLE);
						} else
						{
							late_confrim_tv.setClickable(true);
							late_confrim_tv.setTextColor(Color.WHITE);
							et_reson.setVisibility(View.GONE);
							late_line.setVisibility(View.GONE);
						}
						// The label is set last, and onClick later matches this text to choose the
						// reason code.
						view.setText(objectResult);
					}
				}, 0);
		return wheelViewsPopWin;
	}

	/**
	 * Same wheel structure as getLateReason, but offering Outside, Replenish and Other for
	 * absences.
	 */
	private WVPopWindows getAbsenceReason(final WheelViews wheelViews,
			final TextView view, Context context)
	{

		Map<String, List<String>> wheelItem = new HashMap<String, List<String>>();
		List<String> list1 = new ArrayList<String>();
		list1.add(Global.getDic().get("Outside"));// 外勤
		list1.add(Global.getDic().get("Replenish"));// 补签
		list1.add(Global.getDic().get("Other"));// 其他原因
		wheelItem.put("0", list1);
		WVPopWindows wheelViewsPopWin = new WVPopWindows.Build().create(context, wheelItem,
				new WVPopWindows.OnChangeListener()
				{
					@Override
					public void onSure(Map<String, Map<String, Object>> result)
					{
						String objectResult = result.get("0").get(
								WheelViews.ITEM).toString();
						// Replenish shows both range rows, clears any earlier picks and disables
						// confirm until a picker sets a value.
						if (objectResult.equals("补签"))
						{

							absence_end_line.setVisibility(View.VISIBLE);

							et_reson.setVisibility(View.GONE);
							start_date_select.setText("");
							start_time_select.setText("");
							end_date_select.setText("");
							end_time_select.setText("");
							absence_start_line.setVisibility(View.VISIBLE);
							late_confrim_tv.setClickable(false);
							late_confrim_tv.setTextColor(Color.GRAY);
						} else if (objectResult.equals("其他原因"))
						{

							late_confrim_tv.setClickable(false);
							late_confrim_tv.setTextColor(Color.GRAY);
							et_reson.setVisibility(View.VISIBLE);
						} else
						{
							// Outside hides both range rows and the remark field and enables
							// confirm at once.
							absence_end_line.setVisibility(View.GONE);
							absence_start_line.setVisibility(View.GONE);
							et_reson.setVisibility(View.GONE);
							late_confrim_tv.setClickable(true);
							late_confrim_tv.setTextColor(Color.WHITE);
						}
						view.setText(objectResult);
					}
				}, 0);
		return wheelViewsPopWin;
	}

	/**
	 * 监听输入框的内容变化
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Any remark text enables confirm whatever reason is chosen, and clearing the text
		// disables it again. onClick still applies the reason's own checks.
		if (s.length() > 0)
		{
			late_confrim_tv.setClickable(true);
			late_confrim_tv.setTextColor(Color.WHITE);
		} else
		{
			late_confrim_tv.setClickable(false);
			late_confrim_tv.setTextColor(Color.GRAY);
		}
	}
}
