/*
 * Fills a grid with images from a list of URIs, one cell per URI. When addmore is true, the grid
 * gets one extra cell at the end, and that cell shows a fixed camera icon instead of a URI image.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvavik.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private List<Uri> lists;
    private Context context;
    private boolean addmore;
    private AdviseHolder holder = null;

    public GridAdapter(List<Uri> lists, Context context, boolean addmore) {
        this.lists = lists;
        this.context = context;
        this.addmore = addmore;
    }

    @Override
    public int getCount() {
        // With addmore the count is one higher: three URIs give four cells, and position 3 is the
        // camera cell.
        if (addmore) {
            return lists.size() + 1;
        }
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
        // The single ImageView is looked up only when a new cell is inflated; recycled cells carry
        // the holder as their tag.
        if (convertView == null) {
            holder = new AdviseHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }
        holder = (AdviseHolder) convertView.getTag();
        if (addmore) {
            // Positions below lists.size() are URI cells; with addmore the only other position is
            // the last one, the camera cell.
            if (position < lists.size()) {
                holder.image.setImageURI(lists.get(position));
            } else {
                // Setting the resource replaces any URI image left over in a recycled cell.
                holder.image.setImageResource(R.mipmap.camera);
            }
        } else {
            holder.image.setImageURI(lists.get(position));
        }

        return convertView;
    }

    class AdviseHolder {
        ImageView image;
    }
}
