/*
 * Shows a list of image Uris in a RecyclerView, each item with a preview icon and a delete icon.
 * Clicks on both icons go through the adapter itself to the caller's single MyClickListener, which
 * tells them apart by view and reads the item index from the view's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.R;

import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Callback that receives the clicked view itself, either the preview or the delete icon.
     */
    public interface MyClickListener {
        void click(View view);
    }
    private Context context;
    private MyClickListener mListener;
    private List<Uri> lists;

    public PicAdapter(List<Uri> lists, Context context, MyClickListener listener) {
        this.lists = lists;
        this.context = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pic, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // setImageURI decodes the image on the UI thread during binding.
        viewHolder.iv_show.setImageURI(lists.get(i));
        viewHolder.iv_show.setOnClickListener(this);
        viewHolder.iv_delete.setOnClickListener(this);
        // The index is stored as an Integer tag and rewritten on every bind, so it reflects the
        // position at the item's last bind.
        viewHolder.iv_show.setTag(i);
        viewHolder.iv_delete.setTag(i);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public void onClick(View v) {
        // Forwards every click unchanged; a null listener passed to the constructor throws
        // NullPointerException here on the first click.
        mListener.click(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_show,iv_delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_show = itemView.findViewById(R.id.iv_show);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
