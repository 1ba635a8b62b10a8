/*
 * Binds absence records to rows from the desert_info_lv layout. The record's status code "0" to
 * "3" picks the status icon and decides whether the refusal section is shown. Only code "2" shows
 * that section, filled with the record's remark. The reason and the leave time come from the
 * record's nested content object. The creation date is the first ten characters of createdAt, and
 * the head image is set through PhotoUtil using the adapter's context as an Activity. The holder
 * caches all of the row's views so recycled rows skip repeated findViewById lookups.
 */
package com.lorvavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.DesertBean;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.PhotoUtil;

import java.util.List;

public class DesertListAdapter extends BaseAdapter {

	private Context context;
	private List<DesertBean> lists;
	private String avatar;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DesertListAdapter(List<DesertBean> lists, Context context,
			String avatar) {
		super();
		this.lists = lists;
		this.context = context;
		this.avatar = avatar;

		// The loader and the display options are fetched once here from ImageLoaderUtil and kept
		// in fields for the life of the adapter.
		imageLoader = ImageLoaderUtil.getLoader(context);
		options = ImageLoaderUtil.getOptions();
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
		DesertHolder holder = null;
		if (convertView == null) {
			// The layout is inflated before the holder is created. The holder's fields are then
			// filled from this new view and attached to it as its tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.desert_info_lv, null);

			holder = new DesertHolder();

			holder.desert_info_leave = (TextView) convertView
					.findViewById(R.id.desert_info_leave);
			holder.desert_info_name = (TextView) convertView
					.findViewById(R.id.desert_info_name);
			holder.desert_reason_tv = (TextView) convertView
					.findViewById(R.id.desert_reason_tv);
			holder.desert_askfor_leave = (TextView) convertView
					.findViewById(R.id.desert_askfor_leave);
			holder.refuse_reason_tv = (TextView) convertView
					.findViewById(R.id.refuse_reason_tv);
			holder.refuse_reason_tv_result = (TextView) convertView
					.findViewById(R.id.refuse_reason_tv_result);

			holder.emp_head_img = (ImageView) convertView
					.findViewById(R.id.emp_head_img);
			holder.status_image = (ImageView) convertView
					.findViewById(R.id.status_image);

			holder.refuse_reason = (LinearLayout) convertView
					.findViewById(R.id.refuse_reason);
			holder.rl_refuse_reason = (RelativeLayout) convertView
					.findViewById(R.id.rl_refuse_reason);
			holder.main_line = (RelativeLayout) convertView.findViewById(R.id.main_line);
			convertView.setTag(holder);
		}
		holder = (DesertHolder) convertView.getTag();

		// Every status branch sets the same four views: the icon, the white background, and the
		// visibility of the three refusal views. This lets a recycled row drop the refusal section
		// left over from an earlier "2" record.
		DesertBean bean = lists.get(position);
        //旷工预警中
        if ("0".equals(bean.getStatus())) {
            holder.status_image.setImageResource(R.mipmap.deserting);
			holder.main_line.setBackgroundColor(Color.WHITE);
            holder.rl_refuse_reason.setVisibility(View.GONE);
            holder.refuse_reason_tv_result.setVisibility(View.GONE);
            holder.refuse_reason.setVisibility(View.GONE);
        }
        //已旷工
        else if ("1".equals(bean.getStatus())) {
            holder.status_image.setImageResource(R.mipmap.deserted);
			holder.main_line.setBackgroundColor(Color.WHITE);
            holder.rl_refuse_reason.setVisibility(View.GONE);
            holder.refuse_reason_tv_result.setVisibility(View.GONE);
            holder.refuse_reason.setVisibility(View.GONE);
        }
        //旷工不成立
        else if ("2".equals(bean.getStatus())) {
            // Code "2" is the only case that makes the refusal label, its container and the result
            // text visible. The result text is filled from the bean's remark.
            holder.status_image.setImageResource(R.mipmap.undesert);
			holder.main_line.setBackgroundColor(Color.WHITE);
            holder.rl_refuse_reason.setVisibility(View.VISIBLE);
            holder.refuse_reason_tv_result.setVisibility(View.VISIBLE);
            holder.refuse_reason_tv_result.setText(bean.getRemark());
            holder.refuse_reason.setVisibility(View.VISIBLE);
        }
        //已补考勤
        else if ("3".equals(bean.getStatus())) {
            holder.status_image.setImageResource(R.mipmap.undone);
			holder.main_line.setBackgroundColor(Color.WHITE);
            holder.rl_refuse_reason.setVisibility(View.GONE);
            holder.refuse_reason_tv_result.setVisibility(View.GONE);
            holder.refuse_reason.setVisibility(View.GONE);
        }


		// getContent() must return a non-null object, because both the reason and the leave time
		// are read from it.
		holder.desert_reason_tv.setText(bean.getContent().getReason());
		holder.desert_info_name.setText(bean.getUserName());
		holder.desert_info_leave.setText(bean.getContent().getLeaveTime());
        // This keeps the first ten characters of createdAt, which is the date part of a
        // "YYYY-MM-DD HH:MM:SS" value. A shorter string throws StringIndexOutOfBoundsException.
        holder.desert_askfor_leave.setText(bean.getCreatedAt().substring(0,10));
		//头像
		PhotoUtil.setHeadImage(holder.emp_head_img,(Activity)context);
		return convertView;
	}

	class DesertHolder {

		TextView desert_info_leave;
		TextView desert_info_name;
		TextView desert_reason_tv;
		TextView desert_askfor_leave;
		TextView refuse_reason_tv;
		TextView refuse_reason_tv_result;

		ImageView emp_head_img;
		ImageView status_image;

		LinearLayout refuse_reason;
		RelativeLayout rl_refuse_reason;
		RelativeLayout main_line;
	}
}
