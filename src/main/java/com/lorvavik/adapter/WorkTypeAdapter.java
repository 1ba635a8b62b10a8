/*
 * Shows a list of key strings as text rows in work_type_item, displaying for each key the value
 * Global.getDic() returns rather than the key itself.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.config.Global;

import java.util.List;

public class WorkTypeAdapter extends BaseAdapter {

    private Context context;
    private List<String> lists;

    public WorkTypeAdapter(List<String> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A holder is built only for newly inflated rows; recycled rows carry theirs in the tag.
        if (convertView == null) {
            AttHolder holder = new AttHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.work_type_item, null);
            holder.tv_work_type_item = (TextView) convertView.findViewById(R.id.tv_work_type_item);

            convertView.setTag(holder);
        }

        // The list holds lookup keys, and getItem returns the key, not the displayed text.
        String s = Global.getDic().get(lists.get(i));

        AttHolder attHolder = (AttHolder) convertView.getTag();
        attHolder.tv_work_type_item.setText(s);

        return convertView;
    }

    class AttHolder {
        TextView tv_work_type_item;
    }
}
