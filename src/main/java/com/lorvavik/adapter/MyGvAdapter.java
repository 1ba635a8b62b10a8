/*
 * Binds a list of strings to a grid, one month_grid_item cell per entry, showing the string in its
 * month_tv text view. Cells are recycled through a holder stored as each view's tag, so
 * findViewById runs only when a cell is first inflated.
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

public class MyGvAdapter extends BaseAdapter {

    private Context context;
    private List<String> lists;

    public MyGvAdapter(Context context,List<String> lists){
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
        MyGvHolder gvHolder;
        if(convertView == null){
            gvHolder = new MyGvHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.month_grid_item,null);
            gvHolder.month_tv = (TextView) convertView.findViewById(R.id.month_tv);
            convertView.setTag(gvHolder);
        }
        gvHolder = (MyGvHolder) convertView.getTag();
        gvHolder.month_tv.setText(lists.get(position));
        return convertView;
    }

    class MyGvHolder{
        TextView month_tv;
    }
}
