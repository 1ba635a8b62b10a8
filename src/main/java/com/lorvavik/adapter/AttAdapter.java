/*
 * Shows one attendance record per row from a list of NormalAttBean: the day of the month, the
 * shift hours and the sign-in and sign-out times, all cut out of strings at fixed character
 * positions. Each row caches its child views in an AttHolder kept in the view's tag. When either
 * shift bound is missing, the row shows a fixed warning instead of times.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;

import java.util.List;

public class AttAdapter extends BaseAdapter{
    private Context context;
    private  List<NormalAttBean> lists;
    private String kindSort;

    public AttAdapter(List<NormalAttBean> lists, Context context, String kindSort) {

        this.lists = lists;
        this.context = context;
        this.kindSort = kindSort;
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A holder is built only for a new view; recycled views already carry one in their tag,
        // which is read back below in both cases.
        if (view == null) {
            AttHolder holder = new AttHolder();
            view = LayoutInflater.from(context).inflate(R.layout.att_holder_item,null);
            holder.att_dec= (TextView) view.findViewById(R.id.att_dec);//打卡时间
            holder.delay_time=(TextView) view.findViewById(R.id.delay_time);//工作时间
            holder.date_tv=(TextView) view.findViewById(R.id.date_tv);//日期
            holder.appeal_line=(LinearLayout) view.findViewById(R.id.appeal_line);
            holder.status_tv=(TextView) view.findViewById(R.id.status_tv);
            view.setTag(holder);

        }


        NormalAttBean NormalAttBean = lists.get(i);
        AttHolder holder = (AttHolder) view.getTag();

        // Takes the characters at indices 8 and 9 of the work day, so getWorkDay() must be
        // non-null and at least ten characters long.
        holder.date_tv.setText(NormalAttBean.getWorkDay().substring(8,10));

        // The appeal row is hidden for every record.
        holder.appeal_line.setVisibility(View.GONE);

        // Times are shown only when both shift start and shift end are non-empty. substring(11,16)
        // takes five characters starting at index 11.
        if ((NormalAttBean.getShiftStart()!=null && !NormalAttBean.getShiftStart().isEmpty()) && (NormalAttBean.getShiftEnd()!=null && !NormalAttBean.getShiftEnd().isEmpty())){
            holder.delay_time.setText("工作时间： "+NormalAttBean.getShiftStart().substring(11,16)+" - "+NormalAttBean.getShiftEnd().substring(11,16));
            holder.att_dec.setText("打卡时间： "+time(NormalAttBean.getSignInTime())+" - "+time(NormalAttBean.getSignOutTime()));
        } else {
            // Both text views are overwritten in this branch too, so a recycled row does not keep
            // another record's times.
            holder.delay_time.setText("");
            holder.att_dec.setText("考勤异常，请联系店铺负责人");
        }


        return view;
    }

    // A side that was not signed (absence, or a shift of today still to come) shows 缺卡.
    private static String time(String signTime) {
        // signTime must be non-null. A string shorter than 16 characters counts as unsigned;
        // otherwise the five characters at indices 11 to 15 are returned.
        return signTime.length() < 16 ? "缺卡" : signTime.substring(11, 16);
    }

    /**
     * Child views of one row, cached through the row's tag.
     */
    class AttHolder{
         TextView att_dec,delay_time,date_tv,status_tv;
        LinearLayout appeal_line;

    }
}
