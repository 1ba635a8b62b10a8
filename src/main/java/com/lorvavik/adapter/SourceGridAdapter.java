/*
 * Shows a grid of images from a list that mixes String image paths with Drawables, the last
 * element being the add button. getCount uses the addMore and max flags to decide whether that
 * trailing button is in the grid. getView loads paths through the shared ImageLoader and draws
 * Drawables directly.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

public class SourceGridAdapter extends BaseAdapter {
    /**
     * The element at selectPosition and the last element must be Drawables and all others Strings,
     * or the casts in getView throw ClassCastException.
     */
    private List<Object> lists;
    private Context context;
    /**
     * Index of the element drawn as a Drawable to mark the selected state.
     */
    private int selectPosition;
    private Boolean addMore;
    private Boolean max;

    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;


    public SourceGridAdapter(List<Object> lists, Context context, int selectPosition, Boolean addMore, Boolean max) {
        this.lists = lists;
        this.context = context;
        this.selectPosition = selectPosition;
        this.addMore = addMore;
        this.max = max;

        imageLoader = ImageLoader.getInstance();
        configuration = ImageLoaderUtil.getImageConfig(context);

    }

    @Override
    public int getCount() {

        // With addMore true and max false, the add button is included; otherwise the last element
        // is left out. For example, 3 paths plus the button give 4 cells in add mode and 3 cells
        // otherwise.
        if (addMore && !max) {
            return lists.size();
        } else {
            return lists.size() - 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SourceHolder {
        ImageView source_image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SourceHolder holder;
        if (convertView == null) {
            holder = new SourceHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.source_grid_item, null);
            holder.source_image = (ImageView) convertView.findViewById(R.id.source_image);

            convertView.setTag(holder);
        } else {
            holder = (SourceHolder) convertView.getTag();
        }
        // The configuration built in the constructor is applied to the shared loader on every
        // bind.
        imageLoader.init(configuration);
        ImageViewAware viewAware = new ImageViewAware(holder.source_image);

        if (addMore && !max) {
            if (position == lists.size() - 1 || position == selectPosition) {
                //如果是添加按钮或者是选中状态
                Drawable drawable = (Drawable) lists.get(position);
                // Cancelling first stops a path load still pending for this recycled ImageView
                // from replacing the drawable set next.
                imageLoader.cancelDisplayTask(viewAware);
                holder.source_image.setImageDrawable(drawable);
            } else {
                //如果是图片
                String path = (String) lists.get(position);
                imageLoader.displayImage(path, viewAware, ImageLoaderUtil.getOptions());

            }
        } else {
            // getCount already leaves out the last index in this mode, so a list widget never asks
            // for it; a direct call with that index gets null.
            if (position == lists.size() - 1){
                return null;
            }
            if (position == lists.size() - 1 || position == selectPosition) {
                //如果是添加按钮或者是选中状态
                Drawable drawable = (Drawable) lists.get(position);
                imageLoader.cancelDisplayTask(viewAware);
                holder.source_image.setImageDrawable(drawable);
            } else {
                //如果是图片
                String path = (String) lists.get(position);
                imageLoader.displayImage(path, viewAware, ImageLoaderUtil.getOptions());
            }
        }
        return convertView;
    }
}
