/*
 * Shows comments as rows. Each row holds the consultant's name, the comment content, a time
 * string, and an optional reply block. The time text comes from passing the first 16 characters of
 * createdAt through three utility calls, the last of which also takes DateUtil.getSignCurrent().
 * The reply block is hidden when the reply is an empty string and shown with its text otherwise.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.Bean.CommentPojo;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.PingYinUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentPojo> lists;

	/**
	 * Note the argument order here, list first and context second, which differs from some of the
	 * other adapters.
	 */
	public CommentAdapter(List<CommentPojo> lists, Context context) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder = null;
		if (convertView == null) {
			holder = new CommentHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item, null);
			holder.tv_comment_info = (TextView) convertView
					.findViewById(R.id.tv_comment_info);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.tv_comment_replay = (TextView) convertView
					.findViewById(R.id.tv_comment_replay);
			holder.replay_line = (LinearLayout) convertView
					.findViewById(R.id.replay_line);

			convertView.setTag(holder);
		}

		holder = (CommentHolder) convertView.getTag();

		CommentPojo pojo = lists.get(position);

		holder.tv_user_name.setText(pojo.getConsultant());

		holder.tv_comment_info.setText(pojo.getContent());

		//日期转化
		String time = pojo.getCreatedAt().substring(0, 16);
		// createdAt must have at least 16 characters, or substring(0, 16) throws. For example, a
		// "YYYY-MM-DD HH:MM:SS" value is cut to "YYYY-MM-DD HH:MM" before it is converted. The
		// result of getNewTime is passed to getNewsHour, and that result, together with the
		// current value, goes to getComPartTime, whose return value is what the row shows.
		time = PingYinUtil.getNewTime(time);
		String hour = DateUtil.getNewsHour(time);
		String current = DateUtil.getSignCurrent();
		time  = ListUtil.getComPartTime(hour,current);
		holder.tv_comment_time.setText(time);

		//回复内容
		String reply = pojo.getReply();

		// The reply must not be null, because equals is called on it directly. Both branches set
		// the visibility so that a recycled row which showed a reply does not keep showing it for
		// a comment that has none.
		if (reply.equals("")) {
			holder.replay_line.setVisibility(View.GONE);
		} else {
			holder.replay_line.setVisibility(View.VISIBLE);
			holder.tv_comment_replay.setText(reply);
		}

		return convertView;
	}

	class CommentHolder {

		TextView tv_comment_info;
		TextView tv_user_name;
		TextView tv_comment_time;
		TextView tv_comment_replay;
		LinearLayout replay_line;

	}
}
