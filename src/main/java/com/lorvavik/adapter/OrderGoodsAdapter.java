/*
 * Binds a list of order line items to order_goods_item rows, showing each item's image, name,
 * quantity, spec, coin amount and price. An integer status given at construction decides which
 * action and stock-warning sections each row shows. The adapter itself is the click listener for
 * the item body and the two action buttons. Each of those views carries its row position as its
 * tag, and every click is passed unchanged to the CartClickListener supplied by the caller.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 订单商品列表adpater显示
 */
public class OrderGoodsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Obtained from ImageLoaderUtil and initialized with its config in the constructor, before any
     * row is bound.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    private List<CartInfoPojo> lists;
    private Context context;
    /**
     * Shared across getView calls and reassigned from the row's tag on every bind, so it always
     * refers to the row being bound at that moment.
     */
    private CartHolder holder = null;
    CartClickListener cartClickListener;
    /**
     * Order state code: getView gives 3, 4 and 9 their own layouts, and any other value hides both
     * the action row and the stock warning.
     */
    private int status;

    /**
     * cartClickListener must be non-null, because onClick calls it without a check.
     */
    public OrderGoodsAdapter(List<CartInfoPojo> lists, Context context,CartClickListener cartClickListener,int status) {
        this.lists = lists;
        this.context = context;
        this.status = status;
        this.cartClickListener = cartClickListener;
        imageLoader = ImageLoaderUtil.getLoader(context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        options = ImageLoaderUtil.getRecOptions();
    }

    @Override
    public int getCount() {
        // lists must be non-null.
        return lists.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        //复用convertView
        if (view == null) {
            holder = new CartHolder();
            view = LayoutInflater.from(context).inflate(R.layout.order_goods_item, null);
            holder.iv_select_cart = (ImageView) view.findViewById(R.id.iv_select_cart);
            holder.front_image = (ImageView) view.findViewById(R.id.front_image);
            holder.rl_content_cart_item = (RelativeLayout) view.findViewById(R.id.rl_content_cart_item);
            holder.tv_merch_name = (TextView) view.findViewById(R.id.tv_merch_name);
            holder.tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
            holder.tv_merch_specname = (TextView) view.findViewById(R.id.tv_merch_specname);
            holder.tv_lorvavik_merch = (TextView) view.findViewById(R.id.tv_lorvavik_merch);
            holder.tv_price_merch = (TextView) view.findViewById(R.id.tv_price_merch);
            holder.btn_comment_now = (Button) view.findViewById(R.id.btn_comment_now);
            holder.btn_buy_again = (Button) view.findViewById(R.id.btn_buy_again);
            holder.rl_handle_item = (RelativeLayout) view.findViewById(R.id.rl_handle_item);
            holder.tv_stock_count = (TextView) view.findViewById(R.id.tv_stock_count);
            holder.ll_stock_noenough = (LinearLayout) view.findViewById(R.id.ll_stock_noenough);
            holder.iv_understock = (ImageView) view.findViewById(R.id.iv_understock);
            view.setTag(holder);
        }
        holder = (CartHolder) view.getTag();
        final ImageViewAware aware = new ImageViewAware(holder.front_image, false);
        // Status 3 shows the action row, and the comment button appears only while the item has
        // not been evaluated.
        if(3 == status){
            holder.rl_handle_item.setVisibility(View.VISIBLE);
            holder.ll_stock_noenough.setVisibility(View.GONE);
            holder.iv_understock.setVisibility(View.GONE);
            //判断评价的状态
            if(lists.get(position).getEvaluated()) {
                holder.btn_comment_now.setVisibility(View.GONE);
            }else{
                holder.btn_comment_now.setVisibility(View.VISIBLE);
            }
        }else if(4 == status){
            // Status 4 shows the action row but always hides the comment button, leaving only
            // buy-again.
            holder.rl_handle_item.setVisibility(View.VISIBLE);
            holder.btn_comment_now.setVisibility(View.GONE);
            holder.ll_stock_noenough.setVisibility(View.GONE);
            holder.iv_understock.setVisibility(View.GONE);
        }else if(9 == status){
            // Status 9 has no action row. When the item's stock is not enough, the warning strip
            // and watermark show along with the current stock count; otherwise both are hidden.
            holder.rl_handle_item.setVisibility(View.GONE);
            if(!lists.get(position).getEnough()){
                holder.ll_stock_noenough.setVisibility(View.VISIBLE);
                holder.iv_understock.setVisibility(View.VISIBLE);
                holder.tv_stock_count.setText(lists.get(position).getStock() + "");
            }else{
                holder.ll_stock_noenough.setVisibility(View.GONE);
                holder.iv_understock.setVisibility(View.GONE);
            }
        }else{
            // Each branch sets the action row, the warning strip and the watermark explicitly, so
            // a recycled row never keeps another status's visibility for them.
            holder.rl_handle_item.setVisibility(View.GONE);
            holder.ll_stock_noenough.setVisibility(View.GONE);
            holder.iv_understock.setVisibility(View.GONE);
        }
        // The item's image path is appended to a fixed host prefix to form the URL.
        imageLoader.displayImage("http://image-host.example/" + lists.get(position).getCommImage(), aware, options);
        holder.tv_merch_name.setText(lists.get(position).getCommName());
        holder.tv_order_count.setText(lists.get(position).getCount()+"");
        holder.tv_merch_specname.setText(lists.get(position).getSpecName());
        holder.tv_lorvavik_merch.setText(lists.get(position).getTimeCoin() + "");
        // Shows two decimals, so a price of 12.5 shows as 12.50; String.format uses the default
        // locale here.
        holder.tv_price_merch.setText(String.format("%.2f",lists.get(position).getPrice()));
        //点击商品
        holder.rl_content_cart_item.setOnClickListener(this);
        //立即评价
        holder.btn_comment_now.setOnClickListener(this);
        //再次购买
        holder.btn_buy_again.setOnClickListener(this);
        /**
         * 将position保存在itemView的Tag中，以便点击时进行获取
         */
        holder.rl_content_cart_item.setTag(position);
        // Tags are reset on every bind, because a recycled view would otherwise still hold the
        // position of the row it showed before.
        holder.btn_comment_now.setTag(position);
        holder.btn_buy_again.setTag(position);
        return view;
    }

    /**
     * 定义回调接口
     */
    public interface CartClickListener{
        /**
         * Receives the clicked view itself, so the caller tells the three sources apart by view id
         * and reads the row from its Integer tag.
         */
        public void cartClick(View view);
    }

    @Override
    public void onClick(View v) {
        // Clicks from the item body, the comment button and the buy-again button all reach the
        // callback unfiltered.
        cartClickListener.cartClick(v);
    }

    class CartHolder {
        ImageView front_image;//商品图片
        TextView tv_merch_name;//商品名称
        TextView tv_order_count;//购买数量
        TextView tv_merch_specname;//商品规格名
        TextView tv_lorvavik_merch;//时光币
        TextView tv_price_merch;//商品单价
        Button btn_comment_now;//立即评价
        Button btn_buy_again;//再次购买
        RelativeLayout rl_content_cart_item;//item布局
        RelativeLayout rl_handle_item;//评价和再次购买布局
        ImageView iv_select_cart;//选择框
        LinearLayout ll_stock_noenough;
        TextView tv_stock_count;
        ImageView iv_understock;//库存不足水印
    }
}
