/*
 * Draws each day cell for MonthCalendar: a filled circle on the checked day, the day number, and,
 * when priceMap has an entry for that date, that text below the number. The three Paints are
 * shared by every cell and recoloured on each call, and setPriceMap asks the calendar to redraw
 * after replacing the marks.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.necer.calendar.MonthCalendar;
import com.necer.painter.CalendarPainter;
import com.lorvavik.R;

import org.joda.time.LocalDate;

import java.util.HashMap;
import java.util.Map;

/**
 * 工时日历的画法：日期数字，选中日画圆底，登记过工时的日子在数字下方画标记（priceMap 里的文字）
 */
public class TicketPainter implements CalendarPainter {

    private MonthCalendar calendar;
    private Map<LocalDate, String> priceMap;
    private Paint textPaint;
    private Paint markPaint;
    private Paint checkedPaint;
    private int mainColor;

    public TicketPainter(Context context, MonthCalendar calendar) {
        this.calendar = calendar;
        // setPriceMap copies entries into this map, so later changes to the caller's map show only
        // after it is set again.
        priceMap = new HashMap<>();
        float density = context.getResources().getDisplayMetrics().density;
        mainColor = context.getResources().getColor(R.color.main_title_color);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setTextSize(11 * density);
        checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkedPaint.setColor(mainColor);
    }

    /**
     * 设置每天的标记并重画日历
     */
    public void setPriceMap(Map<LocalDate, String> priceMap) {
        this.priceMap.clear();
        this.priceMap.putAll(priceMap);
        calendar.invalidate();
    }

    @Override
    public void onDrawDay(Canvas canvas, RectF rectF, LocalDate localDate, boolean isToday, boolean isChecked) {
        // 45% of the smaller side, e.g. 36 px for a 100 x 80 cell.
        float radius = Math.min(rectF.width(), rectF.height()) * 0.45f;
        if (isChecked) {
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, checkedPaint);
            // Colours are set on every call because the paints are shared across cells.
            textPaint.setColor(Color.WHITE);
            markPaint.setColor(Color.WHITE);
        } else {
            textPaint.setColor(isToday ? mainColor : Color.parseColor("#333333"));
            markPaint.setColor(mainColor);
        }
        String mark = priceMap.get(localDate);
        // Centres the text vertically: ascent is negative, so ascent -14 and descent 4 put the
        // baseline 5 px below the centre.
        float textY = rectF.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        if (mark != null) {
            // with a mark the number moves up and the mark sits below it
            textY -= radius / 3;
            // With r = 36 the number rises 12 px and the mark's baseline sits 23.4 px below the
            // centre.
            canvas.drawText(mark, rectF.centerX(), rectF.centerY() + radius * 0.65f, markPaint);
        }
        canvas.drawText(String.valueOf(localDate.getDayOfMonth()), rectF.centerX(), textY, textPaint);
    }
}
