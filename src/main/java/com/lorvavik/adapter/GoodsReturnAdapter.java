/*
 * Binds a list of CartInfoPojo entries to rows of a return-goods list, one row per entry. Each row
 * shows an image fetched through Universal Image Loader, the entry's name, count, spec, coin value
 * and a two-decimal price, plus a service button whose label depends on whether the entry already
 * has after-sale service. Taps on the row body and on the button both go to the adapter's own
 * onClick, which hands them to the ServiceClickListener given at construction. Before each tap can
 * happen, getView tags both views with the row position so the receiver can find the entry.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

public class GoodsReturnAdapter extends BaseAdapter implements View.OnClickListener {
    private List<CartInfoPojo> lists;
    private Context context;
    private int status;
    /**
     * This holder is reassigned on every getView call and carries nothing from one call to the
     * next.
     */
    private CartHolder holder = null;

    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public GoodsReturnAdapter(List<CartInfoPojo> lists, Context context, GoodsReturnAdapter.ServiceClickListener serviceClickListener) {
        this.lists = lists;
        this.context = context;
        this.status = status;
        this.serviceClickListener = serviceClickListener;
        // The loader is set up with the shared configuration here, so it is ready before the first
        // getView asks it to display an image.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Child views are looked up only when a new row is inflated; a recycled view already
        // carries its CartHolder as its tag.
        if (view == null) {
            holder = new CartHolder();
            view = LayoutInflater.from(context).inflate(R.layout.return_goods_item, null);
            holder.iv_select_cart = (ImageView) view.findViewById(R.id.iv_select_cart);
            holder.front_image = (ImageView) view.findViewById(R.id.front_image);
            holder.rl_content_cart_item = (RelativeLayout) view.findViewById(R.id.rl_content_cart_item);
            holder.tv_merch_name = (TextView) view.findViewById(R.id.tv_merch_name);
            holder.tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
            holder.tv_merch_specname = (TextView) view.findViewById(R.id.tv_merch_specname);
            holder.tv_lorvavik_merch = (TextView) view.findViewById(R.id.tv_lorvavik_merch);
            holder.tv_price_merch = (TextView) view.findViewById(R.id.tv_price_merch);
            holder.btn_apply_service = (Button) view.findViewById( R.id.btn_apply_service );
            holder.rl_handle_item = (RelativeLayout) view.findViewById(R.id.rl_handle_item);
            view.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so a recycled row is rebound with
        // the current position's data.
        holder = (CartHolder) view.getTag();
        // Passing false makes the loader take the target size from the view's layout parameters
        // rather than its measured size.
        ImageViewAware imageViewAware = new ImageViewAware(holder.front_image, false);

        // Entries that already have after-sale service get the view-progress label; all others get
        // the apply-for-return label.
        if (lists.get( i ).getHasSaleService()) {
            holder.btn_apply_service.setText( "查看进度" );
        } else {
            holder.btn_apply_service.setText( "申请退货" );
        }

        // The entry's image key is appended to a fixed host prefix to form the full image address.
        imageLoader.displayImage("http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/" + lists.get(i).getCommImage(), imageViewAware, options);
        holder.tv_merch_name.setText(lists.get(i).getCommName());
        // Concatenating with an empty string hands setText text rather than a number.
        holder.tv_order_count.setText(lists.get(i).getCount() + "");
        holder.tv_merch_specname.setText(lists.get(i).getSpecName());
        holder.tv_lorvavik_merch.setText(lists.get(i).getTimeCoin() + "");
        // %.2f always gives two decimals in the default locale, so a price of 12.5 shows as 12.50.
        holder.tv_price_merch.setText(String.format("%.2f", lists.get(i).getPrice()));
        holder.rl_content_cart_item.setOnClickListener(this);
        holder.btn_apply_service.setOnClickListener(this);
        // Position tags are refreshed on every bind, so a tap reports the entry shown now, not the
        // one the view was first built for.
        holder.rl_content_cart_item.setTag(i);
        holder.btn_apply_service.setTag(i);

        return view;
    }

    /**
     * Caches a row's child views as the row's tag, so findViewById runs once for each inflated
     * row.
     */
    class CartHolder {
        ImageView iv_select_cart, front_image;
        RelativeLayout rl_content_cart_item, rl_handle_item;
        TextView tv_merch_name, tv_order_count, tv_merch_specname, tv_lorvavik_merch, tv_price_merch;
        Button btn_apply_service;
    }

    //自定义接口
    public interface ServiceClickListener {
        public void serviceClick(View v);
    }
    ServiceClickListener serviceClickListener;

    /**
     * The listener given at construction must be non-null, because taps are forwarded to it
     * without a check.
     */
    @Override
    public void onClick(View view) {
        serviceClickListener.serviceClick(view);
    }


}
