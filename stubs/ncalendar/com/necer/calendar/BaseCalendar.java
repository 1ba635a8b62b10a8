// Stand-in for the NCalendar library (com.necer), which is not served by Maven Central.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;

import org.joda.time.LocalDate;

/**
 * 日历：一页显示一个月（星期日开头，最多 6 行），点某天选中它，翻月、回到今天，
 * 每次改变都通过 OnCalendarChangedListener 告诉调用方。每一天由 CalendarPainter 画，没有设置时用自带的画法。
 */
public class BaseCalendar extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    /** 显示月份的 1 号 */
    private LocalDate pageMonth;
    private LocalDate checkedDate;
    private CheckModel checkModel;
    private OnCalendarChangedListener onCalendarChangedListener;
    private CalendarPainter calendarPainter;
    private final Paint weekPaint;
    private final Paint dayPaint;
    private final Paint checkedPaint;

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LocalDate today = new LocalDate();
        pageMonth = today.withDayOfMonth(1);
        checkedDate = today;
        float density = getResources().getDisplayMetrics().density;
        weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        weekPaint.setTextAlign(Paint.Align.CENTER);
        weekPaint.setTextSize(13 * density);
        weekPaint.setColor(Color.parseColor("#999999"));
        dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(15 * density);
        checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkedPaint.setColor(Color.parseColor("#43BC55"));
    }

    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
    }

    /**
     * 设置监听后，日历显示时回调一次当前月份和选中日期
     */
    public void setOnCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        this.onCalendarChangedListener = onCalendarChangedListener;
        post(new Runnable() {
            @Override
            public void run() {
                notifyChanged(DateChangeBehavior.INITIALIZE);
            }
        });
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        this.calendarPainter = calendarPainter;
        invalidate();
    }

    /**
     * 回到今天所在的月份并选中今天
     */
    public void toToday() {
        LocalDate today = new LocalDate();
        pageMonth = today.withDayOfMonth(1);
        checkedDate = today;
        invalidate();
        notifyChanged(DateChangeBehavior.API);
    }

    public void toLastPager() {
        toPage(pageMonth.minusMonths(1));
    }

    public void toNextPager() {
        toPage(pageMonth.plusMonths(1));
    }

    private void toPage(LocalDate month) {
        pageMonth = month;
        if (checkModel == CheckModel.SINGLE_DEFAULT_CHECKED) {
            LocalDate today = new LocalDate();
            checkedDate = isInPage(today) ? today : pageMonth;
        }
        invalidate();
        notifyChanged(DateChangeBehavior.PAGE);
    }

    private boolean isInPage(LocalDate date) {
        return date != null && date.getYear() == pageMonth.getYear() && date.getMonthOfYear() == pageMonth.getMonthOfYear();
    }

    private void notifyChanged(DateChangeBehavior behavior) {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(this, pageMonth.getYear(), pageMonth.getMonthOfYear(),
                    isInPage(checkedDate) ? checkedDate : null, behavior);
        }
    }

    /** 1 号前面空几格（星期日开头） */
    private int firstOffset() {
        return pageMonth.getDayOfWeek() % 7;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return getHeight() / (float) (ROWS + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = cellWidth();
        float h = cellHeight();
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], w * i + w / 2, h / 2 - (weekPaint.ascent() + weekPaint.descent()) / 2, weekPaint);
        }
        LocalDate today = new LocalDate();
        int offset = firstOffset();
        int days = pageMonth.dayOfMonth().getMaximumValue();
        for (int d = 1; d <= days; d++) {
            int index = offset + d - 1;
            RectF rect = new RectF(w * (index % 7), h * (index / 7 + 1), w * (index % 7 + 1), h * (index / 7 + 2));
            LocalDate date = pageMonth.withDayOfMonth(d);
            boolean isToday = date.equals(today);
            boolean isChecked = date.equals(checkedDate);
            if (calendarPainter != null) {
                calendarPainter.onDrawDay(canvas, rect, date, isToday, isChecked);
            } else {
                drawDay(canvas, rect, date, isToday, isChecked);
            }
        }
    }

    private void drawDay(Canvas canvas, RectF rect, LocalDate date, boolean isToday, boolean isChecked) {
        if (isChecked) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) * 0.4f, checkedPaint);
            dayPaint.setColor(Color.WHITE);
        } else {
            dayPaint.setColor(isToday ? Color.parseColor("#43BC55") : Color.parseColor("#333333"));
        }
        canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(),
                rect.centerY() - (dayPaint.ascent() + dayPaint.descent()) / 2, dayPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / cellWidth());
            int row = (int) (event.getY() / cellHeight()) - 1;
            int day = row * 7 + column - firstOffset() + 1;
            if (row >= 0 && column >= 0 && column < 7 && day >= 1 && day <= pageMonth.dayOfMonth().getMaximumValue()) {
                checkedDate = pageMonth.withDayOfMonth(day);
                invalidate();
                notifyChanged(DateChangeBehavior.CLICK);
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
