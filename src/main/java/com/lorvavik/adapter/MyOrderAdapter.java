/*
 * Shows a user's orders as my_order_item rows, each with a status label, the first commodity's
 * image, the creation time, the total item count, the time-coin amount and the payment. The row's
 * status shows one of five action panels. Every button and the row body send their clicks to this
 * adapter, which passes them unchanged to the MyOrderClickListener given at construction. The row
 * position is stored as each clickable view's tag so the listener can tell which order was hit.
 * The image loader is set up in the constructor, before any getView call uses it.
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
import com.lorvavik.Bean.MyOrderPojo;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<MyOrderPojo> lists;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    /**
     * Receives every click from every row. onClick calls it without a null check, so the
     * constructor argument must not be null.
     */
    private MyOrderClickListener myOrderClickListener;

    public MyOrderAdapter(List<MyOrderPojo> lists,Context context,MyOrderClickListener myOrderClickListener){
        this.lists = lists;
        this.context = context;
        this.myOrderClickListener = myOrderClickListener;
        // Fetches the loader and applies the shared configuration here, so displayImage in getView
        // runs on an initialised loader. options holds the display options reused for every row
        // image.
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
        ExpressInfoHolder infoHolder;
        // Holder pattern: findViewById runs only when a row is first inflated. The holder is kept
        // as the view tag, so recycled rows reuse the same references.
        if(convertView == null){
            infoHolder = new ExpressInfoHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item,null);
            infoHolder.tv_myorder_state = (TextView) convertView.findViewById(R.id.tv_myorder_state);
            infoHolder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            infoHolder.tv_order_count = (TextView) convertView.findViewById(R.id.tv_order_count);
            infoHolder.tv_order_timecoin = (TextView) convertView.findViewById(R.id.tv_order_timecoin);
            infoHolder.tv_order_money = (TextView) convertView.findViewById(R.id.tv_order_money);
            infoHolder.iv_order = (ImageView) convertView.findViewById(R.id.iv_order);
            infoHolder.rl_obl = (RelativeLayout) convertView.findViewById(R.id.rl_obl);
            infoHolder.rl_waitsend = (RelativeLayout) convertView.findViewById(R.id.rl_waitsend);
            infoHolder.rl_waitrec = (RelativeLayout) convertView.findViewById(R.id.rl_waitrec);
            infoHolder.rl_done = (RelativeLayout) convertView.findViewById(R.id.rl_done);
            infoHolder.rl_canceled = (RelativeLayout) convertView.findViewById(R.id.rl_canceled);
            infoHolder.rl_order_item = (RelativeLayout) convertView.findViewById(R.id.rl_order_item);
            infoHolder.btn_go_pay = (Button) convertView.findViewById(R.id.btn_go_pay);
            infoHolder.btn_cancel_order = (Button) convertView.findViewById(R.id.btn_cancel_order);
            infoHolder.btn_make_send = (Button) convertView.findViewById(R.id.btn_make_send);
            infoHolder.btn_affirm_rec = (Button) convertView.findViewById(R.id.btn_affirm_rec);
            infoHolder.btn_check_tail = (Button) convertView.findViewById(R.id.btn_check_tail);
            infoHolder.btn_buy_again = (Button) convertView.findViewById(R.id.btn_buy_again);
            infoHolder.btn_ask_return = (Button) convertView.findViewById(R.id.btn_ask_return);
            infoHolder.btn_buys_again = (Button) convertView.findViewById(R.id.btn_buys_again);
            convertView.setTag(infoHolder);
        }
        infoHolder = (ExpressInfoHolder) convertView.getTag();
        MyOrderPojo myOrderPojo = lists.get(position);

        // Each of the status codes 0 to 4 sets the label text, shows one panel and hides the other
        // four, so a recycled row does not keep buttons from its previous order. For status 2,
        // only rl_waitrec is shown.
        if (myOrderPojo.getStatus() == 0) {
            infoHolder.tv_myorder_state.setText("待支付");
            infoHolder.rl_obl.setVisibility(View.VISIBLE);
            infoHolder.rl_waitsend.setVisibility(View.GONE);
            infoHolder.rl_waitrec.setVisibility(View.GONE);
            infoHolder.rl_done.setVisibility(View.GONE);
            infoHolder.rl_canceled.setVisibility(View.GONE);
        }else if (1 == myOrderPojo.getStatus()) {
            infoHolder.tv_myorder_state.setText("待发货");
            infoHolder.rl_obl.setVisibility(View.GONE);
            infoHolder.rl_waitsend.setVisibility(View.VISIBLE);
            infoHolder.rl_waitrec.setVisibility(View.GONE);
            infoHolder.rl_done.setVisibility(View.GONE);
            infoHolder.rl_canceled.setVisibility(View.GONE);
        }else if (2 == myOrderPojo.getStatus()) {
            infoHolder.tv_myorder_state.setText("待收货");
            infoHolder.rl_obl.setVisibility(View.GONE);
            infoHolder.rl_waitsend.setVisibility(View.GONE);
            infoHolder.rl_waitrec.setVisibility(View.VISIBLE);
            infoHolder.rl_done.setVisibility(View.GONE);
            infoHolder.rl_canceled.setVisibility(View.GONE);
        }else if (3 == myOrderPojo.getStatus()) {
            infoHolder.tv_myorder_state.setText("已完成");
            infoHolder.rl_obl.setVisibility(View.GONE);
            infoHolder.rl_waitsend.setVisibility(View.GONE);
            infoHolder.rl_waitrec.setVisibility(View.GONE);
            infoHolder.rl_done.setVisibility(View.VISIBLE);
            infoHolder.rl_canceled.setVisibility(View.GONE);
        }else if (4 == myOrderPojo.getStatus()) {
            infoHolder.tv_myorder_state.setText("已取消");
            infoHolder.rl_obl.setVisibility(View.GONE);
            infoHolder.rl_waitsend.setVisibility(View.GONE);
            infoHolder.rl_waitrec.setVisibility(View.GONE);
            infoHolder.rl_done.setVisibility(View.GONE);
            infoHolder.rl_canceled.setVisibility(View.VISIBLE);
        }

        // With checkActualViewSize false, ImageViewAware takes the target size from the view's
        // layout params rather than its measured size. The first commodity's image path is
        // appended to a fixed base URL. An empty commodities array throws
        // ArrayIndexOutOfBoundsException here.
        ImageViewAware imageViewAware = new ImageViewAware(infoHolder.iv_order, false);
        imageLoader.displayImage("http://img-bucket.example/" + myOrderPojo.getCommodities()[0].getCommImage(), imageViewAware, options);
        String orderTime = DateUtil.getOrderTime(myOrderPojo.getCreatedAt());
        infoHolder.tv_order_time.setText(orderTime);
        CartInfoPojo[] commodities = myOrderPojo.getCommodities();
        // Total quantity is the sum of each commodity's count. For example, counts 2 and 3 display
        // as "5".
        int count = 0;
        for (CartInfoPojo model : commodities) {
            count += model.getCount();
        }
        infoHolder.tv_order_count.setText(count + "");
        infoHolder.tv_order_timecoin.setText(myOrderPojo.getTimeCoin() + "");
        // Payment is shown with two decimals. For example, 12.5 becomes "12.50".
        infoHolder.tv_order_money.setText(String.format("%.2f", myOrderPojo.getPayment()));

        // One listener instance serves all nine views. Setting it on every bind replaces the
        // previous listener, so nothing accumulates.
        infoHolder.btn_go_pay.setOnClickListener(MyOrderAdapter.this);
        infoHolder.btn_cancel_order.setOnClickListener(MyOrderAdapter.this);
        infoHolder.btn_affirm_rec.setOnClickListener(MyOrderAdapter.this);
        infoHolder.btn_check_tail.setOnClickListener(MyOrderAdapter.this);
        infoHolder.btn_buy_again.setOnClickListener(MyOrderAdapter.this);
        infoHolder.btn_ask_return.setOnClickListener(MyOrderAdapter.this);
        infoHolder.btn_make_send.setOnClickListener(MyOrderAdapter.this);
        infoHolder.btn_buys_again.setOnClickListener(MyOrderAdapter.this);
        infoHolder.rl_order_item.setOnClickListener(MyOrderAdapter.this);

        // Tags are rewritten on each bind because a recycled row may still hold another order's
        // position. The listener reads the position back from the clicked view's tag.
        infoHolder.btn_go_pay.setTag(position);
        infoHolder.btn_cancel_order.setTag(position);
        infoHolder.btn_affirm_rec.setTag(position);
        infoHolder.btn_check_tail.setTag(position);
        infoHolder.btn_buy_again.setTag(position);
        infoHolder.btn_ask_return.setTag(position);
        infoHolder.btn_make_send.setTag(position);
        infoHolder.btn_buys_again.setTag(position);
        infoHolder.rl_order_item.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        myOrderClickListener.myOrderClick(v);
    }

    /**
     * Holds the views of one row, so lookups happen once per inflated row.
     */
    static class ExpressInfoHolder{
        TextView tv_myorder_state;
        TextView tv_order_time;
        TextView tv_order_count;
        TextView tv_order_timecoin;
        TextView tv_order_money;
        ImageView iv_order;
        RelativeLayout rl_obl;
        RelativeLayout rl_waitsend;
        RelativeLayout rl_waitrec;
        RelativeLayout rl_done;
        RelativeLayout rl_canceled;
        RelativeLayout rl_order_item;
        Button btn_go_pay;
        Button btn_cancel_order;
        Button btn_make_send;
        Button btn_affirm_rec;
        Button btn_check_tail;
        Button btn_buy_again;
        Button btn_ask_return;
        Button btn_buys_again;
    }

    /**
     * Callback that receives every click from a row's buttons and body, with the clicked view as
     * its only argument.
     */
    public interface MyOrderClickListener{
        void myOrderClick(View v);
    }
}
