/*
 * Shows each record's name in the single TextView of the exp_info_item layout. A holder cached in
 * the view's tag avoids a fresh lookup when views are recycled.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.ExpPojo;
import com.lorvavik.R;

import java.util.List;

public class ExpInfoAdapter extends BaseAdapter {

	private Context context;
	private List<ExpPojo> lists;

	public ExpInfoAdapter(List<ExpPojo> lists, Context context) {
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
	 * The item id is simply the position, so ids move with their items whenever the list is
	 * reordered or changed.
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
					R.layout.exp_info_item, null);
			holder.tv_exp_name = (TextView) convertView
					.findViewById(R.id.tv_exp_name);

			convertView.setTag(holder);
		}
		// This cast works for both new and recycled views, because every view this adapter
		// inflates gets a holder as its tag.
		holder = (ExpressInfoHolder) convertView.getTag();

		ExpPojo pojo = lists.get(position);
		// The name is set on every bind, overwriting whatever a recycled view showed before.
		holder.tv_exp_name.setText(pojo.getName());
		return convertView;
	}

	class ExpressInfoHolder {
		TextView tv_exp_name;
	}
}
