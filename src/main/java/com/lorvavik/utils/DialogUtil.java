/*
 * Shows Android date and time picker dialogs that take their starting value from a TextView and
 * write the picked value back into it as yyyy-MM-dd or HH:mm. Of the three date variants, one also
 * stores a compact yyyyMMdd string in SharedPreferences, one refuses dates after today, and one
 * refuses dates earlier than today plus a given number of days, using getDayofType and getFebDays
 * to handle month and year rollover. The static fields year, mon, day, hour and min hold each
 * picker's starting value, so each dialog method overwrites the ones it uses before it opens a
 * picker. doCreateDialog builds a themed Dialog sized relative to the screen, and an instance of
 * the class passes view clicks on to an OnDialogListener.
 */
package com.lorvavik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorvavik.R;

import java.util.Calendar;

/**
 * An instance can be set as the click listener on views inside a dialog's content, and each click
 * is handed to the OnDialogListener given to the constructor.
 */
public class DialogUtil implements View.OnClickListener {

	/**
	 * Shared by every call of the static dialog methods, and read only when a picker is
	 * constructed. The listeners get the picked values through their own parameters, which shadow
	 * these names.
	 */
	private static int year, mon, day, hour, min;
	/**
	 * Receives every click passed to onClick. A null listener is accepted here, but onClick calls
	 * it without a check.
	 */
	private final OnDialogListener mOnDialogListener;

	public DialogUtil(OnDialogListener mOnDialogListener) {
		this.mOnDialogListener = mOnDialogListener;
	}

	/**
	 * 时间选择--全部
	 */
	public static void showDateDialog(final TextView bdate, final Context context) {
		Calendar c = Calendar.getInstance();
		String date = bdate.getText().toString().trim();
		// Only text that splits on "-" into exactly three parts is parsed, for example
		// "1990-05-07" gives year 1990, mon 4 and day 7. A part that is not a number throws
		// NumberFormatException; any other text falls back to today.
		if (date != null && !date.isEmpty() && date.split("-").length == 3) {
			String[] strs = date.split("-");
			year = Integer.parseInt(strs[0]);
			// The picker counts months from 0, so the month from the text is lowered by one.
			mon = Integer.parseInt(strs[1]) - 1;
			day = Integer.parseInt(strs[2]);
		} else {
			year = c.get(Calendar.YEAR);
			mon = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		// The starting year, mon and day are read from the static fields now, when the dialog is
		// built.
		new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				final String stryear = year + "";
				// strmon is still the zero-based month. It is parsed back to an int and raised by
				// one before output, so this padding never reaches the text.
				final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
				final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
				String str = "";
				// Pads the one-based month to two digits. For example month 4, day 7 gives
				// "1990-05-07" on screen and "19900507" for storage, while month 11 gives
				// "1990-12-07" and "19901207".
				if (Integer.parseInt(strmon) + 1 < 10) {
					str = stryear + "0" + (Integer.parseInt(strmon) + 1) + strday + "";
					bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
				} else {
					str = stryear + (Integer.parseInt(strmon) + 1) + strday + "";
					bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
				}
				// Only this variant persists the choice: it stores the dash-free string under the
				// literal key "brithday".
				SharedPreferencesUtils.saveString(context, "brithday", str);
			}
		}, year, mon, day).show();
	}

	/**
	 * 时间选择--今天之前
	 */
	public static void showBeforeTodayDateDialog(final TextView bdate, final Context context) {
		// Today is captured once when the dialog opens, and the listener compares every pick
		// against that captured date.
		final Calendar c = Calendar.getInstance();
		String date = bdate.getText().toString().trim();
		if (date != null && !date.isEmpty() && date.split("-").length == 3) {
			String[] strs = date.split("-");
			year = Integer.parseInt(strs[0]);
			mon = Integer.parseInt(strs[1]) - 1;
			day = Integer.parseInt(strs[2]);
		} else {
			year = c.get(Calendar.YEAR);
			mon = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				final String stryear = year + "";
				final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
				final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
				String str = "";
				Log.i("DateDialog:year", year + "");
				Log.i("DateDialog:monthOfYear", month + "");
				Log.i("DateDialog:dayOfMonth", dayOfMonth + "");
				Log.i("DateDialog:yearc", c.get(Calendar.YEAR) + "");
				Log.i("DateDialog:monthOfYearc", c.get(Calendar.MONTH) + "");
				Log.i("DateDialog:dayOfMonthc", c.get(Calendar.DAY_OF_MONTH) + "");
				// Accepts a date in an earlier year, in an earlier month of this year, or in this
				// month up to and including today. For example, if today is March 15, March 15 is
				// accepted and March 16 is refused.
				if (year < c.get(Calendar.YEAR) || (year == c.get(Calendar.YEAR) && month < c.get(Calendar.MONTH))
						|| (year == c.get(Calendar.YEAR) && month == c.get(Calendar.MONTH)
								&& dayOfMonth <= c.get(Calendar.DAY_OF_MONTH))) {
					if (Integer.parseInt(strmon) + 1 < 10) {
						str = stryear + "0" + (Integer.parseInt(strmon) + 1) + strday + "";
						bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
					} else {
						str = stryear + (Integer.parseInt(strmon) + 1) + strday + "";
						bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
					}
				} else {
					// On refusal the text keeps its old value. This variant never writes to
					// SharedPreferences.
					Toast.makeText(context, "请选择今天或今天之前的日期", Toast.LENGTH_SHORT).show();
				}
			}
		}, year, mon, day).show();
	}

	/**
	 * 时间选择--今天之后
	 */
	public static void showFutureDateDialog(final TextView bdate, final int outtime, final Context context) {
		final Calendar c = Calendar.getInstance();
		String date = bdate.getText().toString().trim();
		// Unlike the other date methods, this check does not require three parts, so non-empty
		// text without two dashes throws ArrayIndexOutOfBoundsException at strs[1] or strs[2].
		if (date != null && !date.isEmpty()) {
			String[] strs = date.split("-");
			year = Integer.parseInt(strs[0]);
			mon = Integer.parseInt(strs[1]) - 1;
			day = Integer.parseInt(strs[2]);
			// The category from getDayofType decides whether the earliest allowed date stays in
			// this month, moves to next month, or moves to next January. It is computed from
			// today in c, the same date every check below measures from.
			int zale = getDayofType(c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), outtime);
			// Category 0 means the earliest allowed date is in this month. The pick is accepted in
			// a later year, in a later month, or in this month on a day at least today plus
			// outtime. For example, with today June 10 and outtime 3, June 13 and July 1 are
			// accepted but June 12 is refused.
			if (zale == 0) {
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR) || (year >= c.get(Calendar.YEAR) && month > c.get(Calendar.MONTH))
								|| (year >= c.get(Calendar.YEAR) && month >= c.get(Calendar.MONTH) && dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime)) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							// Refused picks leave the text unchanged and show a toast that names
							// outtime.
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon, day).show();
			} else if (zale == 1) {
				// Category 1: the threshold spills past a 31-day month into the next month, to day
				// today plus outtime minus 31. For example, January 29 with outtime 5 gives 34 -
				// 31 = 3, so February 3 or later is accepted.
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR)
								|| (year >= c.get(Calendar.YEAR) && month > c.get(Calendar.MONTH) + 1)
								|| (year >= c.get(Calendar.YEAR) && month >= c.get(Calendar.MONTH) + 1
										&& dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime - 31)) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon, day).show();
			} else if (zale == 2) {
				// Category 2 does the same after a 30-day month. For example, April 28 with
				// outtime 5 gives 33 - 30 = 3, so May 3 or later is accepted.
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR)
								|| (year >= c.get(Calendar.YEAR) && month > c.get(Calendar.MONTH) + 1)
								|| (year >= c.get(Calendar.YEAR) && month >= c.get(Calendar.MONTH) + 1
										&& dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime - 30)) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon, day).show();
			} else if (zale == 3) {
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						// Wraps after February, which has 28 days, or 29 in a leap year. For
						// example, in a common year February 26 with outtime 5 gives March 3.
						if (year > c.get(Calendar.YEAR)
								|| (year >= c.get(Calendar.YEAR) && month > c.get(Calendar.MONTH) + 1)
								|| (year >= c.get(Calendar.YEAR) && month >= c.get(Calendar.MONTH) + 1
										&& dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime - getFebDays())) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon, day).show();
			} else {
				// Any other category wraps past December into January of next year. Any later
				// year, or any month after January of next year, is accepted, and in January the
				// day must be at least today plus outtime minus 31. For example, December 30 with
				// outtime 5 needs January 4 or later.
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR) + 1 || (year >= c.get(Calendar.YEAR) + 1 && month > 0)
								|| (year >= c.get(Calendar.YEAR) + 1 && month >= 0
										&& dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime - 31)) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon, day).show();
			}
		} else {
			// With no text, the picker starts from today, and getDayofType below gets the same
			// today values that the listeners compare against.
			year = c.get(Calendar.YEAR);
			mon = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			int zale = getDayofType(mon, day, outtime);
			if (zale == 0) {
				// Unlike the branch above, each picker here opens on the earliest accepted date.
				// For example, June 10 with outtime 3 opens on June 13.
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR) || (year >= c.get(Calendar.YEAR) && month > c.get(Calendar.MONTH))
								|| (year >= c.get(Calendar.YEAR) && month >= c.get(Calendar.MONTH) && dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime)) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon, day + outtime).show();
			} else if (zale == 1) {
				// Opens in next month on day + outtime - 31. For example, January 29 with outtime
				// 5 opens on February 3.
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR)
								|| (year >= c.get(Calendar.YEAR) && month > c.get(Calendar.MONTH) + 1)
								|| (year >= c.get(Calendar.YEAR) && month >= c.get(Calendar.MONTH) + 1
										&& dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime - 31)) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon + 1, day + outtime - 31).show();
			} else if (zale == 2) {
				// Opens in next month on day + outtime - 30. For example, April 28 with outtime 5
				// opens on May 3.
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR)
								|| (year >= c.get(Calendar.YEAR) && month > c.get(Calendar.MONTH) + 1)
								|| (year >= c.get(Calendar.YEAR) && month >= c.get(Calendar.MONTH) + 1
										&& dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime - 30)) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon + 1, day + outtime - 30).show();
			} else if (zale == 3) {
				// Opens in March, on day + outtime minus February's length from getFebDays.
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR)
								|| (year >= c.get(Calendar.YEAR) && month > c.get(Calendar.MONTH) + 1)
								|| (year >= c.get(Calendar.YEAR) && month >= c.get(Calendar.MONTH) + 1
										&& dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime - getFebDays())) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year, mon + 1, day + outtime - getFebDays()).show();
			} else {
				// Opens in January of next year on day + outtime - 31. For example, December 30
				// with outtime 5 opens on January 4.
				new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (year > c.get(Calendar.YEAR) + 1 || (year >= c.get(Calendar.YEAR) + 1 && month > 0)
								|| (year >= c.get(Calendar.YEAR) + 1 && month >= 0
										&& dayOfMonth >= (c.get(Calendar.DAY_OF_MONTH)) + outtime - 31)) {
							final String stryear = year + "";
							final String strmon = month < 10 ? "0" + month + "" : "" + month + "";
							final String strday = dayOfMonth < 10 ? "0" + dayOfMonth + "" : "" + dayOfMonth + "";
							if (Integer.parseInt(strmon) + 1 < 10) {
								bdate.setText(stryear + "-0" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							} else {
								bdate.setText(stryear + "-" + (Integer.parseInt(strmon) + 1) + "-" + strday);
							}
						} else {
							Toast.makeText(context, "请选择" + outtime + "天之后的时间！", Toast.LENGTH_SHORT).show();
						}
					}
				}, year + 1, 0, day + outtime - 31).show();
			}
		}
	}

	/**
	 * 时间选择--时间
	 */
	public static void showTimeDialog(final TextView btime, final Context context) {
		// 得到当前的日期
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		String time = btime.getText().toString().trim();
		// Non-empty text is split on ":" into hour and minute, for example "08:05" gives 8 and 5.
		// Text without a colon throws ArrayIndexOutOfBoundsException, and parts that are not
		// numbers throw NumberFormatException.
		if (time != null && !time.isEmpty()) {
			String[] strs = time.split(":");
			hour = Integer.parseInt(strs[0]);
			min = Integer.parseInt(strs[1]);
		} else {
			hour = c.get(Calendar.HOUR_OF_DAY);
			min = c.get(Calendar.MINUTE);
		}
		// The final true shows the picker in 24-hour mode, which matches the HH:mm text written
		// back.
		new TimePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Pads both parts to two digits, so hour 8 and minute 5 become "08:05".
				final String strhour = hourOfDay < 10 ? "0" + hourOfDay + "" : "" + hourOfDay + "";
				final String strminute = minute < 10 ? "0" + minute + "" : "" + minute + "";
				btime.setText(strhour + ":" + strminute);
			};
		}, hour, min, true).show();
	}

	/**
	 * 创建对话框
	 */
	public static Dialog doCreateDialog(Context context, View view, final int gravity, final int width, final int height) {
		// The style resource gives the dialog its theme, and the caller's view becomes its whole
		// content.
		Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
		dialog.setContentView(view);

		// The screen size comes from the display of the Activity's window manager, so context has
		// to be an Activity, or the cast throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		// width and height are margins taken off the screen size, not sizes. For example, a
		// 1080-pixel-wide screen with width 100 gives a 980-pixel dialog. A height of 0 leaves the
		// window's own height unchanged.
		lay.width = (dm.widthPixels - width);
		if (height != 0)
			lay.height = dm.heightPixels - height;

		// The changed width and height take effect only once the attributes are set back on the
		// window.
		dialog.getWindow().setAttributes(lay);
		dialog.getWindow().setGravity(gravity);
		dialog.getWindow().setWindowAnimations(R.style.mystyle);
		// The dialog can be dismissed by touching outside it or by pressing Back.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		mOnDialogListener.onDialogClick(v);
	}

	/**
	 * Implemented by the caller to receive clicks that a DialogUtil instance hands on.
	 */
	public static interface OnDialogListener {
		public void onDialogClick(View v);
	}

	/**
	 * 日期加上偏移天数后是否跨月：0 不跨月，1 跨31天的月，2 跨30天的月，3 跨2月，4 跨年
	 */
	private static int getDayofType(int month, int day, int outdate) {
		// Returns 0 when day + outdate stays inside the month. Otherwise it returns 1 for a 31-day
		// month other than December, 2 for a 30-day month, 3 for February and 4 for December,
		// which is the value showFutureDateDialog switches on. For example, month 3 (April), day
		// 28 and outdate 5 give 33 > 30, so the result is 2.
		int day_end = 0;
		// month is zero-based as Calendar gives it, hence the +1. A value outside 0 to 11 falls to
		// default and returns 0.
		switch (month + 1) {
		case 1:
			if (day + outdate > 31) {
				day_end = 1;
			}
			break;
		case 2:
			// February is treated as 28 days long, or 29 in a leap year.
			if (day + outdate > getFebDays()) {
				day_end = 3;
			}
			break;
		case 3:
			if (day + outdate > 31) {
				day_end = 1;
			}
			break;
		case 4:
			if (day + outdate > 30) {
				day_end = 2;
			}
			break;
		case 5:
			if (day + outdate > 31) {
				day_end = 1;
			}
			break;
		case 6:
			if (day + outdate > 30) {
				day_end = 2;
			}
			break;
		case 7:
			if (day + outdate > 31) {
				day_end = 1;
			}
			break;
		case 8:
			if (day + outdate > 31) {
				day_end = 1;
			}
			break;
		case 9:
			if (day + outdate > 30) {
				day_end = 2;
			}
			break;
		case 10:
			if (day + outdate > 31) {
				day_end = 1;
			}
			break;
		case 11:
			if (day + outdate > 30) {
				day_end = 2;
			}
			break;
		case 12:
			if (day + outdate > 31) {
				day_end = 4;
			}
			break;
		default:
			break;
		}
		return day_end;
	}

	/**
	 * Uses the current year, not the year of the picked date. It applies the Gregorian rule: years
	 * divisible by 4 but not by 100, or divisible by 400, are leap years, so 2000 gives 29 and
	 * 1900 gives 28.
	 */
	private static int getFebDays() {
		int y = Calendar.getInstance().get(Calendar.YEAR);
		return ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) ? 29 : 28;
	}

}
