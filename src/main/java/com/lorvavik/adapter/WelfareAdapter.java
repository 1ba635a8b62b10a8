/*
 * Binds WelfarePojo items to welfare_item rows, showing name, coin text, count and rules. Items of
 * type "IMAGE" load a remote picture through Universal Image Loader and show the remaining-count
 * area. All other types show a fixed drawable and hide that area. The loader is set up once in the
 * constructor and shared by every bind, and rows are recycled through a holder kept in each view's
 * tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.view.RoundAngleImageView;

import java.util.List;

public class WelfareAdapter extends BaseAdapter {
    private List<WelfarePojo> lists;
    private Context context;
    private WelfareHolder holder = null;
    /**
     * Set up in the constructor; Universal Image Loader needs init to have run before displayImage
     * is called, which the constructor ensures.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public WelfareAdapter(Context context, List<WelfarePojo> lists) {
        this.context = context;
        this.lists = lists;
        // Gets the loader and initialises it with this adapter's configuration before any row can
        // be bound.
        imageLoader = ImageLoaderUtil.getLoader(context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        options = ImageLoaderUtil.getRecOptions();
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
             // Views are looked up once per inflated row and cached in the tag; recycled rows skip
             // this block.
             holder = new WelfareHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.welfare_item,null);
            holder.welfare_img = (RoundAngleImageView) convertView.findViewById(R.id.welfare_img);
            holder.name_tv = (TextView) convertView.findViewById(R.id.welfare_name_tv);
            holder.coin_tv = (TextView) convertView.findViewById(R.id.welfare_coin_tv);
            holder.rules_tv = (TextView) convertView.findViewById(R.id.welfare_rules_tv);
            holder.count_tv = (TextView) convertView.findViewById(R.id.welfare_count_tv);
            holder.rl_content_wf_item = (RelativeLayout) convertView.findViewById(R.id.rl_content_wf_item);
            holder.welfare_code_tv = (TextView) convertView.findViewById(R.id.welfare_code_tv);
            holder.ll_left_count = (LinearLayout) convertView.findViewById(R.id.ll_left_count);
            convertView.setTag(holder);
        }

        holder = (WelfareHolder) convertView.getTag();

        WelfarePojo welfarePojo = lists.get(position);

        String type = welfarePojo.getType();

        // Matching is exact, so only the uppercase string "IMAGE" loads a remote picture. Each
        // branch sets the count area's visibility so a recycled row is reset either way.
        if (type.equals("IMAGE")){
            holder.ll_left_count.setVisibility(View.VISIBLE);
            holder.welfare_img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Passing false tells the loader not to size the request from the view's actual
            // measured dimensions.
            ImageViewAware imageViewAware = new ImageViewAware(holder.welfare_img,false);
            // The request URL is the item's image path appended to a fixed host, followed by a
            // query parameter that names an image-processing style.
            imageLoader.displayImage("http://oss-bucket.example/" + welfarePojo.getWelfareContent().getImage()+"?x-oss-process=style/benefit",imageViewAware,options);
        }else {
            holder.ll_left_count.setVisibility(View.GONE);
            holder.welfare_img.setImageResource(R.mipmap.welfarecode1);
        }


        holder.count_tv.setText(welfarePojo.getWelfareContent().getCount());

        holder.name_tv.setText(welfarePojo.getName());
        holder.coin_tv.setText(welfarePojo.getCoin());
        String rules = welfarePojo.getRules();

        // Whitespace-only rules count as empty: "  " trims to "" and the rules view is hidden. A
        // null rules value throws NullPointerException here.
        if (rules.trim().isEmpty()){
            holder.rules_tv.setVisibility(View.GONE);
        }else {
            // Visibility is restored explicitly because a recycled row may have been hidden for an
            // earlier item.
            holder.rules_tv.setVisibility(View.VISIBLE);
            holder.rules_tv.setText(rules);
        }

        return convertView;
    }

    class WelfareHolder {
        RoundAngleImageView  welfare_img;
        TextView name_tv;
        TextView coin_tv;
        TextView rules_tv;
        TextView count_tv;
        RelativeLayout rl_content_wf_item;
        TextView  welfare_code_tv;
        LinearLayout ll_left_count;
    }


}
