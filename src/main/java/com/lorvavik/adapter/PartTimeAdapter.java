/*
 * Binds recruitment demand records to part_time_item rows for a job list. getView reads each
 * record's client and nested demand data and maps coded values (job type, salary unit, deadline)
 * to Chinese labels. It looks up education and payment type in the global dictionary and passes
 * the creation time through date utilities to get a release-time label. Row views are cached in a
 * holder stored as each row's tag, and the image loader is initialized in the constructor before
 * any row is bound.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.config.Global;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.PingYinUtil;
import com.lorvavik.view.RoundImageView;

import java.util.List;

/**
 * 兼职列表adapter
 */
public class PartTimeAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<RequirePojo> list;
    /**
     * Shared across getView calls and reassigned from the row's tag on each bind.
     */
    private PartTimeAdapter.ViewHolder holder = null;

    class ViewHolder {
        RoundImageView part_image;//需求方logo
        TextView part_emp_tv;//职位名称
        TextView tv_company;// 公司名称
        TextView tv_address;// 公司地址
        TextView tv_oneday_money;//薪资
        TextView tv_PTType;//工作类型
        TextView tv_qua;//工作学历要求
        TextView tv_statement;//工资结算方式
        /**
         * 需求期限
         */
        TextView tv_part_delay;
        LinearLayout detail_line3;
        TextView tv_release_time;
        TextView add_tv;
        //置顶标志
        ImageView top_logo_img;
    }

    /**
     * The list is stored by reference and must be non-null, since getCount calls size on it.
     */
    public PartTimeAdapter(Context context, List<RequirePojo> list) {
        this.context = context;
        this.list = list;
        // Uses the loader's global singleton instance and initializes it with the shared config
        // from ImageLoaderUtil.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        options = ImageLoaderUtil.getOptions();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        //复用convertView
        if (convertView == null) {
            holder = new PartTimeAdapter.ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.part_time_item, null);
            holder.part_image = ((RoundImageView) convertView.findViewById(R.id.part_image));
            holder.part_emp_tv = ((TextView) convertView.findViewById(R.id.part_emp_tv));
            holder.tv_company = ((TextView) convertView.findViewById(R.id.tv_company));
            holder.tv_address = ((TextView) convertView.findViewById(R.id.tv_address));
            holder.tv_oneday_money = (TextView) convertView.findViewById(R.id.tv_oneday_money);
            holder.tv_PTType = (TextView) convertView.findViewById(R.id.tv_PTType);
            holder.tv_qua = (TextView) convertView.findViewById(R.id.tv_qua);
            holder.tv_statement = (TextView) convertView.findViewById(R.id.tv_statement);
            holder.tv_part_delay = (TextView) convertView.findViewById(R.id.tv_part_delay);
            holder.tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
            holder.detail_line3 = ((LinearLayout) convertView.findViewById(R.id.detail_line3));
            holder.add_tv = (TextView) convertView.findViewById(R.id.add_tv);
            holder.top_logo_img = (ImageView) convertView.findViewById(R.id.top_logo_img);
            convertView.setTag(holder);
        }
        holder = (PartTimeAdapter.ViewHolder) convertView.getTag();
        //取出当前条目的数据
        final RequirePojo requirePojo = list.get(position);
        // Only the Top2 status shows the pinned badge, and every other value hides it, so a
        // recycled row loses a previous badge.
        if(requirePojo.getRecruit().getTopStatus().equals("Top2")) {
            holder.top_logo_img.setVisibility(View.VISIBLE);
        }else {
            holder.top_logo_img.setVisibility(View.GONE);
        }
        //需求logo
        String part_img = "http://image-host.example/" + requirePojo.getClient().getLogo() + "?x-oss-process=style/logo";
        // With no logo the loader is still called with a null URI. This replaces any logo left on
        // a recycled view with whatever the options define for an empty URI.
        ImageViewAware aware = new ImageViewAware(holder.part_image, false);
        if (!TextUtils.isEmpty(requirePojo.getClient().getLogo()))
            imageLoader.displayImage(part_img, aware, options);
        else
            imageLoader.displayImage(null, aware, options);
        //职位名称
        holder.part_emp_tv.setText(requirePojo.getRecruit().getDemand().getPositionName());
        //公司名字
        holder.tv_company.setText(requirePojo.getClient().getName());
        //公司地址
        if (!"null".equals(requirePojo.getRecruit().getDemand().getDistrict()) && !TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getDistrict())) {
            // The district is hidden both when it is empty and when it is the literal text null.
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(requirePojo.getRecruit().getDemand().getDistrict());
        } else
            holder.tv_address.setVisibility(View.GONE);
        //确认工作类型是全职还是兼职还是实习
        if (requirePojo.getRecruit().getDemand().getType() != null && requirePojo.getRecruit().getDemand().getType().length > 0 && !TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getType()[0])) {
            // Only the first entry of the type array counts. FULLTIME, PARTTIME and INTERN map to
            // the full-time, part-time and internship labels. Any other value, an empty first
            // entry, an empty array or a null array hides the label.
            holder.tv_PTType.setVisibility(View.VISIBLE);
            if (requirePojo.getRecruit().getDemand().getType()[0].equals("FULLTIME")) {
                holder.tv_PTType.setText("全职");
            } else if (requirePojo.getRecruit().getDemand().getType()[0].equals("PARTTIME")) {
                holder.tv_PTType.setText("兼职");
            } else if (requirePojo.getRecruit().getDemand().getType()[0].equals("INTERN")) {
                holder.tv_PTType.setText("实习");
            } else {
                holder.tv_PTType.setVisibility(View.GONE);
            }
        } else {
            holder.tv_PTType.setVisibility(View.GONE);
        }
        // The education code is a key into the global dictionary. When the key is missing, the
        // lookup yields null and setText(null) leaves the view empty.
        holder.tv_qua.setText((CharSequence) Global.getDic().get(requirePojo.getRecruit().getDemand().getEducation()));
        //确定salaryUnit薪资单位是按小时结算，还是按天结算，还是按月结算
        holder.tv_oneday_money.setText("");
        // The text is cleared first, so a recycled row whose unit is empty or not perHour, perDay
        // or perMonth shows nothing instead of the previous row's salary.
        if (!TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getSalaryUnit()))
            if (requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")) {
                holder.tv_oneday_money.setText(requirePojo.getRecruit().getDemand().getSalary() + "元/小时");
            } else if (requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")) {
                holder.tv_oneday_money.setText(requirePojo.getRecruit().getDemand().getSalary() + "元/天");
            } else if (requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth"))
                holder.tv_oneday_money.setText(requirePojo.getRecruit().getDemand().getSalary() + "元/月");

        // Only the first 16 characters of createdAt are used, so it must be at least that long.
        // The converted time goes through DateUtil.getNewsHour, and ListUtil.getComPartTime then
        // combines it with the current time from DateUtil.getSignCurrent to produce the release
        // label.
        String newTime = PingYinUtil.getNewTime(requirePojo.getRecruit().getCreatedAt().substring(0, 16));
        //发布时间
        String newsHour = DateUtil.getNewsHour(newTime);
        String currentTime = DateUtil.getSignCurrent();
        String comPartTime = ListUtil.getComPartTime(newsHour, currentTime);
        holder.tv_release_time.setText(comPartTime);
        //显示需求支付方式
        holder.tv_statement.setText((CharSequence) Global.getDic().get(requirePojo.getRecruit().getDemand().getPayforType()));
        //判断需求期限
        String startTime = "";
        // A missing start or end time becomes an empty string before both are handed to
        // DateUtil.turnTimeToDay.
        if (!TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getStartTime()))
            startTime = requirePojo.getRecruit().getDemand().getStartTime();
        String endTime = "";
        if (!TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getEndTime()))
            endTime = requirePojo.getRecruit().getDemand().getEndTime();
        // LONGTERM demands show the long-term label. Any other deadline shows the day count that
        // turnTimeToDay returns for the start and end strings, followed by 天.
        if (requirePojo.getRecruit().getDemand().getDeadline().equals("LONGTERM")) {
            holder.tv_part_delay.setText("长期");
        } else {
            if (!"".equals(startTime)) {
                "".equals(endTime);
            }
            int timeDelay = DateUtil.turnTimeToDay(startTime, endTime);
            holder.tv_part_delay.setText(timeDelay + "天");
        }
        return convertView;
    }
}
