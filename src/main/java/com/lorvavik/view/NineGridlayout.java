/*
 * Lays pictures out by hand: setImagesData rebuilds one ImageView per picture, starts loading each
 * and fixes the row and column counts that onMeasure and onLayout then read. A cell is always one
 * third of the width less two gaps, even with two columns, so a two by two set fills two thirds of
 * the width.
 */
package com.lorvavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvavik.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows up to nine pictures in a grid of three columns (four pictures as two by two). A single
 * picture is shown at the size its Image gives, within the width. The pictures are not clickable,
 * so a tap anywhere goes to this layout's own click listener.
 */
public class NineGridlayout extends ViewGroup {

    /**
     * Pictures past the ninth are ignored.
     */
    private static final int MAX_COUNT = 9;
    /**
     * 4 dp between cells, converted to pixels once in the constructor.
     */
    private final int gap;
    private List<Image> images;
    private int rows;
    private int columns;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setImagesData(List<Image> images) {
        this.images = images;
        // Old ImageViews go first, so the children always match the current list.
        removeAllViews();
        if (images == null || images.isEmpty()) {
            rows = 0;
            columns = 0;
            requestLayout();
            return;
        }
        // Examples: 4 pictures give 2 columns and 2 rows; 5 give 3 columns and (5 + 2) / 3 = 2
        // rows; 2 give 2 columns and 1 row.
        int count = Math.min(images.size(), MAX_COUNT);
        if (count == 4) {
            columns = 2;
        } else {
            columns = Math.min(count, 3);
        }
        rows = (count + columns - 1) / columns;
        ImageLoader loader = ImageLoaderUtil.getLoader(getContext());
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(0xFFEEEEEE);
            addView(iv);
            // Loading runs in the background; each view shows its grey background until its
            // picture arrives.
            loader.displayImage(images.get(i).getUrl(), iv, ImageLoaderUtil.getRecOptions());
        }
        requestLayout();
    }

    private int cellSize(int width) {
        // Example: 300 px wide with a 12 px gap gives (300 - 24) / 3 = 92 px cells.
        return (width - gap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        int count = getChildCount();
        // A single child is sized from images.get(0), so images must still match the children when
        // measuring.
        if (count == 1) {
            Image image = images.get(0);
            // Half the picture's stated width in dp, capped at the content width; e.g. 400 x 300
            // gives 200 dp wide and three quarters of that high. With no width it falls back to a
            // 125 dp square.
            int w = Math.min(dp(image.getWidth() > 0 ? image.getWidth() / 2 : 125), contentWidth);
            int h = image.getWidth() > 0 ? w * image.getHeight() / image.getWidth() : w;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height += h;
        } else if (count > 1) {
            int cell = cellSize(contentWidth);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            // Example: 5 pictures, 92 px cells, 12 px gap: 2 * 92 + 12 = 196 px, plus padding.
            height += rows * cell + (rows - 1) * gap;
        }
        // Width is taken straight from the parent's spec; resolveSize lets an EXACTLY or AT_MOST
        // height spec override the content height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children fill row by row, each step moving one cell plus the gap; e.g. the fifth of
            // five pictures sits at row 1, column 1.
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
