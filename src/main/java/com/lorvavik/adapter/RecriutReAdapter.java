/*
 * Binds a list of RecruitRePojo job postings to rows of the part_time_item layout. The constructor
 * sets up the shared ImageLoader singleton and one set of display options, which getView reuses
 * for every row's client logo. getView inflates a row only when no recycled view is offered. It
 * caches the row's child views in a ViewHolder kept as the view's tag, then fills every field from
 * the posting at that position. Visibility and text are reset on each pass, so a recycled row
 * carries nothing over from its previous item. Release-time and duration text come from the
 * DateUtil, PingYinUtil and ListUtil helpers.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.RecruitRePojo;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.PingYinUtil;
import com.lorvavik.view.RoundAngleImageView;

import java.util.List;

public class RecriutReAdapter extends BaseAdapter {
    private List<RecruitRePojo> list;
    private Context context;
    /**
     * Reassigned from the row's tag on every getView call, so between calls it refers only to the
     * row bound most recently.
     */
    private ViewHolder holder = null;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public RecriutReAdapter(Context context, List<RecruitRePojo> list) {
        this.context = context;
        this.list = list;
        //初始化ImageLoder配置
        imageLoader = ImageLoader.getInstance();
        // The configuration is applied to the process-wide ImageLoader each time an adapter is
        // built. The options are fetched once here and shared by every row's logo load.
        ImageLoaderConfiguration configuration = ImageLoaderUtil.getImageConfig(context);
        imageLoader.init(configuration);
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
        // Row ids are plain positions, so an item's id changes when the list is reordered or items
        // are inserted.
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        RoundAngleImageView part_image;
        TextView part_emp_tv, tv_company, tv_address, tv_oneday_money, tv_qua, tv_statement, tv_part_delay, tv_release_time;
        LinearLayout detail_line3;
        TextView add_tv;
        ImageView top_logo_img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // When recycling, the list passes a row it got earlier as convertView. A new row is
        // inflated and its holder attached as the tag only when none is offered.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.part_time_item, null);
            holder.part_image = (RoundAngleImageView) convertView.findViewById(R.id.part_image);
            holder.part_emp_tv = (TextView) convertView.findViewById(R.id.part_emp_tv);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_oneday_money = (TextView) convertView.findViewById(R.id.tv_oneday_money);
            holder.tv_qua = (TextView) convertView.findViewById(R.id.tv_qua);
            holder.tv_statement = (TextView) convertView.findViewById(R.id.tv_statement);
            holder.tv_part_delay = (TextView) convertView.findViewById(R.id.tv_part_delay);
            holder.tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
            holder.detail_line3 = (LinearLayout) convertView.findViewById(R.id.detail_line3);
            holder.add_tv = (TextView) convertView.findViewById(R.id.add_tv);
            holder.top_logo_img = (ImageView) convertView.findViewById(R.id.top_logo_img);
            convertView.setTag(holder);
        }
        // Read back from the tag in both cases, so fresh and recycled rows are bound the same way
        // below.
        holder = (ViewHolder) convertView.getTag();

        RecruitRePojo pojo = list.get(position);

        // Only the exact status "Top2" shows the top badge; null or any other value hides it. The
        // else branch matters because a recycled row may still show a badge from an earlier
        // posting.
        if (pojo.getTopStatus() != null && pojo.getTopStatus().equals("Top2")) {
            holder.top_logo_img.setVisibility(View.VISIBLE);
        } else {
            holder.top_logo_img.setVisibility(View.GONE);
        }
        // The URL is built before the emptiness check but used only when the client logo is
        // non-empty. getClient() must not return null here.
        String path = "http://images.example/" + pojo.getClient().getLogo() + "?x-oss-process=style/logo";
        ImageViewAware imageViewAware = new ImageViewAware(holder.part_image, false);
        if (!TextUtils.isEmpty(pojo.getClient().getLogo())) {
            imageLoader.displayImage(path, imageViewAware, options);
        } else {
            // Cancelling detaches any load still pending for this recycled ImageView, so a logo
            // requested for an earlier posting cannot arrive after the image is cleared.
            imageLoader.cancelDisplayTask(imageViewAware);
            holder.part_image.setImageDrawable(null);
        }

        holder.part_emp_tv.setText(pojo.getDemand().getPositionName());
        holder.tv_company.setText(pojo.getClient().getName());
        holder.tv_oneday_money.setTextColor(Color.parseColor("#F67F17"));
        // The district is hidden when it is empty or holds the literal text "null". Otherwise it
        // is shown again, because the row may have been hidden for a previous item.
        if ("null".equals(pojo.getDemand().getDistrictStr())||TextUtils.isEmpty(pojo.getDemand().getDistrictStr())){
            holder.tv_address.setVisibility(View.GONE);
        }else {
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(pojo.getDemand().getDistrictStr());
        }
        holder.tv_qua.setText(pojo.getDemand().getEducation());
        // Only perHour, perDay and perMonth produce salary text. An empty unit or any other unit
        // leaves it empty.
        holder.tv_oneday_money.setText("");
        if (!TextUtils.isEmpty(pojo.getDemand().getSalaryUnit())) {
            if (pojo.getDemand().getSalaryUnit().equals("perHour")) {
                holder.tv_oneday_money.setText(pojo.getDemand().getSalary() + "元/小时");
            } else if (pojo.getDemand().getSalaryUnit().equals("perDay")) {
                holder.tv_oneday_money.setText(pojo.getDemand().getSalary() + "元/天");
            } else if (pojo.getDemand().getSalaryUnit().equals("perMonth")) {
                holder.tv_oneday_money.setText(pojo.getDemand().getSalary() + "元/月");
            }
        }
        // Keeps the first 16 characters of createdAt, so a shorter value throws
        // StringIndexOutOfBoundsException. The trimmed time passes through getNewTime and
        // getNewsHour, and ListUtil.getComPartTime then combines it with getSignCurrent to give
        // the release-time text.
        String time = PingYinUtil.getNewTime(pojo.getCreatedAt().substring(0, 16));
        String currentHour = DateUtil.getNewsHour(time);
        String sign_current = DateUtil.getSignCurrent();

        String comHour = ListUtil.getComPartTime(currentHour, sign_current);
        holder.tv_release_time.setText(comHour);
        holder.tv_statement.setText(pojo.getDemand().getPayforType());
        // start and end fall back to "" when the demand gives null or empty times, so
        // turnTimeToDay always receives non-null strings.
        String start = "";
        if (!TextUtils.isEmpty(pojo.getDemand().getStartTime())) {
            start = pojo.getDemand().getStartTime();
        }
        String end = "";
        if (!TextUtils.isEmpty(pojo.getDemand().getEndTime())) {
            end = pojo.getDemand().getEndTime();
        }
        // A deadline of "LONGTERM" shows 长期 ("long term") instead of a day count, and a null
        // deadline throws NullPointerException here. Otherwise the count from turnTimeToDay is
        // shown with the 天 suffix, so 3 becomes "3天".
        if (pojo.getDemand().getDeadline().equals("LONGTERM")) {
            holder.tv_part_delay.setText("长期");
        } else {
            if (!"".equals(start)) {
                "".equals(end);
            }
            int delay = DateUtil.turnTimeToDay(start, end);
            holder.tv_part_delay.setText(delay + "天");
        }
        return convertView;
    }
}
