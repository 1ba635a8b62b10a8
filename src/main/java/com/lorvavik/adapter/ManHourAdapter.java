/*
 * Lists ManhourPojo entries, one row per entry, with the day of the month and the worked time. The
 * day, hours and minutes are each zero-padded to two digits and followed by unit labels. addItem
 * appends to the same list the caller passed in; as with any BaseAdapter, the caller must notify
 * the adapter before the list redraws.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.ManhourPojo;
import com.lorvavik.R;

import java.util.List;

public class ManHourAdapter extends BaseAdapter {
    private List<ManhourPojo> lists;
    private Context context;

    public ManHourAdapter(List<ManhourPojo> lists, Context context) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            OffWorkHolder holder = new OffWorkHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_manhour, null);
            holder.tv_dayOfMonth = (TextView) view.findViewById(R.id.tv_dayOfMonth);
            holder.tv_work_time = (TextView) view.findViewById(R.id.tv_work_time);
            view.setTag(holder);
        }
        OffWorkHolder holder = (OffWorkHolder) view.getTag();
        ManhourPojo pojo = lists.get(i);
        // Days below 10 get a leading zero, so day 7 shows as 07 and day 23 is left as it is.
        if (pojo.getDay()<10){
            holder.tv_dayOfMonth.setText("0"+pojo.getDay());
        }else {
            holder.tv_dayOfMonth.setText(pojo.getDay()+"");
        }
        // Hours and minutes are padded independently across four branches: 3 hours 5 minutes shows
        // as 03 and 05, and 12 hours 5 minutes shows as 12 and 05, each followed by its unit.
        if ((pojo.getHours()<10 && pojo.getMinutes()<10)){
            holder.tv_work_time.setText("0"+pojo.getHours()+"小时"+"0"+pojo.getMinutes()+"分钟");
        }else if (pojo.getHours()>=10 && pojo.getMinutes()<10){
            holder.tv_work_time.setText(pojo.getHours()+"小时"+"0"+pojo.getMinutes()+"分钟");
        }else if (pojo.getHours()<10 && pojo.getMinutes()>=10){
            holder.tv_work_time.setText("0"+pojo.getHours()+"小时"+pojo.getMinutes()+"分钟");
        }else {
            holder.tv_work_time.setText(pojo.getHours()+"小时"+pojo.getMinutes()+"分钟");
        }
        return view;
    }

    class OffWorkHolder {
        TextView tv_dayOfMonth;
        TextView tv_work_time;
    }
    /**
     * Appends to the list passed at construction, so the caller's list grows too; that list must
     * support add.
     */
    public void addItem(ManhourPojo pojo){
        lists.add(pojo);
    }
}
