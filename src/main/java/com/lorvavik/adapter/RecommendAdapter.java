/*
 * Shows recommendation records in a RecyclerView. Each item shows the referral's name and mobile,
 * the recommendation's status, the work title and the store. update swaps in a new list and
 * rebinds every visible item through notifyDataSetChanged.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.Bean.RecommendRecordPojo;
import com.lorvavik.R;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyHolder> {

    private List<RecommendRecordPojo> list;
    /**
     * Stored but not used for inflation, which takes the parent's context instead.
     */
    private final Context context;

    public RecommendAdapter(Context context, List<RecommendRecordPojo> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recommend, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        RecommendRecordPojo recommendRecordPojo = list.get(i);
        // A record whose recommend or referral is null throws NullPointerException here.
        myHolder.mTvName.setText(recommendRecordPojo.getRecommend().getReferral().getName());
        myHolder.mTvPhone.setText(recommendRecordPojo.getRecommend().getReferral().getMobile());
        // The status value is shown as it is, with no mapping to a label.
        myHolder.mTvStatus.setText(recommendRecordPojo.getRecommend().getStatus());
        myHolder.mTvWorkTitle.setText(recommendRecordPojo.getWorkTitle());
        myHolder.mTvStore.setText(recommendRecordPojo.getStore());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private final TextView mTvName;
        private final TextView mTvPhone;
        private final TextView mTvWorkTitle;
        private final TextView mTvStore;
        private final TextView mTvStatus;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvWorkTitle = itemView.findViewById(R.id.tv_workTitle);
            mTvStore = itemView.findViewById(R.id.tv_store);
            mTvStatus = itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show on the next
     * bind; like other RecyclerView adapter notifications, the call belongs on the main thread.
     */
    public void update(List<RecommendRecordPojo> list){
        this.list = list;
        notifyDataSetChanged();
    }
}
