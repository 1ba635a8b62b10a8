/*
 * Binds CartInfoPojo cart entries to rows that show a selection mark, product image, name, spec,
 * coin value, price and an AmountView quantity stepper. Taps on the row body and on the amount
 * field go to one CartClickListener, with the row position as the view's tag. Quantity changes go
 * to NumberChangeListener with the position and the new amount. Images load through the
 * ImageLoader set up in the constructor, and child views are cached in a CartHolder held in the
 * row's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.view.AmountView;

import java.text.DecimalFormat;
import java.util.List;

public class CartAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    /**
     * Overwritten on every bind, so it refers only to the row bound last.
     */
    private CartHolder holder = null;
    private  List<CartInfoPojo> lists;
    CartClickListener cartClickListener;
    NumberChangeListener numberChangeListener;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    private final DecimalFormat df;

    public CartAdapter(List<CartInfoPojo> lists, Context context,CartClickListener cartClickListener,NumberChangeListener numberChangeListener) {
        this.lists = lists;
        this.context = context;
        this.cartClickListener = cartClickListener;
        this.numberChangeListener = numberChangeListener;
        // 图片加载器初始化
        imageLoader = ImageLoaderUtil.getLoader(context);
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        // 配置图片加载及显示选项
        options = ImageLoaderUtil.getRecOptions();
        df = new DecimalFormat("######0.00");// 格式化小数
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new CartHolder();
            view = LayoutInflater.from(context).inflate(R.layout.cart_item,null);
            holder.iv_select_cart=  (ImageView) view.findViewById(R.id.iv_select_cart);
            holder.front_image=(ImageView) view.findViewById(R.id.front_image);
            holder.rl_content_cart_item=(RelativeLayout) view.findViewById(R.id.rl_content_cart_item);
            holder.tv_merch_name=(TextView) view.findViewById(R.id.tv_merch_name);
            holder.tv_merch_specname=(TextView) view.findViewById(R.id.tv_merch_specname);
            holder.tv_lorvavik_merch=(TextView) view.findViewById(R.id.tv_lorvavik_merch);
            holder.tv_price_merch=(TextView) view.findViewById(R.id.tv_price_merch);
            holder.amount_view = (AmountView) view.findViewById(R.id.amount_view);
            // The amount's edit field is found inside the AmountView so that taps on it can be
            // routed to the click listener.
            holder.etAmount = (EditText)holder.amount_view.findViewById(R.id.etAmount);
            view.setTag(holder);
        }
        holder = (CartHolder) view.getTag();
        // The selection mark is drawn as the background and is set in both branches, so a recycled
        // row shows its own item's state.
        if((lists.get(position).getSelected())) {
            holder.iv_select_cart.setBackgroundResource(R.drawable.checked);
        } else {
            holder.iv_select_cart.setBackgroundResource(R.drawable.ovalp);
        }
        // Passing false for checkActualViewSize means the loader does not use the view's measured
        // size when sizing the image.
        ImageViewAware imageAware = new ImageViewAware(holder.front_image, false);// 用于显示图片
        String url = "http://images.example/" +lists.get(position).getCommImage();// 图片地址
        imageLoader.displayImage(url, imageAware, options);
        holder.tv_merch_name.setText(lists.get(position).getCommName());
        holder.tv_merch_specname.setText(lists.get(position).getSpecName());
        // Appending an empty string turns the value into text, so the TextView does not treat a
        // numeric value as a string resource id.
        holder.tv_lorvavik_merch.setText(lists.get(position).getTimeCoin()+"");
        // The format always gives two decimals and at least one integer digit: 3.5 becomes "3.50"
        // and 0.5 becomes "0.50".
        holder.tv_price_merch.setText(df.format(lists.get(position).getPrice()));

        holder.rl_content_cart_item.setOnClickListener(this);
        // The row body carries its position as its tag, and the listener reads it from the view it
        // receives.
        holder.rl_content_cart_item.setTag(position);

        // Bounds are set first, with a minimum of 0 and a ceiling of the spec's stock count. Then
        // the current cart count is applied and typing in the field is turned off.
        holder.amount_view.setMin_amount(0);
        holder.amount_view.setGoods_storage(lists.get(position).getSpecCount());
        holder.amount_view.setAmount(lists.get(position).getCount());
        holder.amount_view.setEditable(false);

        // A new listener is set on every bind and captures this call's final position. It replaces
        // the listener from the row's previous item, so changes report the right index.
        holder.amount_view.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                numberChangeListener.numberChange(position,amount);
            }
        });

        holder.etAmount.setOnClickListener(this);
        // The amount field shares the click listener with the row body and carries the same
        // Integer position tag, so the handler can tell the two apart only by the view itself.
        holder.etAmount.setTag(position);
        return view;
    }
    @Override
    public void onClick(View view) {
        cartClickListener.cartClick(view);
    }


    public interface CartClickListener{
        public void cartClick(View view);
    }

    /**
     * Receives the row position and the amount reported by that row's AmountView.
     */
    public interface NumberChangeListener{
        public void numberChange(int position,int number);
    }

    class CartHolder{
        RelativeLayout rl_content_cart_item;
        TextView tv_merch_name,tv_merch_specname,tv_lorvavik_merch,tv_price_merch;
        ImageView iv_select_cart,front_image;
        AmountView amount_view;
        EditText etAmount;
    }
}
