/*
 * Binds job postings (RequirePojo) to list rows, one inflated part_time_main_item per row.
 * Recycled rows are reused through a ViewHolder stored in the row's tag. The constructor hands a
 * configuration to the shared ImageLoader singleton and fetches display options once. getView then
 * loads the client's logo into the round image and fills the text fields from the posting's
 * recruit demand. Code values for job type, salary unit and deadline become Chinese labels or hide
 * the view, and education and settlement labels are looked up in the Global dictionary. The
 * caller's list is kept by reference and read live on every call.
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

public class PartTimeMainAdapter extends BaseAdapter {

    private Context context;
    private List<RequirePojo> list;
    /**
     * Scratch field that getView overwrites on every call; it holds nothing across calls, because
     * each row's own holder is read back from that row's tag.
     */
    private ViewHolder holder;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    {
        holder =null;
    }

    public PartTimeMainAdapter(Context context, List<RequirePojo> list) {
        this.context = context;
        this.list = list;
        // Every adapter instance passes a configuration built from its own context to the
        // process-wide ImageLoader singleton.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        //显示图片的配置
        options = ImageLoaderUtil.getOptions();
    }

    @Override
    public int getCount() {
        // Reads the list size live, so the count follows changes made through the same list
        // reference; a null list throws NullPointerException.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list view offers no recycled row; with a null parent, the layout
        // root's parent-based layout params are not applied.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.part_time_main_item,null);
            holder.part_image =(RoundImageView)convertView.findViewById(R.id.part_image);
            holder.part_emp_tv = (TextView)convertView.findViewById(R.id.part_emp_tv);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_oneday_money = (TextView) convertView.findViewById(R.id.tv_oneday_money);
            holder.tv_PTType = (TextView) convertView.findViewById(R.id.tv_PTType);
            holder.tv_qua = (TextView) convertView.findViewById(R.id.tv_qua);
            holder.tv_statement = (TextView) convertView.findViewById(R.id.tv_statement);
            holder.tv_part_delay = (TextView) convertView.findViewById(R.id.tv_part_delay);
            holder.tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
            holder.detail_line3 = (LinearLayout)convertView.findViewById(R.id.detail_line3);
            holder.add_tv = (TextView) convertView.findViewById(R.id.add_tv);
            holder.top_logo_img = (ImageView) convertView.findViewById(R.id.top_logo_img);
            convertView.setTag(holder);

        }
        // Read back for both new and recycled rows, so every step below must set its views on each
        // call, or a recycled row keeps the previous posting's values.
        holder = (ViewHolder) convertView.getTag();
        RequirePojo requirePojo = list.get(position);
        //置顶
        if (requirePojo.getRecruit().getTopStatus().equals("Top2")){
            holder.top_logo_img.setVisibility(View.VISIBLE);
        }else
        {
            holder.top_logo_img.setVisibility(View.GONE);
        }

        // The URL is built before the logo is checked, so a null logo puts the text "null" into
        // it, but that URL is then never loaded.
        String url = "http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/"+requirePojo.getClient().getLogo()+"?x-oss-process=style/logo";
        // The false argument tells the loader not to take the view's measured size into account
        // when sizing the decoded image.
        ImageViewAware imageViewAware = new ImageViewAware(holder.part_image,false);
        // With an empty logo no load is started, and the image view is reset to the empty-uri image.
        if (!TextUtils.isEmpty(requirePojo.getClient().getLogo())) {
            imageLoader.displayImage(url, imageViewAware, options);
        } else {
            imageLoader.displayImage(null, imageViewAware, options);
        }
        //招聘名字
        holder.part_emp_tv.setText(requirePojo.getRecruit().getDemand().getPositionName());
        //招聘  公司名称
        holder.tv_company.setText(requirePojo.getClient().getName());
        //公司 地址
        if (!"null".equals(requirePojo.getRecruit().getDemand().getDistrict()) && !TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getDistrict())) {
            String address = requirePojo.getRecruit().getDemand().getDistrict();
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(address);
        }else {
            holder.tv_address.setVisibility(View.GONE);
        }
        //招聘类型
        if (requirePojo.getRecruit().getDemand().getType() != null && requirePojo.getRecruit().getDemand().getType().length > 0 && !TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getType()[0])) {
            holder.tv_PTType.setVisibility(View.VISIBLE);
            if (requirePojo.getRecruit().getDemand().getType()[0].equals("FULLTIME")){
                holder.tv_PTType.setText("全职");
            }else if (requirePojo.getRecruit().getDemand().getType()[0].equals("PARTTIME")){
                holder.tv_PTType.setText("兼职");
            }else if (requirePojo.getRecruit().getDemand().getType()[0].equals("INTERN")){
                holder.tv_PTType.setText("实习");
            }else {
                holder.tv_PTType.setVisibility(View.GONE);
            }
        }else {
            holder.tv_PTType.setVisibility(View.GONE);
        }
        //学历要求
        holder.tv_qua.setText((CharSequence) Global.getDic().get(requirePojo.getRecruit().getDemand().getEducation()));
        //招聘工资
        holder.tv_oneday_money.setText("");
        // The salary text is cleared just above, so an empty or unrecognized unit leaves it blank
        // instead of showing a recycled row's value; for example, unit "perDay" with salary 150
        // shows "150元/天".
        if (!TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getSalaryUnit())){
            if (requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")){
                holder.tv_oneday_money.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/小时");
            }else if (requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")){
                holder.tv_oneday_money.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/天");
            }else if (requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")){
                holder.tv_oneday_money.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/月");
            }
        }
        //发布时间
        String date = ListUtil.getComPartTime(DateUtil.getNewsHour(PingYinUtil.getNewTime(requirePojo.getRecruit().getCreatedAt().substring(0,16))),DateUtil.getSignCurrent());
        holder.tv_release_time.setText(date);
        //结算方式
        holder.tv_statement.setText((CharSequence) Global.getDic().get(list.get(position).getRecruit().getDemand().getPayforType()));
        //招聘期限
        String startData = "";
        if (!TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getStartTime())) {
            startData = requirePojo.getRecruit().getDemand().getStartTime();
        }
        String endData = "";
        if (!TextUtils.isEmpty(requirePojo.getRecruit().getDemand().getEndTime())) {
            endData =requirePojo.getRecruit().getDemand().getEndTime();
        }
        //是否是 长期
        if (requirePojo.getRecruit().getDemand().getDeadline().equals("LONGTERM")){
            holder.tv_part_delay.setText("长期");
        }else {
            if (!"".equals(startData)) {
                if (!"".equals(endData)) {

                }
            }
            // Both dates reach turnTimeToDay as they are, empty strings included, and its result N
            // is shown as "N天".
            int days = DateUtil.turnTimeToDay(startData, endData);
            holder.tv_part_delay.setText(days+"天");
        }
        return convertView;
    }

    class ViewHolder{

        private RoundImageView part_image;
        private TextView part_emp_tv;
        private TextView add_tv;
        private TextView tv_oneday_money;
        private TextView tv_PTType;
        private TextView tv_qua;
        private TextView tv_statement;
        private TextView tv_part_delay;
        private TextView tv_release_time;
        private LinearLayout detail_line3;
        private TextView tv_company;
        private TextView tv_address;
        private ImageView top_logo_img;
    }
}
