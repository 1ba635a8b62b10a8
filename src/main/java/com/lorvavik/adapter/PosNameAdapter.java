/*
 * Lists plain strings in a list view, drawing the entry equal to title in a teal color and every
 * other entry in dark gray. With the two-argument constructor title stays null, so no entry
 * matches it and all rows are gray.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.R;

import java.util.List;

//适配全部分类
public class PosNameAdapter extends BaseAdapter {

    private Context context;
    private List<String> lists;
    /**
     * Scratch field overwritten on every getView call; each row's own holder lives in that row's
     * tag.
     */
    private EmpHolder empHolder;
    private String title;

    public PosNameAdapter(Context context, List<String> lists, String title) {
        this.context = context;
        this.lists = lists;
        this.title = title;
    }

    public PosNameAdapter(Context context, List<String> lists) {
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
        if (convertView==null){
            empHolder = new EmpHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pos_name_item,null);
            empHolder.select_sort = (TextView) convertView.findViewById(R.id.select_sort);
            convertView.setTag(empHolder);
        }
        empHolder = (EmpHolder) convertView.getTag();

        empHolder.select_sort.setText(lists.get(position));
        // Every entry equal to title is highlighted, duplicates included; a null entry throws
        // NullPointerException here, because equals is called on it.
        if (lists.get(position).equals(title)) {
            // Both branches set a color, so a recycled row never keeps the previous entry's
            // highlight.
            empHolder.select_sort.setTextColor(Color.parseColor("#4FBEBE"));
        }else {
            empHolder.select_sort.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    class EmpHolder{
        private TextView select_sort;
    }
}
