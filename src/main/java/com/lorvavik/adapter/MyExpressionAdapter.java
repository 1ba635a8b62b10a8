/*
 * Shows a list of plain strings, one text row per entry, and each row's header strip gets the same
 * default background.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;

import java.util.List;

public class MyExpressionAdapter extends BaseAdapter {
    private List<String> lists;
    private Context context;
    public MyExpressionAdapter(Context context, List<String> lists){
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

        // Child views are looked up only when a new row is inflated; recycled rows carry the
        // holder as their tag.
        if(convertView==null){
            LeaderHolder holder = new LeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_select_item, null);
            holder.head_line = (LinearLayout) convertView.findViewById(R.id.head_line);
            holder.tv_com_item = (TextView) convertView.findViewById(R.id.tv_com_item);
            convertView.setTag(holder);
        }
        String name_pojo = lists.get(position);
        LeaderHolder holder = (LeaderHolder) convertView.getTag();
        holder.tv_com_item.setText(name_pojo);

        // The background is set on every bind, so new and recycled rows alike show the default
        // drawable.
        holder.head_line.setBackgroundResource(R.drawable.week_grid_default);

        return convertView;
    }
    /**
     * Caches the header strip and the text view as the row's tag.
     */
    class LeaderHolder{
        LinearLayout head_line;
        TextView tv_com_item;
    }
}
