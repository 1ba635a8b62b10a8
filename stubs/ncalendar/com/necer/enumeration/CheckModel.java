// Stand-in for the NCalendar library (com.necer), which is not served by Maven Central.
package com.necer.enumeration;

/**
 * 日历的选中方式
 */
public enum CheckModel {
    /**
     * 单选，翻月时自动选中一天（含今天的月份选今天，其他月份选 1 号）
     */
    SINGLE_DEFAULT_CHECKED
}
