/*
 * Builds a full-screen popup holding a WheelViews selector with confirm and cancel labels, shown
 * from the bottom of the screen. The constructors are private, so the nested Build.create methods
 * are the only way to get one; they inflate the layout, wire the wheels and buttons, and return
 * the popup. As the wheels change, the latest selection map is stored in data_sure. Confirm
 * dismisses the popup and passes that map to OnChangeListener.onSure, or asks the wheels for their
 * current data if nothing has changed. Cancel, or a tap on the layout background, only dismisses.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.activity.ManhourRegActivity;

import java.util.List;
import java.util.Map;

/**
 * 创建连动的底部弹出窗口
 */
public class WVPopWindows extends PopupWindow {

	/**
	 * The text_sure and text_cancel fields are assigned only in Build.create, so setTextSize,
	 * setColor and setText need a popup built there.
	 */
	private TextView text_sure;
	private TextView text_cancel;
	/**
	 * Latest selection from the wheel listener; it stays null until the first change, and that
	 * null is what makes confirm fall back to getReturndata().
	 */
	private Map<String, Map<String, Object>> data_sure;
	private WheelViews wheelViews;

	/**
	 * Every constructor is private, so only the nested Build class can create instances.
	 */
	private WVPopWindows(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private WVPopWindows(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private WVPopWindows(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private WVPopWindows(int width, int height) {
		super(width, height);
	}

	private WVPopWindows(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	private WVPopWindows(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	private WVPopWindows(View contentView) {
		super(contentView);
	}

	/**
	 * Holds no state; each create call builds a new, independent popup.
	 */
	public static class Build {
		/**
		 * 创建popwindow
		 * 
		 * @param context
		 *            上下文
		 * @param mpItems
		 *            连动数据
		 * @param listener
		 *            数据监听 listener
		 * @param offset
		 *            wheelviews 的偏移量
		 * @return Popwindow
		 */
		public WVPopWindows create(Context context, Map<String, List<String>> mpItems, final OnChangeListener listener, final int offset) {
			// With a null parent the root's XML layout params are dropped, so the popup's size
			// comes only from the MATCH_PARENT arguments below.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_selector, null);
			final WVPopWindows wvPopWindows = new WVPopWindows(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Color 0 is a fully transparent ARGB value, so only the inflated layout's own drawing
			// shows.
			wvPopWindows.setBackgroundDrawable(new ColorDrawable(0));
			wvPopWindows.wheelViews = (WheelViews) layout.findViewById(R.id.wheelviews);
			wvPopWindows.wheelViews.setOffset(offset);
			// Passes 0 and 0 where the other create lets the caller pass firsttem and lastitem.
			wvPopWindows.wheelViews.setData(mpItems, 0, 0);
			// Every change overwrites data_sure with the newest map; the field argument is not
			// used.
			wvPopWindows.wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener() {
				@Override
				public void onDataChange(Map<String, Map<String, Object>> mps, String field) {
					wvPopWindows.data_sure = mps;
				}
			});
			wvPopWindows.setFocusable(true);
			wvPopWindows.setBackgroundDrawable(new ColorDrawable(0));
			wvPopWindows.setOutsideTouchable(true);
			wvPopWindows.text_sure = (TextView) layout.findViewById(R.id.tv_submit);
			wvPopWindows.text_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is dismissed before the listener runs, so the callback sees it
					// already closed.
					wvPopWindows.dismiss();
					if (wvPopWindows.data_sure == null)
						listener.onSure(wvPopWindows.wheelViews.getReturndata());
					else
						listener.onSure(wvPopWindows.data_sure);
				}
			});
			wvPopWindows.text_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
			wvPopWindows.text_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears a static flag on ManhourRegActivity; the confirm path leaves it
					// unchanged.
					ManhourRegActivity.changing = false;
					wvPopWindows.dismiss();
				}
			});
			// The layout fills the screen, so a tap anywhere its child views don't consume
			// dismisses the popup like cancel.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ManhourRegActivity.changing = false;
					wvPopWindows.dismiss();
				}
			});
			return wvPopWindows;

		}

		/**
		 * 创建popwindow
		 * 
		 * @param context
		 *            上下文
		 * @param mpItems
		 *            连动数据
		 * @param listener
		 *            数据监听 listener
		 * @param offset
		 *            wheelviews 的偏移量
		 * @return Popwindow
		 */
		public WVPopWindows create(Context context, Map<String, List<String>> mpItems, int firsttem, int lastitem, final OnChangeListener listener, final int offset) {
			// Same wiring as the other create, except that firsttem and lastitem go to setData and
			// neither dismiss path touches ManhourRegActivity.changing.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_selector, null);
			final WVPopWindows wvPopWindows = new WVPopWindows(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			wvPopWindows.setBackgroundDrawable(new ColorDrawable(0));
			wvPopWindows.wheelViews = (WheelViews) layout.findViewById(R.id.wheelviews);
			wvPopWindows.wheelViews.setOffset(offset);
			wvPopWindows.wheelViews.setData(mpItems, firsttem, lastitem);
			wvPopWindows.wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener() {
				@Override
				public void onDataChange(Map<String, Map<String, Object>> mps, String field) {
					wvPopWindows.data_sure = mps;
				}
			});
			wvPopWindows.setFocusable(true);
			wvPopWindows.setBackgroundDrawable(new ColorDrawable(0));
			wvPopWindows.setOutsideTouchable(true);
			wvPopWindows.text_sure = (TextView) layout.findViewById(R.id.tv_submit);
			wvPopWindows.text_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					wvPopWindows.dismiss();
					if (wvPopWindows.data_sure == null)
						listener.onSure(wvPopWindows.wheelViews.getReturndata());
					else
						listener.onSure(wvPopWindows.data_sure);
				}
			});
			wvPopWindows.text_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
			wvPopWindows.text_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					wvPopWindows.dismiss();
				}
			});
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					wvPopWindows.dismiss();
				}
			});
			return wvPopWindows;

		}
	}

	/**
	 * Applies the same size to both labels; it requires a popup from Build.create, because the
	 * labels are assigned there.
	 */
	public void setTextSize(float size) {
		text_cancel.setTextSize(size);
		text_sure.setTextSize(size);
	}

	public void setColor(int color) {
		text_cancel.setTextColor(color);
		text_sure.setTextColor(color);
	}

	public void setText(String cancel, String sure) {
		text_cancel.setText(cancel);
		text_sure.setText(sure);
	}

	/**
	 * The view s is used only to anchor the window; the popup is placed at the bottom with zero x
	 * and y offsets.
	 */
	public void show(View s) {
		this.showAtLocation(s, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * onSure is called once per confirm tap, after dismissal, with the map from WheelViews.
	 */
	public interface OnChangeListener {
		void onSure(Map<String, Map<String, Object>> data);
	}
}
