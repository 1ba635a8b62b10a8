/*
 * Lists leave and absence applications as off_work_item rows showing start, end, length, reason
 * and an approval state. kindStr, fixed at construction, chooses how times are shown: "offWork"
 * shows dates only with a length in days, and any other value shows month, day and clock time with
 * a length in hours. The status string selects the state icon and whether the remark row is shown.
 * addItem appends to the backing list.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.Bean.OffWorkPojo;
import com.lorvavik.R;

import java.util.List;

/**
 * Description : 我的申请的请假、缺勤适配器<br>
 */
public class OffWorkAdapter extends BaseAdapter {

    private Context context;
    private List<OffWorkPojo> lists;
    /**
     * Compared with "offWork" in getView. Any other value, including null, selects the hour-based
     * format.
     */
    private String kindStr;

    public OffWorkAdapter(List<OffWorkPojo> lists, Context context,String kindStr) {
        this.lists = lists;
        this.context = context;
        this.kindStr = kindStr;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    public void addItem(OffWorkPojo offWork){
        // Appends to the list passed to the constructor, so the caller's reference sees the new
        // entry too.
        lists.add(offWork);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OffWorkHolder holder = null;
        if(convertView == null){
            holder = new OffWorkHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.off_work_item,null);
            holder.status_image = (ImageView) convertView.findViewById(R.id.status_image);
            holder.start_time = (TextView) convertView.findViewById(R.id.start_time);//开始时间
            holder.end_time = (TextView) convertView.findViewById(R.id.end_time);//结束时间
            holder.length_delay = (TextView) convertView.findViewById(R.id.length_delay);//时长
            holder.reason_tv = (TextView) convertView.findViewById(R.id.reason_tv);//请假原因
            holder.sort_reason_tv = (TextView) convertView.findViewById(R.id.sort_reason_tv);
            holder.de_reason_tv = (TextView) convertView.findViewById(R.id.de_reason_tv);
            holder.de_reason_line = (LinearLayout) convertView.findViewById(R.id.de_reason_line);
            convertView.setTag(holder);
        }
        holder = (OffWorkHolder) convertView.getTag();
        OffWorkPojo offWorkPojo = lists.get(position);
        // Expects start and leave times laid out as yyyy-MM-dd with a time after index 10.
        // Characters 0-4, 5-7 and 8-10 give year, month and day, each followed by its Chinese unit
        // character.
        if("offWork".equals(kindStr)){
            holder.start_time.setText(offWorkPojo.getContent().getStartTime().substring(0,4)+"年"+offWorkPojo.getContent().getStartTime()
                    .substring(5,7)+"月"+offWorkPojo.getContent().getStartTime().substring(8,10)+"日");
            holder.end_time.setText(offWorkPojo.getContent().getLeaveTime().substring(0,4)+"年"+offWorkPojo.getContent().getLeaveTime()
                    .substring(5,7)+"月"+offWorkPojo.getContent().getLeaveTime().substring(8,10)+"日");
            holder.length_delay.setText(offWorkPojo.getContent().getLength()+"天");
        }else {
            // The year is dropped here. substring(10,16) keeps the separator at index 10 plus
            // HH:mm, so each time string needs at least sixteen characters.
            holder.start_time.setText(offWorkPojo.getContent().getStartTime().substring(5,7)+"月"+offWorkPojo.getContent().getStartTime()
                    .substring(8,10)+"日"+offWorkPojo.getContent().getStartTime().substring(10,16));
            holder.end_time.setText(offWorkPojo.getContent().getLeaveTime().substring(5,7)+"月"+offWorkPojo.getContent().getLeaveTime()
                    .substring(8,10)+"日"+offWorkPojo.getContent().getLeaveTime().substring(10,16));
            holder.length_delay.setText(offWorkPojo.getContent().getLength()+"小时");
        }
        holder.reason_tv.setText(offWorkPojo.getContent().getReason()); //原因
        // Status "0" and "3" hide the remark row, while "1" and "2" show it filled with
        // getRemark(). Each branch sets its own icon. getStatus() must not be null.
        if(offWorkPojo.getStatus().equals("0")){ //申请理由状态
            holder.status_image.setImageResource(R.mipmap.deserting);
            holder.de_reason_line.setVisibility(View.GONE);
        }else if (offWorkPojo.getStatus().equals("1")){
            holder.de_reason_line.setVisibility(View.VISIBLE);
            holder.de_reason_tv.setText(offWorkPojo.getRemark());
            holder.status_image.setImageResource(R.mipmap.deserted);
        }else if (offWorkPojo.getStatus().equals("2")){
            holder.de_reason_line.setVisibility(View.VISIBLE);
            holder.de_reason_tv.setText(offWorkPojo.getRemark());
            holder.status_image.setImageResource(R.mipmap.undesert);
        }else if (offWorkPojo.getStatus().equals("3")){
            holder.status_image.setImageResource(R.mipmap.undone);
            holder.de_reason_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views so lookups run once per inflated row. It is stored as the view tag.
     */
    class OffWorkHolder{
        TextView start_time;
        TextView end_time;
        TextView length_delay;// 时长
        TextView reason_tv; //原因
        TextView sort_reason_tv;
        TextView de_reason_tv;
        ImageView status_image;
        LinearLayout de_reason_line;
    }
}
