/*
 * Lists SalaryItem entries as name/value pairs in the salary_info_item layout, recycling rows
 * through a SalaryHolder tag. Values that count as zero are drawn in grey and all others in black.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.SalaryItem;
import com.lorvavik.R;

import java.util.List;

public class SalaryAdapter extends BaseAdapter {
    private List<SalaryItem> lists;
    private Context context;

    public SalaryAdapter(List<SalaryItem> lists, Context context) {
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

    /**
     * Holds the name and value views of one row so they are looked up once per inflated row.
     */
    class SalaryHolder {
        TextView displayName_tv, itemValue_tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalaryHolder holder;

        if (convertView == null) {
            holder = new SalaryHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.salary_info_item, null);
            holder.displayName_tv = (TextView) convertView
                    .findViewById(R.id.displayName_tv);
            holder.itemValue_tv = (TextView) convertView
                    .findViewById(R.id.itemValue_tv);

            convertView.setTag(holder);
        } else {
            holder = (SalaryHolder) convertView.getTag();
        }
        SalaryItem item = lists.get(position);
        holder.displayName_tv.setText(item.getDisplayName());
        // Only the exact strings "0.00" and "0" count as zero, so "0.0" or "0.000" stays black,
        // and a null value throws NullPointerException. Both branches set a colour because a
        // recycled row keeps the colour of its previous item.
        if(item.getItemValue().equals("0.00")||item.getItemValue().equals("0")){
            holder.itemValue_tv.setTextColor(Color.parseColor("#999999"));
        }else{
            holder.itemValue_tv.setTextColor(Color.BLACK);
        }
        holder.itemValue_tv.setText(item.getItemValue());

        return convertView;
    }

}
