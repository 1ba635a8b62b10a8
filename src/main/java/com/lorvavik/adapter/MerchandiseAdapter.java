/*
 * Lays out MerchInfoPojo goods two to a row: row i shows the entries at 2i and 2i+1. When the
 * count is odd, the last row hides its right half. Each half shows a name, the present price to
 * two decimals, a coin value and the product's first image loaded through Universal Image Loader.
 * Taps on either half go through the adapter's onClick to the MerchClickListener given at
 * construction. Both halves carry the row index as their tag, so the receiver uses the view id to
 * decide between index 2i and 2i+1.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.MerchInfoPojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MerchandiseAdapter extends BaseAdapter implements View.OnClickListener {
    private List<MerchInfoPojo> lists;
    private Context context;
    private MerchHolder holder = null;
    /**
     * Always prints two decimals and at least one integer digit: 5 becomes 5.00, 0.5 becomes 0.50
     * and 3.456 becomes 3.46.
     */
    private final DecimalFormat df = new DecimalFormat("######0.00");
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public MerchandiseAdapter(List<MerchInfoPojo> lists, Context context, MerchandiseAdapter.MerchClickListener clickListener) {
        this.lists = lists;
        this.context = context;
        this.merchClickListener = clickListener;
        // The loader is set up with the shared configuration before any row asks it to display an
        // image.
        imageLoader = ImageLoaderUtil.getLoader(context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        options = ImageLoaderUtil.getRecOptions();
    }

    @Override
    public int getCount() {
        // (n + 1) / 2 rounds up to whole rows: 5 goods give 3 rows, 4 give 2, and an empty list
        // gives 0.
        return (lists.size() + 1) / 2;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Both halves' child views are looked up only when a new row is inflated; recycled rows
        // carry the holder as their tag.
        if (convertView == null) {
            holder = new MerchHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.merchandise_item, null);
            holder.rl_content_merch = (RelativeLayout) convertView.findViewById(R.id.rl_content_merch);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_name_merch = (TextView) convertView.findViewById(R.id.tv_name_merch);
            holder.tv_money_merch = (TextView) convertView.findViewById(R.id.tv_money_merch);
            holder.tv_lorvavik_merch = (TextView) convertView.findViewById(R.id.tv_lorvavik_merch);
            holder.rl_content_merch1 = (RelativeLayout) convertView.findViewById(R.id.rl_content_merch1);
            holder.iv_goods1 = (ImageView) convertView.findViewById(R.id.iv_goods1);
            holder.tv_name_merch1 = (TextView) convertView.findViewById(R.id.tv_name_merch1);
            holder.tv_money_merch1 = (TextView) convertView.findViewById(R.id.tv_money_merch1);
            holder.tv_lorvavik_merch1 = (TextView) convertView.findViewById(R.id.tv_lorvavik_merch1);
            convertView.setTag(holder);
        }
        holder = (MerchHolder) convertView.getTag();

        // each row shows two goods; with an odd count the last row shows only one
        if (lists.size() % 2 == 0) {
            // The right half is shown again on every even-count bind, because a recycled view may
            // be an earlier shortened last row whose right half was set GONE.
            holder.rl_content_merch1.setVisibility(View.VISIBLE);
            // Row i pairs entries 2i and 2i+1; for example, row 1 of four goods uses indices 2 and
            // 3.
            MerchInfoPojo pojo = lists.get(i * 2);
            MerchInfoPojo pojo1 = lists.get(i * 2 + 1);
            holder.tv_name_merch.setText(pojo.getName());
            holder.tv_money_merch.setText(df.format(pojo.getPresentPrice()));
            holder.tv_lorvavik_merch.setText(pojo.getTimeCoin() + "");
            holder.tv_name_merch1.setText(pojo1.getName());
            holder.tv_money_merch1.setText(df.format(pojo1.getPresentPrice()));
            holder.tv_lorvavik_merch1.setText(pojo1.getTimeCoin() + "");
            // Only the first image of a product is shown. Goods with no images have the slot cleared.
            if (pojo.getImages().length > 0) {
                // Passing false makes the loader size the image from layout parameters rather than
                // from the measured view.
                ImageViewAware imageViewAware = new ImageViewAware(holder.iv_goods, false);
                imageLoader.displayImage("http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/" + pojo.getImages()[0], imageViewAware, options);
            } else {
                // Cancelling first stops a pending load started for a recycled view from filling
                // the slot after it has been cleared.
                imageLoader.cancelDisplayTask(holder.iv_goods);
                holder.iv_goods.setImageDrawable(null);
            }
            if (pojo1.getImages().length > 0) {
                ImageViewAware imageViewAware = new ImageViewAware(holder.iv_goods1, false);
                imageLoader.displayImage("http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/" + pojo1.getImages()[0], imageViewAware, options);
            } else {
                imageLoader.cancelDisplayTask(holder.iv_goods1);
                holder.iv_goods1.setImageDrawable(null);
            }
        } else {
            // With an odd count, lists.size() / 2 is the last row index: 5 goods give rows 0 to 2,
            // and row 2 holds only index 4.
            if (i == lists.size() / 2) {
                // Hiding the right half leaves its old text and image in place, but they cannot be
                // seen while it is GONE.
                holder.rl_content_merch1.setVisibility(View.GONE);

                MerchInfoPojo pojo = lists.get(i * 2);
                holder.tv_name_merch.setText(pojo.getName());
                holder.tv_money_merch.setText(df.format(pojo.getPresentPrice()));
                holder.tv_lorvavik_merch.setText(pojo.getTimeCoin() + "");
                if (pojo.getImages().length > 0) {
                    ImageViewAware imageViewAware = new ImageViewAware(holder.iv_goods, false);
                    imageLoader.displayImage("http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/" + pojo.getImages()[0], imageViewAware, options);
                } else {
                    imageLoader.cancelDisplayTask(holder.iv_goods);
                    holder.iv_goods.setImageDrawable(null);
                }

            } else {
                // A middle row of an odd-count list may reuse the view of a shortened last row, so
                // the right half is made visible again.
                holder.rl_content_merch1.setVisibility(View.VISIBLE);
                MerchInfoPojo pojo = lists.get(i * 2);
                MerchInfoPojo pojo1 = lists.get(i * 2 + 1);
                holder.tv_name_merch.setText(pojo.getName());
                holder.tv_money_merch.setText(df.format(pojo.getPresentPrice()));
                holder.tv_lorvavik_merch.setText(pojo.getTimeCoin() + "");
                holder.tv_name_merch1.setText(pojo1.getName());
                holder.tv_money_merch1.setText(df.format(pojo1.getPresentPrice()));
                holder.tv_lorvavik_merch1.setText(pojo1.getTimeCoin() + "");
                if (pojo.getImages().length > 0) {
                    ImageViewAware imageViewAware = new ImageViewAware(holder.iv_goods, false);
                    imageLoader.displayImage("http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/" + pojo.getImages()[0], imageViewAware, options);
                } else {
                    imageLoader.cancelDisplayTask(holder.iv_goods);
                    holder.iv_goods.setImageDrawable(null);
                }
                if (pojo1.getImages().length > 0) {
                    ImageViewAware imageViewAware = new ImageViewAware(holder.iv_goods1, false);
                    imageLoader.displayImage("http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/" + pojo1.getImages()[0], imageViewAware, options);
                } else {
                    imageLoader.cancelDisplayTask(holder.iv_goods1);
                    holder.iv_goods1.setImageDrawable(null);
                }
            }

        }

        // Listeners and tags are set after binding on every path; a GONE right half gets them too
        // but receives no taps.
        holder.rl_content_merch.setOnClickListener(this);
        holder.rl_content_merch.setTag(i);
        holder.rl_content_merch1.setOnClickListener(this);
        // Both halves get the same row index, so the listener needs the view id to tell index 2i
        // from 2i+1.
        holder.rl_content_merch1.setTag(i);
        return convertView;
    }

    //自定义接口
    public interface MerchClickListener {
        public void merchClick(View v);
    }

    MerchClickListener merchClickListener;

    /**
     * The listener given at construction must be non-null, because taps are forwarded to it
     * without a check.
     */
    @Override
    public void onClick(View v) {

        merchClickListener.merchClick(v);
    }

    /**
     * Child views for the two halves of a row; names ending in 1 belong to the right half.
     */
    class MerchHolder {
        RelativeLayout rl_content_merch, rl_content_merch1;
        ImageView iv_goods, iv_goods1;
        TextView tv_name_merch, tv_money_merch, tv_lorvavik_merch, tv_name_merch1, tv_money_merch1, tv_lorvavik_merch1;

    }
}
