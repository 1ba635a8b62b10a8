/*
 * Lists ShiftsPojo shifts as cells that each show the shift's start and end time. A shift's
 * isClick flag switches its cell between a highlighted background with white text and a default
 * background with grey text. Child views are cached in an AttendHolder held in the view's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.Bean.ShiftsPojo;
import com.lorvavik.R;

import java.util.List;

public class AttendAdapter extends BaseAdapter{
    private Context context;
    /**
     * Overwritten on every bind, so it refers only to the cell bound most recently.
     */
    private AttendHolder holder = null;
    private  List<ShiftsPojo> lists;

    public AttendAdapter(List<ShiftsPojo> lists, Context context) {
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
        // An empty list inflates a separate placeholder layout, and no holder is attached to it.
        if (lists.size() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.att_null_line, null);
        }else {
            if (view == null) {
                holder = new AttendHolder();
                view = LayoutInflater.from(context).inflate(R.layout.grid_attend_item, null);
                holder.head_line = (LinearLayout) view.findViewById(R.id.head_line);
                holder.tv_work_time =(TextView)view.findViewById(R.id.tv_work_time);
                view.setTag(holder);
            }
            holder = (AttendHolder) view.getTag();
            ShiftsPojo shiftsPojo = lists.get(i);
            // Start and end are joined as "start - end" from whatever strings the pojo holds.
            holder.tv_work_time.setText(shiftsPojo.getStartTime() + " - " + shiftsPojo.getEndTime());

            // Each branch sets both the background and the text colour, so a recycled cell never
            // keeps the selection look of another shift.
            if (!shiftsPojo.isClick()) {
                holder.head_line.setBackgroundResource(R.drawable.week_grid_default);
                holder.tv_work_time.setTextColor(Color.parseColor("#666666"));
            } else {
                holder.head_line.setBackgroundResource(R.drawable.week_grid);
                holder.tv_work_time.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        return view;
    }
    class AttendHolder{
        LinearLayout head_line;
        TextView tv_work_time;
    }
}
