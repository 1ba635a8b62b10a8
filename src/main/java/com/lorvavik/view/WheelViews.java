/*
 * Builds one vertical, scrollable column of tappable rows per entry of the data map, side by side
 * with equal widths. The chosen index of each column lives in selected and its row views in rows;
 * a tap updates the index, recolours that column and sends the listener every column's current
 * choice. setData rebuilds everything from scratch.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 多列选择器：数据按列号 "0"、"1"… 存放，每列各选一项
 */
public class WheelViews extends LinearLayout {
    /**
     * 选中结果中该列所选文字的键
     */
    public static final String ITEM = "item";
    /**
     * 选中结果中该列所选位置的键
     */
    private static final String INDEX = "index";
    /**
     * Row height in dp, multiplied by the screen density when rows and columns are sized.
     */
    private static final int ROW_HEIGHT = 40;

    /**
     * TreeMap orders columns by key string, which sets the left-to-right order; with ten or more
     * columns "10" comes before "2".
     */
    private final Map<String, List<String>> columns = new TreeMap<>();
    /**
     * Column key to chosen row index, -1 for an empty column.
     */
    private final Map<String, Integer> selected = new HashMap<>();
    private final Map<String, List<TextView>> rows = new HashMap<>();
    /**
     * Only read in setData, so it must be set before that call to change the column height.
     */
    private int offset;
    private OnDataChangeListener listener;

    /**
     * 任一列选中项改变时回调，field 为改变的列号
     */
    public interface OnDataChangeListener {
        void onDataChange(Map<String, Map<String, Object>> mps, String field);
    }

    public WheelViews(Context context) {
        this(context, null);
    }

    public WheelViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 选中项上下各显示的行数
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @param first "0" 列的初始位置
     * @param last  "1" 列的初始位置
     */
    public void setData(Map<String, List<String>> data, int first, int last) {
        columns.clear();
        columns.putAll(data);
        selected.clear();
        rows.clear();
        removeAllViews();
        // At least five rows tall: offset 0 gives 5, offset 3 gives 7.
        int visibleRows = Math.max(2 * offset + 1, 5);
        float density = getResources().getDisplayMetrics().density;
        for (final String key : columns.keySet()) {
            List<String> items = columns.get(key);
            // Only columns "0" and "1" take a start position, others start at 0; out-of-range
            // starts are clamped, e.g. first 10 with 4 items selects 3.
            int start = "0".equals(key) ? first : "1".equals(key) ? last : 0;
            selected.put(key, items.isEmpty() ? -1 : Math.max(0, Math.min(start, items.size() - 1)));
            ScrollView scroll = new ScrollView(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            List<TextView> views = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Copied into a final variable so each click listener captures its own row's
                // index.
                final int index = i;
                TextView row = new TextView(getContext());
                row.setText(items.get(i));
                row.setGravity(Gravity.CENTER);
                row.setTextSize(16);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(key, index);
                    }
                });
                column.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (ROW_HEIGHT * density)));
                views.add(row);
            }
            rows.put(key, views);
            scroll.addView(column);
            // Width 0 with weight 1 gives every column an equal share of the width.
            addView(scroll, new LayoutParams(0, (int) (visibleRows * ROW_HEIGHT * density), 1));
            // Colours the initial choice; setData itself never calls the listener.
            paint(key);
        }
    }

    private void select(String key, int index) {
        // Selecting does not scroll the column; it only changes the stored index and the colours.
        selected.put(key, index);
        paint(key);
        if (listener != null) {
            // The listener gets a fresh snapshot of all columns plus the key of the one that
            // changed.
            listener.onDataChange(getReturndata(), key);
        }
    }

    private void paint(String key) {
        List<TextView> views = rows.get(key);
        int index = selected.get(key);
        // With index -1 no row matches, so every row shows as unselected.
        for (int i = 0; i < views.size(); i++) {
            boolean on = i == index;
            views.get(i).setTextColor(on ? Color.parseColor("#1E88E5") : Color.parseColor("#999999"));
            views.get(i).setBackgroundColor(on ? Color.parseColor("#E3F2FD") : Color.TRANSPARENT);
        }
    }

    /**
     * 各列当前选中的文字和位置
     */
    public Map<String, Map<String, Object>> getReturndata() {
        // A new HashMap on each call, so its key order need not match the column order.
        Map<String, Map<String, Object>> data = new HashMap<>();
        for (String key : columns.keySet()) {
            int index = selected.get(key);
            Map<String, Object> item = new HashMap<>();
            // An empty column reports empty text and index -1.
            item.put(ITEM, index < 0 ? "" : columns.get(key).get(index));
            item.put(INDEX, index);
            data.put(key, item);
        }
        return data;
    }
}
