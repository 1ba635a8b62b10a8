/*
 * A ListView that adds a text-only header and footer and raises two callbacks. A downward drag
 * that starts and ends while the first position is showing makes the header visible and calls
 * onRefresh. Tapping the footer, or letting a scroll come to rest with the footer row in view,
 * calls onLoadMore. mPullRefreshing and mPullLoading keep each callback from firing again until
 * the caller ends it with stopRefresh or stopLoadMore. The footer's enable flags decide whether
 * loading may start at all.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Measured in dp and multiplied by the screen density on ACTION_UP. At density 3 the finger
     * must travel more than 240 px.
     */
    private static final int PULL_DISTANCE = 80;

    private IXListViewListener mListener;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private boolean mEnablePullRefresh = true;
    /**
     * Off by default, so the footer stays hidden and never loads until setPullLoadEnable(true) is
     * called. startLoadMore needs both this flag and mEnableLoadmore.
     */
    private boolean mEnablePullLoad;
    private boolean mEnableLoadmore = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * A value of -1 means no ACTION_DOWN has been recorded. It is reset after each ACTION_UP, so a
     * lift without a matching press cannot start a refresh.
     */
    private float mDownY = -1;
    /**
     * A millisecond count held as a string. timeOf parses it when the header text is built.
     */
    private String mRefreshTime;

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of vertical padding converted to pixels; at density 2 this gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(Color.parseColor("#999999"));
        mHeaderView.setPadding(0, pad, 0, pad);
        mHeaderView.setText("正在刷新...");
        mHeaderView.setVisibility(GONE);
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Each TextView is wrapped in a LinearLayout so that only the inner view is hidden or
        // shown. The list row stays in place, so header and footer positions and getCount() stay
        // fixed. The header counts as position 0, which dispatchTouchEvent relies on.
        addHeaderView(header, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.parseColor("#999999"));
        mFooterView.setPadding(0, pad, 0, pad);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(GONE);
        // A tap on the footer goes through the same checks in startLoadMore as a scroll to the
        // bottom.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        // Registers the list as its own scroll listener, so onScrollStateChanged sees every time a
        // scroll stops.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * 是否显示底部“查看更多”
     */
    public void setPullLoadEnable(boolean enable) {
        // Turns on both load flags together and shows the footer. Enabling also restores the
        // default footer text, replacing any text set earlier through setFooterText.
        mEnablePullLoad = enable;
        mEnableLoadmore = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            mFooterView.setText("查看更多");
        }
    }

    /**
     * 底部仍显示，但不再加载（配合 setFooterText 显示“已无更多记录”）
     */
    public void setPullLoadEnableLoadmore(boolean enable) {
        // The footer is made visible whatever the argument is. With false it stays on screen as a
        // plain label while startLoadMore refuses to run.
        mEnableLoadmore = enable;
        mFooterView.setVisibility(VISIBLE);
    }

    public void setFooterText(String text) {
        mFooterView.setText(text);
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    /**
     * 刷新时间（毫秒数）显示为 HH:mm
     */
    static String timeOf(String millis) {
        // A string that is not a number throws NumberFormatException out of startRefresh. The
        // default time zone applies: "0" formats as 08:00 on a device set to UTC+8.
        return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(new java.util.Date(Long.parseLong(millis)));
    }

    public void stopRefresh() {
        // Must be called once the refresh work is done. Until then every further pull is ignored.
        mPullRefreshing = false;
        mHeaderView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        // The text is left alone when loading has been switched off, so a closing message set with
        // setFooterText survives this call.
        if (mEnableLoadmore && mEnablePullLoad) {
            mFooterView.setText("查看更多");
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || !mEnableLoadmore || mPullLoading || mListener == null) {
            return;
        }
        // The flag is set before the listener runs, so a second trigger during the callback
        // returns at the guard above.
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        mListener.onLoadMore();
    }

    private void startRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing || mListener == null) {
            return;
        }
        mPullRefreshing = true;
        mHeaderView.setText(mRefreshTime == null ? "正在刷新..." : "正在刷新... 上次更新 " + timeOf(mRefreshTime));
        mHeaderView.setVisibility(VISIBLE);
        mListener.onRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so that the list scrolling under the finger does
                // not change the distance measured.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float density = getResources().getDisplayMetrics().density;
                // Only the press and lift points count; the moves in between are ignored. At
                // density 2, a press at y=300 and a lift at y=500 gives 200 > 160, so refresh
                // starts.
                if (mDownY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - mDownY > PULL_DISTANCE * density) {
                    startRefresh();
                }
                mDownY = -1;
                break;
        }
        // The event is always passed on, so normal scrolling and clicks still work after the pull
        // check.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer, so the last position is the footer row. With
        // 5 items, count is 7 and the footer is at position 6. Requiring the first position above
        // 0 means a list that fits on one screen does not load by itself; only a footer tap loads
        // it.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getFirstVisiblePosition() > 0) {
            startLoadMore();
        }
    }

    /**
     * Left empty; the interface requires it and only scroll-state changes matter here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
