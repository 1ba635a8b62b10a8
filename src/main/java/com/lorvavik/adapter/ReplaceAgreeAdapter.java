/*
 * Shows a list of MeRepWorkPojo shifts whose replacement the other party has agreed to. It uses
 * shifts_gv, the same row layout as ShiftsAdapter. getView recycles rows through a ShiftsHolder
 * tag and fills in the date, the time range and a fixed status label.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.R;

import java.util.List;

public class ReplaceAgreeAdapter extends BaseAdapter {

    private List<MeRepWorkPojo> lists;
    private Context context;

    public ReplaceAgreeAdapter(List<MeRepWorkPojo> lists, Context context) {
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

    class ShiftsHolder {
        TextView re_day_tv, re_week_tv, re_delayed_tv, re_status_tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created with a freshly inflated row or read back from a recycled row's
        // tag, so the binding below runs the same either way.
        ShiftsHolder holder;

        if (convertView == null) {
            holder = new ShiftsHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shifts_gv, null);
            holder.re_day_tv = (TextView) convertView
                    .findViewById(R.id.re_day_tv);
            holder.re_week_tv = (TextView) convertView
                    .findViewById(R.id.re_week_tv);
            holder.re_delayed_tv = (TextView) convertView
                    .findViewById(R.id.re_delayed_tv);
            holder.re_status_tv = (TextView) convertView
                    .findViewById(R.id.re_status_tv);

            convertView.setTag(holder);
        } else {
            holder = (ShiftsHolder) convertView.getTag();
        }
        MeRepWorkPojo pojo = lists.get(position);
        // Assumes a shift date shaped like yyyy-MM-dd. Characters 0–6 give "yyyy-MM", which goes
        // into the week field, and characters 8–9 give "dd"; a shorter string throws
        // StringIndexOutOfBoundsException.
        String month = pojo.getShiftDate().substring(0, 7);
        holder.re_week_tv.setText(month);
        String day = pojo.getShiftDate().substring(8,10);
        holder.re_day_tv.setText(day);
        // The start and end times are joined as "start - end" with no formatting of their own.
        holder.re_delayed_tv.setText(pojo.getShiftStartTime()+ " - " +pojo.getShiftEndTime());
        // Every row gets the same label, 对方已同意 ("the other party has agreed"), with a fixed colour
        // and background. No status is read from the pojo.
        holder.re_status_tv.setText("对方已同意");
        holder.re_status_tv.setTextColor(Color.parseColor("#F79FAE"));
        holder.re_status_tv.setBackgroundResource(R.drawable.white_dra);

        return convertView;
    }
}
