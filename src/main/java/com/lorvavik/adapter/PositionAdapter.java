/*
 * Binds a user's application records to list rows, pairing the RecordPojo at each position in
 * lists with the RequirePojo at the same position in reqList. getCount uses lists only, so the two
 * lists must line up index by index and reqList must be at least as long. Each row shows the
 * company name and logo, the salary with its unit, the position name, the record's date and a
 * Chinese label for the handling status. Status codes outside the fixed set fall back to the
 * Global dictionary.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.RecordPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.config.Global;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.view.RoundAngleImageView;

import java.util.List;

public class PositionAdapter extends BaseAdapter {

    private List<RecordPojo> lists;
    private Context context;
    private PositionHolder holder;
    private List<RequirePojo> reqList;
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and passed to the loader on each getView call.
     */
    private ImageLoaderConfiguration configuration;
    {
        holder = null;
    }

    public PositionAdapter(List<RequirePojo> reqList,List<RecordPojo> lists, Context context) {
        this.lists = lists;
        this.context = context;
        this.reqList = reqList;
        imageLoader = ImageLoader.getInstance();
        configuration = ImageLoaderUtil.getImageConfig(context);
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
        if (convertView == null){
            holder = new PositionHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.position_lv_item,null);
            holder.position_image = (RoundAngleImageView) convertView.findViewById(R.id.position_image);
            holder.total_line = (LinearLayout) convertView.findViewById(R.id.total_line);
            holder.position_name_tv = (TextView) convertView.findViewById(R.id.position_name_tv);
            holder.position_status_tv = (TextView) convertView.findViewById(R.id.position_status_tv);
            holder.position_add_tv = (TextView) convertView.findViewById(R.id.position_add_tv);
            holder.position_salary_tv = (TextView) convertView.findViewById(R.id.position_salary_tv);
            holder.position_time_tv = (TextView) convertView.findViewById(R.id.position_time_tv);
            convertView.setTag(holder);
        }
        holder = (PositionHolder) convertView.getTag();
        RecordPojo recordPojo = lists.get(position);
        // The same index is used in reqList; if reqList is shorter than lists, this throws
        // IndexOutOfBoundsException.
        RequirePojo reauirePojo = reqList.get(position);
        //公司名称
        if (reauirePojo.getClient() != null) {
            holder.position_add_tv.setText(reauirePojo.getClient().getName());
        } else {
            holder.position_add_tv.setText("");
        }

            // Runs on every bind with the same configuration object built in the constructor.
            imageLoader.init(configuration);
        ImageViewAware imageViewAware = new ImageViewAware(holder.position_image);
        if (reauirePojo.getClient() != null) {
            String logo = reauirePojo.getClient().getLogo();
            String url = "http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/" + logo + "?x-oss-process=style/logo";
            //展示图片
            if (logo != null && !TextUtils.isEmpty(logo)) {
                imageLoader.displayImage(url, imageViewAware, ImageLoaderUtil.getOptions());
            } else {
                holder.position_image.setImageResource(R.drawable.mine_photo_nor);
            }
        } else {
            holder.position_image.setImageResource(R.drawable.mine_photo_nor);
        }
        //职位薪资
        if (reauirePojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")){
            holder.position_salary_tv.setText(reauirePojo.getRecruit().getDemand().getSalary()+"元/小时");
        }else if (reauirePojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")){
            holder.position_salary_tv.setText(reauirePojo.getRecruit().getDemand().getSalary()+"元/天");
        }else if (reauirePojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")){
            holder.position_salary_tv.setText(reauirePojo.getRecruit().getDemand().getSalary()+"元/月");
        }else {
            holder.position_salary_tv.setText("");
        }
        //职位名称
        holder.position_name_tv.setText(reauirePojo.getRecruit().getDemand().getPositionName());
        /**
         * R5 提交资料	R7 入职成功	R9 等待审核	R10 等待到岗	R11 资料有误
         * R12 已离职	R13 面试不合格	R14 重复入职
         */
        //时间
        String time  = recordPojo.getCreatedAt().substring(0,10).replace("-","/");
        holder.position_time_tv.setText(time);
        //投递状态
        if ("R5".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("提交资料");
        }else if ("R9".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("等待审核");
        }else if ("R10".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("等待到岗");
        }else if ("R11".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("资料有误");
        }else if ("R7".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("入职成功");
        }else if ("R12".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("已离职");
        }else if ("R13".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("面试不合格");
        }else if ("R14".equals(recordPojo.getHandling().getStatus())){
            holder.position_status_tv.setText("重复入职");
        }else {
            // A code missing from the dictionary yields null, which shows as empty text; a value
            // that is not a CharSequence throws ClassCastException.
            holder.position_status_tv.setText((CharSequence) Global.getDic().get(recordPojo.getHandling().getStatus()));
        }
        return convertView;
    }

    class PositionHolder{
        private RoundAngleImageView position_image;
        private LinearLayout total_line;
        private TextView position_name_tv;
        private TextView position_status_tv;
        private TextView position_add_tv;
        private TextView position_salary_tv;
        private TextView position_time_tv;
    }
}
