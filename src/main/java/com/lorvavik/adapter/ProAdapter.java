/*
 * Lists agreements (ProPojo), showing each agreement's name and whether it has been signed. Rows
 * not accepted read "未签署" in red, and accepted rows read "已签署" in teal. Recycled rows are reused
 * through a ProHolder kept in each row's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.ProPojo;
import com.lorvavik.R;

import java.util.List;

public class ProAdapter extends BaseAdapter {

    private List<ProPojo> lists;
    private Context context;
    /**
     * Scratch field overwritten on every getView call; a row's own holder is always the one stored
     * in its tag.
     */
    private ProHolder proHolder;

    public ProAdapter(List<ProPojo> lists, Context context) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            proHolder = new ProHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pro_item,null);
            proHolder.pro_name = (TextView) convertView.findViewById(R.id.pro_name);
            proHolder.pro_status = (TextView) convertView.findViewById(R.id.pro_status);
            convertView.setTag(proHolder);
        }
        proHolder = (ProHolder) convertView.getTag();
        ProPojo proPojo = lists.get(position);
        //协议名称
        proHolder.pro_name.setText(proPojo.getAgrName());

        // Both branches set the color and the text together, so a recycled row never keeps the
        // previous agreement's red or teal state.
        if (!proPojo.isAccepted()){
            proHolder.pro_status.setTextColor(Color.RED);
            proHolder.pro_status.setText("未签署");
        }else {
            proHolder.pro_status.setTextColor(Color.parseColor("#4FBEBE"));
            proHolder.pro_status.setText("已签署");
        }
        return convertView;
    }

    class ProHolder{
        private TextView pro_name;
        private TextView pro_status;
    }
}
