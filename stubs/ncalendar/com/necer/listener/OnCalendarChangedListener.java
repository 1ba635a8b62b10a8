// Stand-in for the NCalendar library (com.necer), which is not served by Maven Central.
package com.necer.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

/**
 * 显示的月份或选中的日期改变时回调
 */
public interface OnCalendarChangedListener {

    /**
     * @param year      显示的年
     * @param month     显示的月（1-12）
     * @param localDate 选中的日期，显示的月份里没有选中的日期时为 null
     */
    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior);
}
