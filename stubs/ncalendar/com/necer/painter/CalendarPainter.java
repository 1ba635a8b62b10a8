// Stand-in for the NCalendar library (com.necer), which is not served by Maven Central.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

/**
 * 画日历里的一天，日历对显示月份的每一天调用一次
 */
public interface CalendarPainter {

    /**
     * @param rectF     这一天的格子
     * @param isToday   是否今天
     * @param isChecked 是否选中
     */
    void onDrawDay(Canvas canvas, RectF rectF, LocalDate localDate, boolean isToday, boolean isChecked);
}
