// Stand-in for the NCalendar library (com.necer), which is not served by Maven Central.
package com.necer.enumeration;

/**
 * 选中日期因何改变
 */
public enum DateChangeBehavior {
    /** 日历第一次显示 */
    INITIALIZE,
    /** 翻到上一月或下一月 */
    PAGE,
    /** 点了某一天 */
    CLICK,
    /** 代码调用，如回到今天 */
    API
}
