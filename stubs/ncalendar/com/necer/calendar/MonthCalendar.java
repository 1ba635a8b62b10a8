// Stand-in for the NCalendar library (com.necer), which is not served by Maven Central.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 月视图日历
 */
public class MonthCalendar extends BaseCalendar {

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
