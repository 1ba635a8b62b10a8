/*
 * Lists saved recipient entries (RecInfoPojo). Each row shows a default badge, the name, a mobile
 * number passed through StringUtil.turnMobile, and an address joined from the province, city,
 * district and detail parts. Only the edit icon is wired for clicks: the adapter forwards the
 * click to the caller's RecClickListener, which reads the row position from the icon's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.RecInfoPojo;
import com.lorvavik.R;
import com.lorvavik.addwheel.ProvinceModel;
import com.lorvavik.utils.StringUtil;

import java.util.List;

public class RecAdapter extends BaseAdapter implements View.OnClickListener {

    private RecHolder holder = null;
    private Context context;
    private List<RecInfoPojo> lists;
    /**
     * Holds only the item bound most recently, so it cannot tell which row was clicked; the edit
     * icon's tag carries the position instead.
     */
    private RecInfoPojo recInfoPojo;
    private RecClickListener recClickListener;
    private List<ProvinceModel> provinceList;

    public RecAdapter(List<RecInfoPojo> lists, Context context, RecClickListener recClickListener) {
        this.lists = lists;
        this.context = context;
        this.recClickListener = recClickListener;
        this.provinceList = provinceList;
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
        if (convertView==null){
            holder = new RecHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rec_item,null);
            holder.tv_rec_def = (TextView) convertView.findViewById(R.id.tv_rec_def);
            holder.tv_rec_name = (TextView) convertView.findViewById(R.id.tv_rec_name);
            holder.tv_rec_number = (TextView) convertView.findViewById(R.id.tv_rec_number);
            holder.tv_rec_address = (TextView) convertView.findViewById(R.id.tv_rec_address);
            holder.iv_select_rec = (ImageView) convertView.findViewById(R.id.iv_select_rec);
            holder.iv_edit_rec = (ImageView) convertView.findViewById(R.id.iv_edit_rec);
            convertView.setTag(holder);
        }
        holder = (RecHolder) convertView.getTag();

        recInfoPojo = lists.get(position);

        // The badge is shown only for the default entry and hidden otherwise, so a recycled row
        // does not keep it.
        if (recInfoPojo.getDefult()){
            holder.tv_rec_def.setVisibility(View.VISIBLE);
        }else {
            holder.tv_rec_def.setVisibility(View.GONE);
        }

        //收货人名称
        holder.tv_rec_name.setText(recInfoPojo.getName());

        //收货人号码
        holder.tv_rec_number.setText(StringUtil.turnMobile(recInfoPojo.getMobile()));

        String provinceTitle = recInfoPojo.getAddress().getProvinceTitle();
        String cityTitle = recInfoPojo.getAddress().getCityTitle();
        String districtTitle = recInfoPojo.getAddress().getDistrictTitle();
        String detail = recInfoPojo.getAddress().getDetail();
        // The four parts are joined with no separator, so "X", "Y", "Z" and "W" give "XYZW"; a
        // null part appears as the text "null".
        holder.tv_rec_address.setText(provinceTitle+cityTitle+districtTitle+detail);

        // The listener and the tag are set on every bind, so a recycled icon always carries its
        // current row's position.
        holder.iv_edit_rec.setOnClickListener(this);
        holder.iv_edit_rec.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        recClickListener.recClick(v);
    }

    class RecHolder{
        private TextView tv_rec_def;
        private TextView tv_rec_name;
        private TextView tv_rec_number;
        private TextView tv_rec_address;
        private ImageView iv_select_rec;
        private ImageView iv_edit_rec;
    }

    /**
     * Callback that receives the clicked edit icon, whose Integer tag holds the row position.
     */
    public interface RecClickListener{

        void recClick(View view);
    }
}
