/*
 * Shows one CertificatePojo per row: its position text and a status label chosen from its numeric
 * status. Child views are cached in a Holder kept in the row's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.CertificatePojo;
import com.lorvavik.R;

import java.util.List;

public class CertificateAdapter extends BaseAdapter {
    private Context context;
    private List<CertificatePojo> lists;


    public CertificateAdapter(Context context, List<CertificatePojo> lists) {
        this.context = context;
        this.lists = lists;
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
        Holder holder;
        // Only new views get a holder; the tag is read back afterwards for both new and recycled
        // rows.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.certificate_item, null);
            holder.tv_position = (TextView) view.findViewById(R.id.tv_position);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            view.setTag(holder);
        }

        holder = (Holder) view.getTag();

        CertificatePojo certificatePojo = lists.get(i);
        holder.tv_position.setText(certificatePojo.getPosition());
        // Statuses 0 to 3 each have their own label, and any other value, including negatives or 4
        // and above, falls to the default label.
        switch (certificatePojo.getStatus()){
            case 0:
                holder.tv_status.setText("审核中");
                break;
            case 1:
                holder.tv_status.setText("被退回");
                break;
            case 2:
                holder.tv_status.setText("已发送");
                break;
            case  3:
                holder.tv_status.setText("邮寄中");
                break;
            default:
                holder.tv_status.setText("已完成");
                break;

        }




        return view;
    }

    /**
     * Per-row cache of the two text views.
     */
    class Holder {
        TextView tv_position, tv_status;
    }
}
