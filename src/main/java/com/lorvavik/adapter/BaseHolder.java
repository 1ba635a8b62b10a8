/*
 * Generic view holder for list adapters. It inflates a row layout once and tags the row with
 * itself, so a recycled row leads back to the same holder. It also caches child views by id, so
 * each successful findViewById runs once per row. The setters look up a child by id, apply one
 * value and return the holder, so calls can be chained.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseHolder {
    private  int mPosition;
    private View mConvertView;
    private SparseArray<View> mViews;

    public BaseHolder(Context context, int layoutId, int position, ViewGroup parent) {
        this.mPosition = position;
        // Inflated against the parent without attaching, so the parent's layout parameters apply
        // while the list decides when to add the row.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
        mViews = new SparseArray<View>();
    }
    public View getConvertView() {
        return mConvertView;
    }
    /**
     * Returns a new holder for a null convertView. Otherwise convertView must have been made by
     * this class, since its tag is cast to BaseHolder, and only the stored position is updated.
     */
    public static BaseHolder getInstance(Context context, int layoutId, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new BaseHolder(context, layoutId, position, parent);
        }
        BaseHolder holder = (BaseHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        // A found view is cached under its id. A lookup that yields null is stored too but
        // repeated on the next call, because get returns null for it just as for a missing entry.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides it, so asking for the wrong view type
        // fails with ClassCastException at the caller.
        return (T) view;
    }
    public <T> void setTag(int viewId, T obj) {
        View view = getView(viewId);
        view.setTag(obj);
    }

    /**
     * Returns the tag set on the child view by setTag, cast to the type the caller expects.
     */
    public <T> T getTag(int viewId) {
        View view = getView(viewId);
        return (T) view.getTag();
    }


    /**
     * 功能描述: 设置文本
     */
    public BaseHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 功能描述: 设置文本
     */
    public BaseHolder setText(int viewId, int strId) {
        // strId is a string resource id, not a number to display.
        TextView tv = getView(viewId);
        tv.setText(strId);
        return this;
    }

    /**
     * 功能描述: 设置图片
     */
    public BaseHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 功能描述: 设置多选框
     */
    public BaseHolder setChecked(int viewId, boolean flag) {
        CheckBox cb = (CheckBox) getView(viewId);
        cb.setChecked(flag);
        return this;
    }

    /**
     * 功能描述: 设置图片
     */
    public BaseHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
