/*
 * Lays out its children left to right with a fixed gap and starts a new line when the next child
 * would pass the right padding edge. addItemViews builds one styled TextView per item and records
 * it in itemViews, which chooseItemStyle walks by position. onMeasure and onLayout use the same
 * wrapping rule, so the measured height matches the lines that are laid out, as long as the final
 * width equals the measured one.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.Bean.MerchInfoPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The specifications of a good as tags that wrap onto new lines. Tapping a tag highlights it and
 * hands its position, id, name and stock to the OnGroupItemClickListener.
 */
public class GoodsViewGroup extends ViewGroup {

    /**
     * Kept in the same order as the child views; positions passed to chooseItemStyle index this
     * list.
     */
    private final List<TextView> itemViews = new ArrayList<>();
    private final int spacing;
    private OnGroupItemClickListener groupClickListener;

    public GoodsViewGroup(Context context) {
        this(context, null);
    }

    public GoodsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, used both between tags on a line and between lines.
        spacing = dp(8);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Replaces the tags with one per specification, none of them chosen.
     */
    public void addItemViews(List<MerchInfoPojo.MerchKindsPojo> items) {
        // Old tags are removed from both the layout and itemViews, so positions start again at 0.
        removeAllViews();
        itemViews.clear();
        for (int i = 0; i < items.size(); i++) {
            // Copied into finals so each click handler keeps its own position and item.
            final int position = i;
            final MerchInfoPojo.MerchKindsPojo item = items.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(item.getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dp(12), dp(6), dp(12), dp(6));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights first and then notifies, so the listener sees the new choice
                    // already shown.
                    chooseItemStyle(position);
                    if (groupClickListener != null) {
                        // The values come from the item as it was when the tags were built.
                        groupClickListener.onGroupItemClick(position, item.getId(), item.getName(), item.getCount());
                    }
                }
            });
            itemViews.add(tv);
            addView(tv);
            setItemStyle(tv, false);
        }
    }

    /**
     * Shows the tag at position as chosen and all others as not.
     */
    public void chooseItemStyle(int position) {
        // A position outside the list, such as -1, leaves every tag unchosen.
        for (int i = 0; i < itemViews.size(); i++) {
            setItemStyle(itemViews.get(i), i == position);
        }
    }

    private void setItemStyle(TextView tv, boolean chosen) {
        // A new drawable on each call, so tags never share one background object.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(4));
        if (chosen) {
            bg.setColor(Color.parseColor("#4FBEBE"));
            tv.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.parseColor("#F2F2F2"));
            tv.setTextColor(Color.parseColor("#333333"));
        }
        tv.setBackground(bg);
    }

    public void setGroupClickListener(OnGroupItemClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit nothing wraps, and all tags stay on one line.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the line already holds a tag, so a single tag wider than the limit
            // still gets a line to itself. Example: limit 300, gap 8, tags 100 wide: 100, then
            // 208, then 208 + 8 + 100 = 316 > 300, so the third tag starts a new line.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                totalHeight += lineHeight + spacing;
                widest = Math.max(widest, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Adds the last line, which the loop never closes.
        totalHeight += lineHeight;
        widest = Math.max(widest, lineWidth);
        // resolveSize keeps the content size unless the parent's spec fixes or caps it.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the trailing gap, so this matches the measure test lineWidth +
            // spacing + w > maxWidth.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnGroupItemClickListener {
        void onGroupItemClick(int position, String id, String name, int leftCount);
    }
}
