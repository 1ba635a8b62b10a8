/*
 * Displays review records from ParsePojo as a vertical timeline in the apply_record_item layout.
 * Each row shows the review remark, with the reason in parentheses when there is one, and the
 * timestamp formatted by DateUtil.getNormalHour. The lines above and below each row's marker are
 * shown or hidden by the row's position, so the line starts at the first record and ends at the
 * last.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.ParsePojo;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;

import java.util.List;

public class SignRecordAdapter extends BaseAdapter {

    private Context context;
    private List<ParsePojo> lists;

    public SignRecordAdapter(Context context, List<ParsePojo> lists) {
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

    /**
     * Caches the row's message, time, marker and the two connector views, which are plain Views
     * toggled only by visibility.
     */
    class ExchangeHistoryHolder {
        TextView tv_apply_message_item, tv_apply_time_item;
        ImageView iv_apply_iscurrent;
        View line_above, line_below;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeHistoryHolder holder;

        if (convertView == null) {
            holder = new ExchangeHistoryHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.apply_record_item, null);
            holder.iv_apply_iscurrent = (ImageView) convertView
                    .findViewById(R.id.iv_apply_iscurrent);
            holder.tv_apply_message_item = (TextView) convertView
                    .findViewById(R.id.tv_apply_message_item);
            holder.tv_apply_time_item = (TextView) convertView
                    .findViewById(R.id.tv_apply_time_item);
            holder.line_above = convertView.findViewById(R.id.line_above);
            holder.line_below = convertView.findViewById(R.id.line_below);

            convertView.setTag(holder);
        } else {
            holder = (ExchangeHistoryHolder) convertView.getTag();
        }
        ParsePojo pojo = lists.get(position);

        // Only a null reason drops the suffix; an empty reason still appends "(原因：)" ("reason").
        // getReview() must not return null.
        if (pojo.getReview().getReason() != null) {
            holder.tv_apply_message_item.setText(pojo.getReview().getRemark() + "(原因：" + pojo.getReview().getReason() + ")");
        } else {
            holder.tv_apply_message_item.setText(pojo.getReview().getRemark());
        }
        String apply_time = pojo.getReview().getTimestamp();
        String apply_time_format = DateUtil.getNormalHour(apply_time);
        holder.tv_apply_time_item.setText(apply_time_format);

        // INVISIBLE keeps each line's space in the layout, so the marker stays in place whether or
        // not its lines show. With three records, position 0 shows only the lower line, 1 shows
        // both and 2 shows only the upper; a single record shows neither.
        if (1 == lists.size()) {
            holder.line_above.setVisibility(View.INVISIBLE);
            holder.line_below.setVisibility(View.INVISIBLE);
        } else {
            if (position == 0 && lists.size() > 1) {
                holder.line_above.setVisibility(View.INVISIBLE);
                holder.line_below.setVisibility(View.VISIBLE);
            } else if (lists.size() - 1 == position) {
                holder.line_above.setVisibility(View.VISIBLE);
                holder.line_below.setVisibility(View.INVISIBLE);
            } else {
                holder.line_above.setVisibility(View.VISIBLE);
                holder.line_below.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
