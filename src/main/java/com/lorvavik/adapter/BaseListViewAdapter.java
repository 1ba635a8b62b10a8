/*
 * Base adapter that leaves only row binding to subclasses. getView gets or reuses a BaseHolder for
 * the single layoutId, passes it with the position to the abstract getView, and returns the
 * holder's root view. Count and item lookups go straight to the list given at construction.
 */
package com.lorvavik.adapter;

import android.app.DialogFragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;  //要声明为protect  不然子类访问不了
    private int layoutId;

    /**
     * Subclasses fill the holder's views for the item at position; it runs on every bind, recycled
     * rows included.
     */
    protected abstract void getView(Context context, BaseHolder holder, int position);
    /**
     * Takes its context from the fragment's activity, so the fragment must already be attached
     * when the adapter is built.
     */
    public BaseListViewAdapter(DialogFragment context, List<T> mDatas, final int layoutId) {
        this.mContext =  context.getActivity();
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }
    public BaseListViewAdapter(Context context, List<T> mDatas, final int layoutId) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }
    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseHolder holder = BaseHolder.getInstance(mContext, layoutId, position, convertView,parent);
        getView(mContext, holder, position);
        return holder.getConvertView();

    }

}
