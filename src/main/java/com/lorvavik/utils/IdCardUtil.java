/*
 * Checks an 18-character resident ID number in a fixed order: shape, province code, birth date,
 * then the check character, and returns the code of the first check that fails, or CORRECT. Each
 * later check relies on the earlier ones. The substring and parseInt calls cannot throw only
 * because the regex has already confirmed 18 characters, the first 17 of them digits. The number
 * is stored once in the constructor, and every call to isCorrect checks that same value.
 */
package com.lorvavik.utils;

import java.util.Calendar;

/**
 * 校验 18 位居民身份证号码：地区码、出生日期、校验码。
 * isCorrect 返回 0 表示正确，其他值表示错误的种类。
 */
public class IdCardUtil {
    /** 号码正确 */
    public static final int CORRECT = 0;
    /** 长度或字符不对 */
    public static final int ERROR_FORMAT = 1;
    /** 地区码（前两位）不存在 */
    public static final int ERROR_AREA = 2;
    /** 出生日期不存在或晚于今天 */
    public static final int ERROR_BIRTHDAY = 3;
    /** 校验码不对 */
    public static final int ERROR_CHECK_CODE = 4;

    /** 省级地区码 */
    private static final String[] AREA_CODES = {
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91"};
    /** 前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * May be null; isCorrect reports null as ERROR_FORMAT rather than throwing.
     */
    private final String idCard;

    public IdCardUtil(String idCard) {
        this.idCard = idCard;
    }

    public int isCorrect() {
        // Requires exactly 17 digits followed by a digit or X in either case, so the substrings
        // and digit arithmetic below cannot fail.
        if (idCard == null || !idCard.matches("[0-9]{17}[0-9Xx]")) {
            return ERROR_FORMAT;
        }
        if (!isArea(idCard.substring(0, 2))) {
            return ERROR_AREA;
        }
        // Indices 6 to 13 hold the birth date as yyyyMMdd.
        if (!isBirthday(idCard.substring(6, 14))) {
            return ERROR_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // charAt(i) - '0' turns each digit character into its numeric value before it is
            // weighted.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be 'X'; a
        // lowercase 'x' also passes because it is upper-cased first.
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES[sum % 11]) {
            return ERROR_CHECK_CODE;
        }
        return CORRECT;
    }

    private static boolean isArea(String code) {
        for (String area : AREA_CODES) {
            if (area.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * yyyyMMdd 是否是 1900 年以后、不晚于今天的真实日期
     */
    private static boolean isBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        // These are only range checks; the real length of the month is checked with the calendar
        // below.
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so the date stands at midnight
        // and a birth date of today does not count as after now.
        birthday.clear();
        birthday.set(year, month - 1, 1);
        // Day 1 is set first so the month cannot roll over before its length is read; February of
        // a non-leap year has a maximum of 28, so day 29 is rejected.
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        // A date later than the current moment fails; the same moment or an earlier one passes.
        return !birthday.after(Calendar.getInstance());
    }
}
