/*
 * Renders MyBenefitsPojo records as rows. Each row shows the welfare name, its coin value, a
 * validity text and a state marker picked from the record's status string. Row views and their
 * holder are cached per inflated view, and every getView call rebinds the holder from the record
 * at that position.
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

import com.lorvavik.Bean.MyBenefitsPojo;
import com.lorvavik.R;

import java.util.List;

public class MyBenefitsAdapter extends BaseAdapter {
    private Context context;
    private List<MyBenefitsPojo> lists;

    public MyBenefitsAdapter(Context context, List<MyBenefitsPojo> lists) {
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
        // Child views are looked up only when a new row is inflated; a recycled row carries its
        // holder as its tag.
        if (convertView == null) {
            ExchangeHistoryHolder holder = new ExchangeHistoryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.exchange_history_item, null);
            holder.iv_welfare_state = (ImageView) convertView.findViewById(R.id.iv_welfare_state);
            holder.name_tv = (TextView) convertView.findViewById(R.id.his_welfare_name_tv);
            holder.his_welfare_time_tv = (TextView) convertView.findViewById(R.id.his_welfare_time_tv);
            holder.tv_useful = (TextView) convertView.findViewById(R.id.tv_useful);
            holder.tv_timecoin_big = (TextView) convertView.findViewById(R.id.tv_timecoin_big);
            convertView.setTag(holder);
        }
        ExchangeHistoryHolder holder = (ExchangeHistoryHolder) convertView.getTag();
        MyBenefitsPojo pojo = lists.get(position);
        pojo.getWelfarePojo().getType().equals("IMAGE");
        // status is an adapter field, so it holds the most recently bound row's value; it is read
        // only within this call.
        status = pojo.getStatus();
        if (status != null && !status.isEmpty()) {
            // Status "2" shows the text label. "3" shows the used icon, and any other non-empty
            // value shows the disabled icon. A null or empty status hides both views.
            if (status.equals("2")) {
                holder.iv_welfare_state.setVisibility(View.GONE);
                holder.tv_useful.setVisibility(View.VISIBLE);
            } else if (status.equals("3")) {
                holder.iv_welfare_state.setVisibility(View.VISIBLE);
                holder.tv_useful.setVisibility(View.GONE);
                holder.iv_welfare_state.setImageResource(R.mipmap.welfare_used);
            } else {
                holder.iv_welfare_state.setVisibility(View.VISIBLE);
                holder.tv_useful.setVisibility(View.GONE);
                holder.iv_welfare_state.setImageResource(R.mipmap.welfare_disable);
            }
        } else {
            // Hiding both views also clears any marker left on a recycled row by an earlier
            // status.
            holder.iv_welfare_state.setVisibility(View.GONE);
            holder.tv_useful.setVisibility(View.GONE);
        }
        //福利名称
        holder.name_tv.setText(pojo.getWelfarePojo().getName());

        holder.tv_timecoin_big.setText(pojo.getWelfarePojo().getCoin());

        // Dashes become dots, so a value shaped like yyyy-MM-dd shows as yyyy.MM.dd, and the two
        // times are then joined by a dash. Both times must be non-null even for permanent
        // benefits, because they are converted before the duration is checked.
        String begintime = pojo.getWelfarePojo().getBeginTime().replace('-', '.');
        String endtime = pojo.getWelfarePojo().getEndTime().replace('-', '.');
        // Only the short-term duration label shows the begin–end range; any other duration,
        // including null, shows the permanent-validity text, since the constant-first equals
        // accepts null.
        if ("短期".equals(pojo.getWelfarePojo().getDuration())) {
            holder.his_welfare_time_tv.setText(begintime + "-" + endtime);
        } else {
            holder.his_welfare_time_tv.setText("永久有效");
        }

        return convertView;
    }

    private String status;

    /**
     * Caches the row's child views as the row's tag.
     */
    class ExchangeHistoryHolder {
        ImageView iv_welfare_state;
        TextView name_tv, his_welfare_time_tv, tv_useful, tv_timecoin_big;
        LinearLayout ll_his_welfare_code;
        TextView welfare_code_tv;
    }
}
