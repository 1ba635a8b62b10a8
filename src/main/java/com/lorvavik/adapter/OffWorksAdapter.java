/*
 * Adapts a list of month groups into one flat ListView sequence in which each group gives a month
 * header row followed by its leave records. getCount sums the group sizes. getItem and
 * getItemViewType both walk the groups with a running offset to map a flat position back to a
 * group and an index inside it, and offset zero of each group is its header. getView picks one of
 * two layouts by that type. It renders a header as a Chinese year-month label and a record as
 * dates, length, reason and a status icon, formatted by the leave kind given at construction.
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
 * 按月份分组显示的休假记录adapter
 */
public class OffWorksAdapter extends BaseAdapter {
    /** 显示类型：月份 */
    private static final int TYPE_MONTH = 0;
    /** 显示类型：普通 */
    private static final int TYPE_NORMAL = 1;
    /**
     * Used only to get a LayoutInflater when a row has to be inflated.
     */
    private Context context;

    /** 按月份分组的数据 */
    private List<Category> lists;
    /** 休假类型*/
    private String kindStr;

    /** 普通条目的holder */
    class OffWorkHolder {
        ImageView status_image;
        TextView start_time;
        TextView end_time;
        TextView length_delay;
        TextView reason_tv;
        TextView sort_reason_tv;
        TextView de_reason_tv;
        /**
         * Wraps de_reason_tv; getView shows it only for status 2 and hides it for the other
         * handled statuses.
         */
        LinearLayout de_reason_line;
    }

    /**
     * The group list is stored by reference, so later changes to it show up once the ListView
     * rebinds. kindStr decides whether getView formats times by day or by hour.
     */
    public OffWorksAdapter(List<Category> lists, Context context,String kindStr) {
        this.lists = lists;
        this.context = context;
        this.kindStr = kindStr;
    }

    @Override
    public int getCount() {
        // Each group's header takes one of its counted slots at offset 0, so groups of sizes 3 and
        // 2 give 5 rows, with headers at positions 0 and 3.
        int count = 0;
        if (lists != null) {
            for (Category e : lists) {
                count += e.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A null list or a negative position yields null instead of an index lookup.
        if (lists == null || position < 0 || position > getCount()) {
            return null;
        }

        // totalCount is the number of rows before the current group, and the first group whose end
        // passes position holds it. With sizes 3 and 2 and position 4, the first group ends at 3,
        // so totalCount becomes 3. The second group ends at 5, which is greater than 4, so the
        // result is index 1 in that group.
        int totalCount = 0;
        for (Category category : lists) {
            int count = category.getItemCount();
            if (count + totalCount > position) {
                return category.getItem(position - totalCount);
            }
            totalCount += count;
        }

        // Reached only when position lies past the end of the last group.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat position doubles as the id, so ids change whenever groups above a row grow or
        // shrink.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (lists == null || position < 0 || position > getCount()) {
            return TYPE_NORMAL;
        }

        // A position is a header only when it equals the start offset of some group. With sizes 3
        // and 2, positions 0 and 3 are headers and all others are records.
        int totalCount = 0;
        for (Category category : lists) {
            int count = category.getItemCount();
            if (position - totalCount == 0) {
                return TYPE_MONTH;
            }
            totalCount += count;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type constants so the ListView keeps a separate recycle pool for each
        // layout. That way getView only receives a convertView of the same layout back.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Month headers cannot be clicked or selected.
        return getItemViewType(position) != TYPE_MONTH;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case TYPE_MONTH:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.off_work_month_item, null);
                }
                TextView month_tv = (TextView) view.findViewById(R.id.tv_month);
                // The header entry's string form joins year and month with a dash. The dash
                // becomes 年 and 月 is appended, so a tag shaped YYYY-MM shows as YYYY年MM月.
                String tag = getItem(position).toString();
                tag = tag.replace('-', '年') + "月";
                month_tv.setText(tag);
                break;
            case TYPE_NORMAL:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.off_work_item, null);
                    OffWorkHolder holder = new OffWorkHolder();
                    holder.status_image = (ImageView) view.findViewById(R.id.status_image);
                    holder.start_time = (TextView) view.findViewById(R.id.start_time);
                    holder.end_time = (TextView) view.findViewById(R.id.end_time);
                    holder.length_delay = (TextView) view.findViewById(R.id.length_delay);
                    holder.reason_tv = (TextView) view.findViewById(R.id.reason_tv);
                    holder.sort_reason_tv = (TextView) view.findViewById(R.id.sort_reason_tv);
                    holder.de_reason_tv = (TextView) view.findViewById(R.id.de_reason_tv);
                    holder.de_reason_line = (LinearLayout) view.findViewById(R.id.de_reason_line);
                    view.setTag(holder);
                }
                // The holder was stored as the tag when the row was first inflated, so a recycled
                // row skips the findViewById lookups.
                OffWorkHolder offWorkHolder = (OffWorkHolder) view.getTag();
                OffWorkPojo pojo = (OffWorkPojo) getItem(position);
                //offWork按天显示，其他类型按小时显示
                if("offWork".equals(kindStr)){
                    // Times are cut at fixed character positions: 0-3 for the year, 5-6 for the
                    // month and 8-9 for the day. Start and leave times therefore need at least 10
                    // characters, and the length is shown in days.
                    offWorkHolder.start_time.setText(pojo.getContent().getStartTime().substring(0,4)+"年" + pojo.getContent().getStartTime().substring(5,7)+
                            "月" + pojo.getContent().getStartTime().substring(8,10)+ "日");
                    offWorkHolder.end_time.setText(pojo.getContent().getLeaveTime().substring(0,4)+"年" + pojo.getContent().getLeaveTime().substring(5,7)+
                            "月" + pojo.getContent().getLeaveTime().substring(8,10)+ "日");
                    offWorkHolder.length_delay.setText(pojo.getContent().getLength()+"天");
                }else {
                    // Hourly kinds drop the year and append characters 10-15, the time-of-day part
                    // including its leading separator. These strings need at least 16 characters,
                    // and the length is shown in hours.
                    offWorkHolder.start_time.setText(pojo.getContent().getStartTime().substring(5,7)+
                            "月" + pojo.getContent().getStartTime().substring(8,10)+ "日" + pojo.getContent().getStartTime().substring(10,16));
                    offWorkHolder.end_time.setText(pojo.getContent().getLeaveTime().substring(5,7)+
                            "月" + pojo.getContent().getLeaveTime().substring(8,10)+ "日" + pojo.getContent().getLeaveTime().substring(10,16));
                    offWorkHolder.length_delay.setText(pojo.getContent().getLength()+ "小时");
                }
                offWorkHolder.reason_tv.setText(pojo.getContent().getReason());
                // Status codes 0 to 3 each set their own icon. Only status 2 shows the extra
                // reason line, filled from the record's remark. The other three hide it, so a
                // recycled row does not keep it visible.
                if(pojo.getStatus().equals("0")){
                    offWorkHolder.status_image.setImageResource(R.mipmap.deserting);
                    offWorkHolder.de_reason_line.setVisibility(View.GONE);
                }else if(pojo.getStatus().equals("1")){
                    offWorkHolder.status_image.setImageResource(R.mipmap.deserted);
                    offWorkHolder.de_reason_line.setVisibility(View.GONE);
                }else if(pojo.getStatus().equals("2")){
                    offWorkHolder.de_reason_line.setVisibility(View.VISIBLE);
                    offWorkHolder.de_reason_tv.setText(pojo.getRemark());
                    offWorkHolder.status_image.setImageResource(R.mipmap.undesert);
                }else if(pojo.getStatus().equals("3")){
                    offWorkHolder.status_image.setImageResource(R.mipmap.undone);
                    offWorkHolder.de_reason_line.setVisibility(View.GONE);
                }
        }
        return view;
    }
}
