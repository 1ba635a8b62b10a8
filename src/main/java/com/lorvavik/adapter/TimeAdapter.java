/*
 * Shows each string from a list as one row of the timer_adapter_item layout. Rows are recycled
 * through a TimerHoder tag, and the tag's single TextView receives the string unchanged.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.R;

import java.util.List;

public class TimeAdapter extends BaseAdapter {

    private List<String> strs;
    private Context context;

    public TimeAdapter(List<String> strs, Context context) {
        this.strs = strs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return strs.size();
    }

    @Override
    public Object getItem(int position) {
        return strs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when strings are added or removed.
        return position;
    }

    class TimerHoder {
        TextView tv_time_info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimerHoder hoder;

        // A row is inflated only when no recycled view is offered; otherwise its cached holder is
        // reused.
        if (convertView == null) {
            hoder = new TimerHoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.timer_adapter_item, null);
            hoder.tv_time_info = (TextView) convertView.findViewById(R.id.tv_time_info);
            convertView.setTag(hoder);
        } else {
            hoder = (TimerHoder) convertView.getTag();
        }
        String pojo = strs.get(position);
        hoder.tv_time_info.setText(pojo);
        return convertView;
    }
}
