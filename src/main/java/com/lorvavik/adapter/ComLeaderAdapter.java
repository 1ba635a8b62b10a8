/*
 * Renders text items as selectable cells from the com_select_item layout. The bean's own click
 * flag is the only selection state. When the flag is set, the cell gets a highlighted background
 * and white text; when it is clear, it gets the default background and gray text. A change to a
 * bean's flag appears the next time its cell is bound.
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

import com.lorvavik.Bean.PartsBean;
import com.lorvavik.R;

import java.util.List;

public class ComLeaderAdapter extends BaseAdapter {
    private Context context;
    private List<PartsBean> lists;

    public ComLeaderAdapter(Context context, List<PartsBean> lists) {
        super();
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // The count follows the live list, so adding or removing beans changes the number of cells
        // only after a refresh.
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
        LeaderHolder holder = null;
        if (convertView == null) {
            holder = new LeaderHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.com_select_item, null);
            holder.head_line = (LinearLayout) convertView.findViewById(R.id.head_line);
            holder.tv_com_item = (TextView) convertView.findViewById(R.id.tv_com_item);
            convertView.setTag(holder);
        }

        PartsBean bean = lists.get(position);

        String info = bean.getTextInfo();

        // The holder is read from the tag in both cases, because the tag was attached when the
        // view was first inflated.
        holder = (LeaderHolder) convertView.getTag();

        holder.tv_com_item.setText(info);
        // Each branch sets both the background and the text color. A recycled cell would otherwise
        // keep the highlight of whichever item used it before.
        if (bean.isClick()) {
            holder.head_line.setBackgroundResource(R.drawable.week_grid);
            holder.tv_com_item.setTextColor(Color.WHITE);
        } else {
            holder.head_line.setBackgroundResource(R.drawable.week_grid_default);
            holder.tv_com_item.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }

    class LeaderHolder {
        TextView tv_com_item;
        LinearLayout head_line;
    }
}
