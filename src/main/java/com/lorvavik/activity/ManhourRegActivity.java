/*
 * Lets a user view, record and clear daily working hours on a month calendar for the unit passed
 * in as ouId. Selecting a date stores it in currentYear, currentMonth and currentDay and calls
 * getManHourRecord. That response fills manHourList, confirm, lastConfirm, total and serverTime,
 * then always reaches handleServerTime, which checks the server date against the device date,
 * marks logged days and fills the hour and minute views. Recording goes through the wheel picker:
 * opening it sets the static changing flag, and the next non-empty minute text calls manHourLog.
 * Both manHourLog and clearHourLog refetch the month when they finish.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.lorvavik.Bean.ManhourPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.sweetalert.SweetAlertDialogCheck;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.TicketPainter;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ManhourRegActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private LinearLayout ll_back;
	private LinearLayout ll_check;
	private LinearLayout ll_work_time;
	private TextView tv_current_day;
	private RelativeLayout rl_work_time_change;
	private LinearLayout ll_today;
	private LinearLayout ll_next;
	private LinearLayout ll_next_disable;
	/**
	 * Month calendar whose selection drives every request; set to single selection with a default
	 * checked day.
	 */
	MonthCalendar miui10Calendar;
	private TextView tv_month;
	private TextView tv_work_hour;
	private TextView tv_work_minute;
	private TextView tv_logging;
	private TextView tv_clear;
	private TextView tv_total;
	/**
	 * Static, so it is shared by every instance. It is set when the wheel picker opens and cleared
	 * by the minute watcher just before it submits, so only picker-driven minute changes post a
	 * record.
	 */
	public static boolean changing = false;
	/**
	 * Date selected on the calendar, month 1-based; the fetch, log and clear requests all send
	 * these values.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private String ouId;
	/**
	 * Text of the hour and minute views, captured by the minute watcher and sent unchanged by
	 * manHourLog.
	 */
	private String hours;
	private String minutes;
	private SweetAlertDialog loadDialog;
	/**
	 * True until the first server-date check that matches; it gates the last-month reminder dialog
	 * and the first jump to today.
	 */
	boolean isFristTime;
	private ArrayList<ManhourPojo> manHourList;
	/**
	 * Device date at creation, month 1-based; it never changes afterwards and is compared with
	 * both the selection and the server date.
	 */
	private int yearOfToday;
	private int monthOfToday;
	private int dayOfToday;
	/**
	 * Month before creation; for example, created on 2024-01-03 gives 2023 and 12. It bounds the
	 * early-month edit window and is the month queried before opening the check screen.
	 */
	private int yearOfLastMonth;
	private int monthOfLastMonth;
	/**
	 * Values from the last fetch with status code 0; confirm and lastConfirm are the response's
	 * flags of those names, and total is shown in tv_total.
	 */
	private String serverTime;
	private boolean confirm;
	private boolean lastConfirm;
	private double total;
	/**
	 * Context for preferences, dialogs and toasts inside the network callbacks.
	 */
	private WeakReference<ManhourRegActivity> weak;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manhour_reg);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<>(this);
		Intent intent = getIntent();
		if (intent != null) {
			// ouId is read only here and sent with every request.
			ouId = intent.getStringExtra("ouId");
		}
		// initView must run first, because the listener registered in initData uses those views.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the selected month on every resume, including the first, so flags changed on
		// the check screen are picked up on return.
		getManHourRecord();

	}

	private void initView() {
		miui10Calendar = (MonthCalendar) findViewById(R.id.miui10Calendar);
		ll_work_time = (LinearLayout) findViewById(R.id.ll_work_time);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_current_day = (TextView) findViewById(R.id.tv_current_day);
		rl_work_time_change = (RelativeLayout) findViewById(R.id.rl_work_time_change);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		ll_next_disable = (LinearLayout) findViewById(R.id.ll_next_disable);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_today = (LinearLayout) findViewById(R.id.ll_today);
		tv_work_hour = (TextView) findViewById(R.id.tv_work_hour);
		tv_work_minute = (TextView) findViewById(R.id.tv_work_minute);
		tv_logging = (TextView) findViewById(R.id.tv_logging);
		tv_clear = (TextView) findViewById(R.id.tv_clear);

	}

	private void initData() {
		isFristTime = true;
		loadDialog= MyDialog.getLoadDialog(weak.get(), "正在加载");
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so it is shifted to the 1-based months used by the calendar
		// listener and the server.
		currentMonth++;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		yearOfToday = currentYear;
		monthOfToday = currentMonth;
		dayOfToday = currentDay;

		Calendar calendar2 = Calendar.getInstance();
		// Subtracting one month also rolls the year back in January.
		calendar2.add(Calendar.MONTH, -1);
		yearOfLastMonth = calendar2.get(Calendar.YEAR);
		monthOfLastMonth = calendar2.get(Calendar.MONTH);
		monthOfLastMonth++;
		manHourList = new ArrayList<>();

		miui10Calendar.setCheckMode(CheckModel.SINGLE_DEFAULT_CHECKED);

		// Runs on every page change or selection. It decides which controls are editable, keeps
		// the selection from passing today, and fetches the selected month.
		miui10Calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
			@Override
			public void onCalendarChange(BaseCalendar baseCalendar, int curYear, int curMonth, LocalDate localDate, DateChangeBehavior dateChangeBehavior) {
				tv_month.setText((curYear) + "年" + curMonth + "月");
				if (localDate != null) {
					currentYear = curYear;
					currentMonth = curMonth;
					currentDay = localDate.getDayOfMonth();
					// Days in the current month are always editable, and the next-month arrow is
					// swapped for its disabled copy.
					if (currentYear == yearOfToday && currentMonth == monthOfToday) {
						rl_work_time_change.setVisibility(View.VISIBLE);
						ll_next.setVisibility(View.GONE);
						ll_next_disable.setVisibility(View.VISIBLE);
						ll_work_time.setClickable(true);
					} else if (dayOfToday <= 4 && currentYear == yearOfLastMonth && currentMonth == monthOfLastMonth) {
						// confirm still holds the previously fetched month's flag at this point;
						// handleServerTime applies this rule again once the new month arrives.
						if (confirm) {
							ll_work_time.setClickable(false);
							rl_work_time_change.setVisibility(View.GONE);
						} else {
							ll_work_time.setClickable(true);
							rl_work_time_change.setVisibility(View.VISIBLE);
						}
						ll_next.setVisibility(View.VISIBLE);
						ll_next_disable.setVisibility(View.GONE);
					} else {
						rl_work_time_change.setVisibility(View.GONE);
						ll_next.setVisibility(View.VISIBLE);
						ll_next_disable.setVisibility(View.GONE);
					}
					if (currentYear == yearOfToday && currentMonth == monthOfToday && currentDay == dayOfToday) {
						ll_today.setVisibility(View.GONE);
					} else {
						ll_today.setVisibility(View.VISIBLE);
					}
					// A future selection jumps back to today, which fires this listener again with
					// today's date. A past or current date fetches its month and resets the editor
					// to the unlogged state until handleServerTime finds a record.
					if (currentYear > yearOfToday || (currentYear == yearOfToday && currentMonth > monthOfToday) || (currentYear == yearOfToday && currentMonth == monthOfToday && currentDay > dayOfToday)) {
						miui10Calendar.toToday();
					} else {
						getManHourRecord();
						tv_current_day.setText(localDate.toString("yyyy年MM月dd日"));
						tv_logging.setVisibility(View.VISIBLE);
						tv_clear.setVisibility(View.GONE);
						ll_work_time.setVisibility(View.GONE);
					}
				} else {
					// No selected day on this page, so the date label is cleared.
					tv_current_day.setText("");
				}
				Log.d("TAG", "setOnCalendarChangedListener:::" + curYear + "年" + curMonth + "月   当前页面选中 " + localDate);
			}
		});

	}

	private void initListener() {
		ll_back.setOnClickListener(this);
		ll_check.setOnClickListener(this);
		ll_work_time.setOnClickListener(this);
		tv_logging.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		// The minute view is the trigger for saving, so the hour text is read here as well.
		tv_work_minute.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is ignored; any non-empty value switches the page to the clear button
				// and captures both views.
				if (s.toString().length() > 0) {
					tv_logging.setVisibility(View.GONE);
					tv_clear.setVisibility(View.VISIBLE);
					hours = tv_work_hour.getText().toString();
					minutes = tv_work_minute.getText().toString();
					if (changing) {
						// Reset before posting, so later text changes, such as handleServerTime
						// filling the views, do not post again.
						changing = false;
						manHourLog();
					}

				}
			}
		});

		tv_current_day.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 上一个月
	 */
	public void lastMonth(View view) {
		miui10Calendar.toLastPager();

	}

	/**
	 * 下一个月
	 */
	public void nextMonth(View view) {
		miui10Calendar.toNextPager();

	}

	/**
	 * 跳转到当日
	 */
	public void currentDay(View view) {
		miui10Calendar.toToday();

	}

	/**
	 * Posts the picked hours and minutes for the selected day. The user id from preferences is
	 * appended to the path and the session token goes in a header. Code 0 shows the server's data
	 * message, code 110 opens the token dialog, and any other code only leads to the refresh.
	 */
	private void manHourLog() {
		if(loadDialog!=null){
			loadDialog.show();
		}
		String url = "https://www.attendance-app.example/mobile/attendanceRecord/recordWorkingHours/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		RequestParams params = new RequestParams(url);
		params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		params.addParameter("ouId", ouId);
		params.addParameter("year", currentYear);
		params.addParameter("month", currentMonth);
		params.addParameter("day", currentDay);
		params.addParameter("hours", hours);
		params.addParameter("minutes", minutes);
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					String code = status.optString("code");
					if (code.equals("0")) {
						String msg = jsonObject.optString("data");
						MyDialog.getConfirmRegDialog(ManhourRegActivity.this, msg + "").show();
					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(weak.get());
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
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
				getManHourRecord();
			}
		});

	}
	/**
	 * Deletes the record for the selected day, using the same identity, token and date parameters
	 * as manHourLog but without hours or minutes.
	 */
	private void clearHourLog() {
		if(loadDialog!=null){
			loadDialog.show();
		}
		String url = "https://www.attendance-app.example/mobile/attendanceRecord/workingHours/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		RequestParams params = new RequestParams(url);
		params.addParameter("ouId", ouId);
		params.addParameter("year", currentYear);
		params.addParameter("month", currentMonth);
		params.addParameter("day", currentDay);
		params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		LogUtil.i(params.toString());
		x.http().request(HttpMethod.DELETE, params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					String code = status.optString("code");
					// On success the editor returns to the unlogged state straight away; the
					// refetch in onFinished then redraws the calendar marks.
					if (code.equals("0")) {
						tv_logging.setVisibility(View.VISIBLE);
						tv_clear.setVisibility(View.GONE);
						ll_work_time.setVisibility(View.GONE);
						SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(ManhourRegActivity.this, "清除成功");
						confirmDialog.setConfirmText("知道了");
						confirmDialog.show();
					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(weak.get());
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
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
				getManHourRecord();
			}
		});

	}

	/**
	 * Fetches the selected month's records and flags, showing the loading dialog for the duration
	 * of the request.
	 */
	private void getManHourRecord() {
		if(loadDialog!=null){
			loadDialog.show();
		}
		String url = "https://www.attendance-app.example/mobile/attendanceRecord/workingHoursByMonth/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		RequestParams params = new RequestParams(url);
		params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		params.addParameter("ouId", ouId);
		params.addParameter("year", currentYear);
		params.addParameter("month", currentMonth);
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject statusObject = jsonObject.getJSONObject("status");
					String code = statusObject.optString("code");
					if (code.equals("0")) {
						JSONObject data = jsonObject.getJSONObject("data");
						serverTime = data.optString("serverTime");
						confirm = data.optBoolean("confirm");
						lastConfirm = data.optBoolean("lastConfirm");
						total=data.optDouble("total");
						JSONArray jsonArray = data.getJSONArray("list");
						// The list is cleared only after a code 0 response. On errors or other
						// codes, the previous list and flags stay and are redrawn.
						manHourList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							String json = ((JSONObject) jsonArray.get(i)).toString();
							ManhourPojo manhourPojo = (ManhourPojo) JsonUtil.fromJson(json, new TypeToken<ManhourPojo>() {
							}.getType());
							// Entries with both hours and minutes at or below zero are dropped and
							// get no mark; for example, 0 h 30 min is kept but 0 h 0 min is not.
							if (!(manhourPojo.getHours() <= 0 && manhourPojo.getMinutes() <= 0)) {
								manHourList.add(manhourPojo);
							}
						}
					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(weak.get());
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
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
				// Called even after errors; handleServerTime stops early only while no serverTime
				// has ever been received.
				handleServerTime();
			}
		});

	}

	/**
	 * Loads last month's total and opens the check screen only when it is positive.
	 */
	private void openCheckIfLastMonthLogged() {
		String url = "https://www.attendance-app.example/mobile/attendanceRecord/workingHoursByMonth/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		RequestParams params = new RequestParams(url);
		params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		params.addParameter("ouId", ouId);
		// Always queries the fixed previous month, not the selected one, and shows no loading
		// dialog.
		params.addParameter("year", yearOfLastMonth);
		params.addParameter("month", monthOfLastMonth);
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getJSONObject("status").optString("code");
					if (code.equals("0")) {
						// optDouble gives NaN when total is missing, and NaN fails the > 0 test,
						// so the prompt is shown.
						double lastTotal = jsonObject.getJSONObject("data").optDouble("total");
						if (lastTotal > 0) {
							Intent intent = new Intent(weak.get(), ManhourCheckActivity.class);
							intent.putExtra("ouId", ouId);
							startActivity(intent);
						} else {
							Toast.makeText(weak.get(), "请先登记上月工时", Toast.LENGTH_SHORT).show();
						}
					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(weak.get());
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

	private void handleServerTime() {
		// no server time has been received yet (e.g. the request failed)
		if (serverTime == null) {
			return;
		}
		try {
			// Any other format throws ParseException, which is only printed, so nothing on the
			// page is updated.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = format.parse(serverTime);
			Calendar serverCalendar = Calendar.getInstance();
			serverCalendar.setTime(date);
			int serverYear = serverCalendar.get(Calendar.YEAR);
			int serverMonth = serverCalendar.get(Calendar.MONTH) + 1;
			int serverDay = serverCalendar.get(Calendar.DAY_OF_MONTH);
			// Applies the early-month edit rule again with the confirm flag just fetched.
			if (dayOfToday <= 4 && currentYear == yearOfLastMonth && currentMonth == monthOfLastMonth) {
				if (confirm) {
					rl_work_time_change.setVisibility(View.GONE);
				} else {
					rl_work_time_change.setVisibility(View.VISIBLE);
				}
			}
			// The page is drawn only when the server date equals the device date taken at
			// creation; otherwise the dialog below closes the activity.
			if (serverYear == yearOfToday && serverMonth == monthOfToday && serverDay == dayOfToday) {
				// The check button and reminder appear only in the first four days while
				// lastConfirm is false.
				if (dayOfToday <= 4 && !lastConfirm && monthOfToday == serverMonth && yearOfToday == serverYear) {
					ll_check.setVisibility(View.VISIBLE);
					final SweetAlertDialogCheck reminder = MyDialog.getChoiseDialogCheck(weak.get(), "重要提醒", "涉及工资发放，请确认上月工时");
					reminder.setConfirmText("前往核对");
					reminder.setCancelText("稍后");
					reminder.setConfirmClickListener(new SweetAlertDialogCheck.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialogCheck dialog) {
							reminder.dismiss();
							// Checking requires a positive total for last month. A total of 0 shows
							// a prompt to record last month's hours first.
							openCheckIfLastMonthLogged();

						}
					});
					// The reminder is built on every pass but shown only on the first.
					if (isFristTime) {
						reminder.show();
					}
				} else {
					ll_check.setVisibility(View.GONE);
				}
				tv_total.setText(total+"");
				TicketPainter ticketPainter = new TicketPainter(weak.get(), miui10Calendar);
				Map<LocalDate, String> priceMap = new HashMap<>();
				// Each record becomes a year-month-day key marked with a check; for example, 2024,
				// 3 and 5 give the string 2024-3-5.
				for (int i = 0; i < manHourList.size(); i++) {
					String dateStr = manHourList.get(i).getYear() + "-" + manHourList.get(i).getMonth() + "-"
							+ manHourList.get(i).getDay();
					priceMap.put(new LocalDate(dateStr), "√");
					priceMap.put(new LocalDate(dateStr), "√");
				}
				ticketPainter.setPriceMap(priceMap);
				miui10Calendar.setCalendarPainter(ticketPainter);
				// The first jump to today fires the calendar listener, which fetches again; by
				// then isFristTime is false, so neither the reminder nor the jump repeats.
				if (isFristTime) {
					isFristTime = false;
					miui10Calendar.toToday();
				}
				if (manHourList != null && manHourList.size() > 0) {
					// Shows the record whose date equals the selected day. With no match, the
					// editor keeps the unlogged state set by the listener.
					for (ManhourPojo manhourPojo : manHourList) {
						if (manhourPojo.getYear() == currentYear && manhourPojo.getMonth() == currentMonth && manhourPojo.getDay() == currentDay) {
							tv_logging.setVisibility(View.GONE);
							tv_clear.setVisibility(View.VISIBLE);
							ll_work_time.setVisibility(View.VISIBLE);
							// Pads to two digits: 7 becomes 07 and 12 stays 12. Setting the minute
							// text triggers the minute watcher, which posts only if changing is
							// still set.
							if (manhourPojo.getHours() > 9) {
								tv_work_hour.setText(manhourPojo.getHours() + "");
							} else {
								tv_work_hour.setText("0" + manhourPojo.getHours());
							}
							if (manhourPojo.getMinutes() > 9) {
								tv_work_minute.setText(manhourPojo.getMinutes() + "");
							} else {
								tv_work_minute.setText("0" + manhourPojo.getMinutes());
							}
						}
					}
				}
			} else {
				// The activity is closed once the user confirms this dialog.
				MyDialog.getConfirmDialog(weak.get(), "当前手机系统时间与网络时间不符，请与网络时间同步").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						weak.get().finish();
					}
				}).show();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_check:
			openCheckIfLastMonthLogged();

			break;
		case R.id.ll_work_time:
		case R.id.tv_logging:
			// Set before the picker opens, so the minute text it writes posts the record.
			changing = true;
			WheelUtil.getHour((WheelViews) findViewById(R.id.wheelviews), tv_work_hour, tv_work_minute, this).show(v);
			break;
		case R.id.tv_clear:
			clearHourLog();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
