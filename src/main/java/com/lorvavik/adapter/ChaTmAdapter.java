/*
 * Binds a list of shift-change records to grid cells built from the shifts_gv layout. Each cell
 * shows two parts of the shift date, the start–end time range, and a status label. The holder
 * caches the cell's views together with the status label's original background, text colors and
 * text, read once right after inflation. Status "0" swaps in a drawable background, white text and
 * a fixed label; any other status puts the cached original look back.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.ChangeToMeBean;
import com.lorvavik.R;

import java.util.List;

public class ChaTmAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list itself rather than a copy, so edits to it show up once the adapter
	 * is told the data changed.
	 */
	private List<ChangeToMeBean> lists;

	public ChaTmAdapter(Context context,List<ChangeToMeBean> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChangeMeHolder holder = null;
		if (convertView == null) {
			holder = new ChangeMeHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shifts_gv, null);

			holder.re_day_tv = (TextView) convertView.findViewById(R.id.re_day_tv);
            holder.re_week_tv = (TextView) convertView.findViewById(R.id.re_week_tv);
            holder.re_delayed_tv = (TextView) convertView.findViewById(R.id.re_delayed_tv);
			holder.re_status_tv = (TextView) convertView.findViewById(R.id.re_status_tv);
			// The original style must be read here, before any binding changes it. Without this, a
			// recycled cell that last showed status "0" would keep that look when it is reused for
			// another status.
			holder.status_bg = holder.re_status_tv.getBackground();
			holder.status_color = holder.re_status_tv.getTextColors();
			holder.status_text = holder.re_status_tv.getText();

			convertView.setTag(holder);
		}
		holder = (ChangeMeHolder) convertView.getTag();

		ChangeToMeBean bean = lists.get(position);
		// Both substrings assume a shiftDate of at least ten characters in a fixed layout. For a
		// "YYYY-MM-DD" value, chars 0–6 give "YYYY-MM" and chars 8–9 give "DD". A shorter string
		// throws StringIndexOutOfBoundsException.
		String week = bean.getShiftDate().substring(0,7);
		holder.re_week_tv.setText(week);
		String days = bean.getShiftDate().substring(8,10);
		holder.re_day_tv.setText(days);
		holder.re_delayed_tv.setText(bean.getShiftStartTime()+" - "+bean.getShiftEndTime());

		//回复对方
		if("0".equals(bean.getStatus())){
			holder.re_status_tv.setBackgroundResource(R.drawable.re_wait_dra);
			holder.re_status_tv.setTextColor(Color.WHITE);
			holder.re_status_tv.setText("回复对方");
		} else {
			holder.re_status_tv.setBackgroundDrawable(holder.status_bg);
			holder.re_status_tv.setTextColor(holder.status_color);
			holder.re_status_tv.setText(holder.status_text);
		}

		return convertView;
	}

	class ChangeMeHolder {
		TextView re_week_tv;
		TextView re_day_tv;
		TextView re_status_tv;
		TextView re_delayed_tv;
		Drawable status_bg;
		ColorStateList status_color;
		CharSequence status_text;

	}
}
