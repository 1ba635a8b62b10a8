/*
 * Turns a list of TrainPojo items into rows of the train_detail_item layout, each showing a title,
 * a description, an icon chosen from the item's type string, and a marker shown when
 * FileUtil.isDownload accepts the item's local path. Rows are recycled: a holder of looked-up
 * views is stored as the row's tag and read back on every bind. The ouId given at construction
 * picks the folder under AppPath.getAppBasePath() where each item's file is checked.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.TrainPojo;
import com.lorvavik.R;
import com.lorvavik.utils.AppPath;
import com.lorvavik.utils.FileUtil;
import com.lorvavik.view.RoundAngleImageView;

import java.util.List;

public class TrainAdapter extends BaseAdapter {
    /**
     * Shared across calls and overwritten on every getView, so it only carries the current row's
     * holder from the inflate branch to the binding code.
     */
    TrainHolder holder = null;
    private String TAG = "TrainAdapter";
    private List<TrainPojo> lists;
    private Context context;
    private String ouId;
    private String status = null;
    private String date = null;


    public TrainAdapter(Context context, String ouId,List<TrainPojo> lists) {
        this.context = context;
        this.ouId = ouId;
        this.lists = lists;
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
        // A view is inflated and its children looked up only when no recycled row is passed in;
        // later binds reuse the holder kept in the tag.
        if (convertView == null) {
            holder = new TrainHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.train_detail_item, null);
            holder.train_item_img = (RoundAngleImageView) convertView.findViewById(R.id.train_item_img);
            holder.train_title_tv = (TextView) convertView.findViewById(R.id.train_title_tv);
            holder.train_desc_tv = (TextView) convertView.findViewById(R.id.train_desc_tv);
            holder.iv_train_downloaded = (ImageView) convertView.findViewById(R.id.iv_train_downloaded);
            convertView.setTag(holder);
        }

        // Read from the tag in both cases, so a recycled row is bound through its own holder.
        holder = (TrainHolder) convertView.getTag();

        TrainPojo trainPojo = lists.get(position);
        holder.train_title_tv.setText(trainPojo.getTitle());
        holder.train_desc_tv.setText(trainPojo.getDesc());
        // Matching is exact and case-sensitive, so "doc" falls to the last branch; a null type
        // throws NullPointerException here.
        if (trainPojo.getType().equals("DOC")) {
            holder.train_item_img.setImageResource(R.mipmap.doc);
        } else if (trainPojo.getType().equals("VIDEO")) {
            holder.train_item_img.setImageResource(R.mipmap.video);
        } else if (trainPojo.getType().equals("PDF")) {
            holder.train_item_img.setImageResource(R.mipmap.pdf);
        } else if (trainPojo.getType().equals("PPT")) {
            holder.train_item_img.setImageResource(R.mipmap.ppt);
        } else {
            // Clearing the image stops a recycled row from keeping the previous item's icon.
            holder.train_item_img.setImageDrawable(null);
        }

        // For example, ouId "12" and source name "a.pdf" check the base path followed by
        // "12/a.pdf". Both branches set visibility, so a recycled row never keeps a stale marker.
        if (FileUtil.isDownload(AppPath.getAppBasePath() + ouId + "/" +trainPojo.getSrcName())){
            holder.iv_train_downloaded.setVisibility(View.VISIBLE);
        }else {
            holder.iv_train_downloaded.setVisibility(View.GONE);
        }

        return convertView;
    }

    class TrainHolder {

        ImageView train_item_img;
        TextView train_title_tv;
        TextView train_desc_tv;
        ImageView iv_train_downloaded;
    }
}
