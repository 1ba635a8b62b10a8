/*
 * Pull distance is tracked in onTouchEvent from raw screen Y positions: downward drags at the top
 * grow the inner header content, upward drags while the last row is visible add up in pullUp, and
 * the release step decides whether to refresh, load more or collapse. The refreshing and loading
 * flags block repeat requests until stopRefresh or stopLoadMore clears them. The header goes in at
 * construction, the footer in the first setAdapter call.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh and a load-more footer. Pulling the top of the list down past the
 * header height and letting go calls onRefresh; tapping the footer, or pulling the end of the list
 * up and letting go, calls onLoadMore. The caller closes both with stopRefresh and stopLoadMore.
 */
public class SListView extends ListView {

    /**
     * Finger travel is divided by this, so the header grows more slowly than the finger moves.
     */
    private static final float PULL_RATIO = 1.8f;

    private final LinearLayout headerView;
    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footerView;
    /**
     * 60 dp in pixels: the header height that must be passed to refresh, the height held while
     * refreshing, and the upward travel needed to load more.
     */
    private final int refreshHeight;

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    /**
     * -1 means no previous touch point is known.
     */
    private float lastY = -1;
    /**
     * Upward finger travel in pixels gathered while the last row is visible; reset on each down
     * and after it triggers a load.
     */
    private float pullUp;
    private String footerText = "查看更多";

    public SListView(Context context) {
        this(context, null);
    }

    public SListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = dp(60);

        // The header row keeps its own height; only the content inside it grows and shrinks.
        headerView = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerHint.setTextColor(Color.parseColor("#666666"));
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.parseColor("#999999"));
        headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        setHeaderHeight(0);
        // Added without data and not selectable, so data rows start at position 1.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerView.setTextColor(Color.parseColor("#666666"));
        footerView.setText(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
            // Visibility follows the load setting at the moment the adapter is first set.
            footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses the header but leaves the refreshing flag as it is.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setFooterText(String text) {
        footerText = text;
        footerView.setText(text);
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次更新 " + XListView.timeOf(time));
    }

    public void stopRefresh() {
        // Resets the hint and collapses the header even when no refresh was running, so callers
        // can invoke it unconditionally.
        if (refreshing) {
            refreshing = false;
        }
        headerHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
        }
        // Restores the caller's footer text that startLoadMore replaced.
        footerView.setText(footerText);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Negative heights are clamped, so dragging up past fully closed stays at 0.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        // Reads the requested height from the layout params, the last value set, not the measured
        // height.
        return ((LinearLayout.LayoutParams) headerContent.getLayoutParams()).height;
    }

    private void startLoadMore() {
        // loading stays true until stopLoadMore, so taps and pulls meanwhile are ignored.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the down event did not arrive here, the first event seeds lastY so its delta comes
        // out as 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Example: a 90 px drag adds 50 px; at density 3 the 180 px threshold needs
                    // just over 324 px of drag from closed.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    headerHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned at the top while the header stretches.
                    setSelection(0);
                    // Returning here skips ListView's own scrolling for this move.
                    return true;
                }
                // getAdapter() returns the wrapped adapter, whose count includes the header and
                // footer rows, so the last position is the footer.
                if (getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1 && deltaY < 0) {
                    pullUp -= deltaY;
                }
                break;
            default:
                // Any action other than down and move, including up and cancel, ends the gesture.
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getHeaderHeight() > refreshHeight) {
                    refreshing = true;
                    headerHint.setText("正在加载...");
                    // Snaps to the threshold height and stays there until stopRefresh.
                    setHeaderHeight(refreshHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    // Released short of the threshold: the header closes.
                    setHeaderHeight(0);
                }
                // Upward travel must pass the same 60 dp threshold, e.g. 180 px at density 3.
                if (pullUp > refreshHeight) {
                    pullUp = 0;
                    startLoadMore();
                }
                break;
        }
        // super still runs for down, up and moves the header did not take, so normal scrolling and
        // clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Receives the pull-to-refresh and load-more requests.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
