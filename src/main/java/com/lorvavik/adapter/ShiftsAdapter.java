/*
 * Renders a list of ShiftsDetailBean shifts in the shifts_gv layout, one row per shift with
 * weekday, day of month, time range and a status button. getView recycles rows through a
 * ShiftsHolder tag. It maps the bean's weekday code to a short Chinese day name and its status
 * code to a label and style. The style also depends on DateUtil.compareCurrentDate, which compares
 * the shift start (currentDay plus startTime) with the current time.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShiftsAdapter extends BaseAdapter {

    private List<ShiftsDetailBean> lists;
    private Context context;

    public ShiftsAdapter(List<ShiftsDetailBean> lists, Context context) {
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
        ShiftsDetailBean bean = lists.get(position);
        // Codes run from "0_Monday" to "5_Saturday", and any other value falls to 周日 (Sunday). A
        // null weekday throws NullPointerException at the first equals.
        if (bean.getWeekday().equals("0_Monday")) {
            holder.re_week_tv.setText("周一");
        } else if (bean.getWeekday().equals("1_Tuesday")) {
            holder.re_week_tv.setText("周二");
        } else if (bean.getWeekday().equals("2_Wednesday")) {
            holder.re_week_tv.setText("周三");
        } else if (bean.getWeekday().equals("3_Thursday")) {
            holder.re_week_tv.setText("周四");
        } else if (bean.getWeekday().equals("4_Friday")) {
            holder.re_week_tv.setText("周五");
        } else if (bean.getWeekday().equals("5_Saturday")) {
            holder.re_week_tv.setText("周六");
        } else {
            holder.re_week_tv.setText("周日");
        }
        // Takes characters 8–9 of currentDay, the day of month for a yyyy-MM-dd date. The same
        // currentDay is joined with startTime below to form the shift-start string for comparison.
        String day = bean.getCurrentDay().substring(8,10);
        holder.re_day_tv.setText(day);
        holder.re_delayed_tv.setText(bean.getStartTime() + " - " + bean.getEndTime());
        // Each status test has the form "literal".equals(status), so a null status does not throw
        // and reaches the final else branch.
        String status = bean.getStatus();
        // Statuses 1, 5, 6 and 9 show 找人替班 ("find a replacement"). When compareCurrentDate returns
        // -1, the button gets the re_pre_drag background and #CCCCCC text; otherwise it gets
        // re_pre_dra and #8ED397.
        if ("1".equals(status) || "5".equals(status) || "6".equals(status) || "9".equals(status)) {//找人替班
            holder.re_status_tv.setText("找人替班");
            // The current time is formatted as "yyyy-MM-dd HH:mm" on every call, using the
            // device's default locale and time zone. Only a result of exactly -1 selects the grey
            // style.
            if (-1 == DateUtil.compareCurrentDate(lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())))) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_dra);
                holder.re_status_tv.setTextColor(Color.parseColor("#8ED397"));
            }
        } else if ("0".equals(status)) {//撤销申请
            holder.re_status_tv.setText("撤销申请");
            if (-1 == DateUtil.compareCurrentDate(lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())))) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drar);
                holder.re_status_tv.setTextColor(Color.parseColor("#EFA91F"));
            }
        } else if ("3".equals(status)) {//找人替班
            holder.re_status_tv.setText("找人替班");
            if (-1 == DateUtil.compareCurrentDate(lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())))) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_dra);
                holder.re_status_tv.setTextColor(Color.parseColor("#8ED397"));
            }
        } else if ("2".equals(status) || "4".equals(status)) {//找人替班
            holder.re_status_tv.setText("找人替班");
            if (-1 == DateUtil.compareCurrentDate(lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())))) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_dra);
                holder.re_status_tv.setTextColor(Color.parseColor("#8ED397"));
            }
        } else {
            holder.re_status_tv.setText("找人替班");
            if (-1 == DateUtil.compareCurrentDate(lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())))) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_dra);
                holder.re_status_tv.setTextColor(Color.parseColor("#8ED397"));
            }
        }
        return convertView;
    }
}
