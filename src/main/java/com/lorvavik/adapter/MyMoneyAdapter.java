/*
 * Fills a list with one my_money_item row per MyMoneyBean, showing the rule's display name, the
 * creation date and a signed amount. getView reuses rows through a holder kept in the view tag.
 * The rule type decides the sign and the text color.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.MyMoneyBean;
import com.lorvavik.R;

import java.util.List;

/**
 * Description : 我的信息，时币适配器<br>
 */
public class MyMoneyAdapter extends BaseAdapter {

    private Context context;
    private List<MyMoneyBean> lists;

    public MyMoneyAdapter(Context context,List<MyMoneyBean> lists){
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
        MyMoneyHolder moneyHolder;
        if(convertView == null){
            moneyHolder = new MyMoneyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_money_item,null);
            moneyHolder.monney_img = (ImageView) convertView.findViewById(R.id.monney_img);
            moneyHolder.part_tv = (TextView) convertView.findViewById(R.id.part_tv);
            moneyHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            moneyHolder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);
            convertView.setTag(moneyHolder);
        }
        moneyHolder = (MyMoneyHolder) convertView.getTag();
        MyMoneyBean myMoneyBean = lists.get(position);
        moneyHolder.part_tv.setText(myMoneyBean.getRule().getDisplayName());
        // Keeps the first ten characters of createdAt, the date part of a timestamp laid out as
        // yyyy-MM-dd followed by a time. A string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        moneyHolder.time_tv.setText(myMoneyBean.getCreatedAt().substring(0,10).trim());
        // Only the exact type "incentives" counts as a gain, shown with a leading plus and one
        // color. Every other type, including a different casing, takes the else branch with a
        // minus sign and a second color. For a rule value of 5 this gives "+5¥" or "-5¥".
        // getType() must not be null.
        if(myMoneyBean.getRule().getType().equals("incentives")){
            moneyHolder.monney_img.setImageResource(R.mipmap.timecoin_award);
            moneyHolder.value_tv.setTextColor(Color.parseColor("#4FBEBE"));
            moneyHolder.value_tv.setText("+"+myMoneyBean.getRule().getValue()+"¥");
        }else {
            moneyHolder.monney_img.setImageResource(R.mipmap.timecoin_award);
            moneyHolder.value_tv.setTextColor(Color.parseColor("#DA2828"));
            moneyHolder.value_tv.setText("-"+myMoneyBean.getRule().getValue()+"¥");
        }
        return convertView;
    }

    class MyMoneyHolder{
        TextView part_tv;
        TextView time_tv;
        TextView  value_tv;
        ImageView monney_img;
    }
}
