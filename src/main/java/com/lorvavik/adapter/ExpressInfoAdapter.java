/*
 * Binds each record's status text and time text into the two TextViews of the express_info_item
 * layout. A holder stored as the view's tag keeps findViewById calls to the first inflation of
 * each view.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.ExpressInfoPojo;
import com.lorvavik.R;

import java.util.List;

public class ExpressInfoAdapter extends BaseAdapter {

	private Context context;
	private List<ExpressInfoPojo> lists;

	/**
	 * The caller's list is kept as is, not copied; changes to it appear once the adapter is told
	 * its data changed.
	 */
	public ExpressInfoAdapter(List<ExpressInfoPojo> lists, Context context) {
		super();
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	/**
	 * Ids are positions, not values taken from the record, so they are only stable while the list
	 * is left unchanged.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpressInfoHolder holder = null;
		if (convertView == null) {
			holder = new ExpressInfoHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.express_info_item, null);
			holder.tv_express_status = (TextView) convertView
					.findViewById(R.id.tv_express_status);
			holder.tv_express_time = (TextView) convertView
					.findViewById(R.id.tv_express_time);

			convertView.setTag(holder);
		}
		holder = (ExpressInfoHolder) convertView.getTag();

		// The record is read fresh on each call, and both fields are overwritten, so recycled
		// views never keep older text.
		ExpressInfoPojo pojo = lists.get(position);
		// The status and time strings are shown exactly as stored, with no formatting.
		holder.tv_express_status.setText(pojo.getStatus());
		holder.tv_express_time.setText(pojo.getTime());
		return convertView;
	}

	class ExpressInfoHolder {
		TextView tv_express_status;
		TextView tv_express_time;
	}
}
