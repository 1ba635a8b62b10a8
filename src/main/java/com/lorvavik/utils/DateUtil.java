/*
 * Parses and formats date and time strings in fixed SimpleDateFormat patterns, using the default
 * time zone, and turns them into comparison codes, hour or day differences, shifted times,
 * millisecond values and age checks. All methods are static and share no state; each one that
 * formats or parses builds its own formatter per call. Comparison methods report through the three
 * int constants. Several methods do not throw on a parse failure: they print or swallow the
 * exception and return a fixed fallback such as 0, true or an empty string. The age checks work on
 * yyyyMMdd integers rather than on calendar arithmetic.
 */
package com.lorvavik.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
    /**
     * The compare methods return these codes from the point of view of their first argument.
     */
    public static final int DATE_BEFORE_TIME = -1;//前一个时间比后一个时间小
    public static final int DATE_AFTER_TIME = 1;//前一个时间比后一个时间大
    public static final int DATE_EQULE_TIME = 0;//两时间相等


    /**
     * @param nowTime          HH:mm    格式为固定的
     * @param checkInTimStart2 HH:mm    格式为固定的
     * @return
     */
    public static int compare_date(String nowTime, String checkInTimStart2) {

        // Both strings parse onto the same base day, so only the time of day is compared; for
        // example, "09:05" against "09:00" gives DATE_AFTER_TIME.
        DateFormat df = new SimpleDateFormat("HH:mm");
        try {
            Date now = df.parse(nowTime);
            Date checkIn = df.parse(checkInTimStart2);
            if (now.getTime() > checkIn.getTime()) {
                return DATE_AFTER_TIME;
            } else if (now.getTime() < checkIn.getTime()) {
                return DATE_BEFORE_TIME;
            } else if (now.getTime() == checkIn.getTime()) {
                return DATE_EQULE_TIME;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached only when parsing throws, because the three branches above cover
        // every ordering, so a parse failure looks the same to callers as equal times.
        return 0;
    }

    public static int compareCurrentDate(String nowTime, String serverTime) {

        //yyyy-MM-dd HH:mm
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date now = df.parse(nowTime);
            Date server = df.parse(serverTime);

            long l = now.getTime() - server.getTime();
            // Using >= makes equal times report DATE_AFTER_TIME, so on parsed input this method
            // never returns DATE_EQULE_TIME.
            if (l >= 0) {
                return DATE_AFTER_TIME;
            } else {
                return DATE_BEFORE_TIME;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int compareWorkDay(String nowTime, String serverTime) {

        //yyyy-MM-dd
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date now = df.parse(nowTime);
            Date server = df.parse(serverTime);

            long l = now.getTime() - server.getTime();
            if (l > 0) {
                return DATE_AFTER_TIME;
            } else if (l < 0) {
                return DATE_BEFORE_TIME;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both equal dates and a parse failure end here and return 0.
        return 0;
    }

    // 结束日期大于开始日期
    public static boolean date1AfterDate2(String nowTime, String serverTime) {

        //yyyy-MM-dd
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date now = df.parse(nowTime);
            Date server = df.parse(serverTime);

            long l = now.getTime() - server.getTime();
            if (l > 0) {
                return true;
            } else if (l < 0) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Equal dates and unparseable input both fall through to true, so this answers "not
        // before" rather than strictly "after".
        return true;

    }

    // time 小于当前月
    public static boolean beforeCurrentMonth(String time) {

        //yyyy-MM
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        Date server = null;
        Date now = null;
        try {
            server = df.parse(time);
            // Formatting the current time as "yyyy-MM" and parsing it back truncates it to the
            // first instant of the current month.
            now = df.parse(df.format(new Date(System.currentTimeMillis())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long l = now.getTime() - server.getTime();
        // "yyyy-MM" parses to the first instant of that month, and now is the first instant of
        // the current month, so the current month itself does not count.
        if (l > 0) {
            return true;
        }

        return false;
    }

    /**
     * 获取当前日期，格式 yyyy-MM-dd
     *
     * @return 返回当前日期
     */
    public static String getCurrentDay() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());

        return format.format(date);
    }

    /**
     * 获取签到格式，格式 yyyy-MM-dd HH:mm
     *
     * @return 返回当前日期
     */
    public static String getSignCurrent() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());

        return format.format(date);
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentTime() {

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    /**
     * 获取当前日期，格式 yyyy-MM
     *
     * @return 返回当前日期
     */
    public static String getDate() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);

    }


    /**
     * 计算两个时间的时候差（小时）
     *
     * @return 返回小时差
     */
    public static String getHourByDate(String beforeTime, String afterTime) {

        DecimalFormat df = new DecimalFormat(".#");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDateTime = null;
        Date endDateTime = null;
        try {
            startDateTime = format.parse(beforeTime);
            endDateTime = format.parse(afterTime);

            // 获取两个时间的差值（毫秒）
            long diff = endDateTime.getTime() - startDateTime.getTime();
            // With pattern ".#", a 90-minute span gives 5400000 / 3600000 = 1.5 and so "1.5". A
            // whole two hours gives "2", half an hour gives ".5" with no leading zero, and a
            // reversed span gives a negative value.
            return df.format(diff / (1000.0 * 60 * 60));

        } catch (ParseException e) {
            // 解析失败返回空字符串
        }
        return "";
    }

    /**
     * 计算两个时间的时候差（小时）
     *
     * @return 返回小时差
     */
    public static String getHourByDate2(String beforeTime, String afterTime) {

        DecimalFormat df = new DecimalFormat(".##");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDateTime = null;
        Date endDateTime = null;
        try {
            startDateTime = format.parse(beforeTime);
            endDateTime = format.parse(afterTime);

            // 获取两个时间的差值（毫秒）
            long diff = endDateTime.getTime() - startDateTime.getTime();
            Double aDouble = diff / (1000.0 * 60 * 60);

            if (aDouble <= 0) {
                return "";
            } else if (aDouble < 1) {
                // Pattern ".##" drops the leading zero, so 0.5 would format as ".5"; prepending 0
                // gives "0.5". Values of 1 or more already start with a digit.
                return 0 + df.format(aDouble);
            } else {
                return df.format(aDouble);
            }
        } catch (ParseException e) {
            // 解析失败返回空字符串
        }
        return "";
    }

    /**
     * 计算两个时间的时候差（半小时）
     *
     * @return 返回小时差
     */
    public static String getHalfHourByDate(String beforeTime, String afterTime) {

        DecimalFormat df = new DecimalFormat(".##");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDateTime = null;
        Date endDateTime = null;
        String resultTime = "";
        try {
            startDateTime = format.parse(beforeTime);
            endDateTime = format.parse(afterTime);

            // 获取两个时间的差值（毫秒）
            long diff = endDateTime.getTime() - startDateTime.getTime();
            Double aDouble = diff / (1000.0 * 60 * 60);
            if (aDouble <= 0) {
                return "";
            } else {
                // Worked cases: 1.75 hours formats as "1.75" and splits into "1" and "75", so 75 ≥
                // 50 gives "1.5". 2.5 formats as "2.5", and the one-digit "5" becomes 50, giving
                // "2.5". 3.0 formats as "3" with no fraction part, so tempInt is 0, giving "3.0".
                // 0.25 formats as ".25" and gives "0.0".
                String doubleTime = df.format(aDouble);
                String[] split = doubleTime.split("\\.");
                String firstStr = "";
                // A span under one hour formats with an empty integer part, such as ".25", so "0"
                // is supplied.
                if ("".equals(split[0])) {
                    firstStr = 0 + "";
                } else {
                    firstStr = split[0];
                }
                // 整小时时格式化结果没有小数部分
                int tempInt = split.length > 1 ? Integer.parseInt(split[1]) : 0;
                // A one-digit fraction is a tenth, so it is scaled to hundredths; otherwise ".5"
                // would read as 5 and round down.
                if (split.length > 1 && split[1].length() == 1) {
                    tempInt = tempInt * 10;
                }
                StringBuffer sb = new StringBuffer();
                // Hours are floored to the half hour below: the fraction .50 up to .99 becomes .5,
                // and anything less becomes .0.
                if (tempInt >= 50) {
                    sb.append(firstStr);
                    sb.append(".5");
                } else {
                    sb.append(firstStr);
                    sb.append(".0");
                }

                resultTime = sb.toString();
                return resultTime;
            }
        } catch (ParseException e) {
            // 解析失败返回空字符串
        }
        return "";
    }


    /**
     * 计算两个时间的差值（分钟）
     *
     * @param beforeTime
     * @param afterTime
     * @return
     */
    public static String getLateTime(String beforeTime, String afterTime) {

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date startDateTime = null;
        Date endDateTime = null;
        try {
            startDateTime = format.parse(beforeTime);
            endDateTime = format.parse(afterTime);

            // 获取两个时间的差值（毫秒）
            long diff = endDateTime.getTime() - startDateTime.getTime();
            // Because both times are parsed as time of day only, 08:00 to 09:30 gives 90 minutes.
            // The result is formatted with the default locale's number format, and an earlier
            // second argument yields a negative count.
            return NumberFormat.getInstance().format((double) diff / (1000 * 60));

        } catch (ParseException e) {
            // 解析失败返回空字符串
        }
        return "";
    }

    /**
     * 计算两个时间的时候差（天数）
     *
     * @return 返回天数
     */
    public static String getDayByDate(String beforeTime, String afterTime) {

        DecimalFormat df = new DecimalFormat(".#");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDateTime = null;
        Date endDateTime = null;
        try {
            startDateTime = format.parse(beforeTime);
            endDateTime = format.parse(afterTime);

            // 获取两个时间的差值（毫秒）
            long diff = endDateTime.getTime() - startDateTime.getTime();
            // Dividing by 86400000 gives fractional days, so 36 hours gives "1.5" under pattern
            // ".#".
            return df.format(diff / (double) (1000 * 60 * 60 * 24));

        } catch (ParseException e) {
            // 解析失败返回空字符串
        }
        return "";
    }

    /**
     * 计算两个天的时候差（天数）
     *
     * @return 返回天数
     */
    public static String getOffDay(String beforeTime, String afterTime) {

        DecimalFormat df = new DecimalFormat(".#");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date startDateTime = null;
        Date endDateTime = null;
        try {
            startDateTime = format.parse(beforeTime);
            endDateTime = format.parse(afterTime);

            // 获取两个时间的差值（毫秒）
            long diff = endDateTime.getTime() - startDateTime.getTime();
            // Both dates parse to midnight, so the span is normally a whole number of days; for
            // example, dates a week apart give "7".
            return df.format(diff / (double) (1000 * 60 * 60 * 24));

        } catch (ParseException e) {
            // 解析失败返回空字符串
        }
        return "";
    }

    public static String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // The month is zero-padded to two digits, so month 3 gives a "-03" suffix and the result
        // matches the "yyyy-MM" form.
        return month >= 10 ? year + "-" + month : year + "-0" + month;
    }

    /**
     * 获取当前年份
     *
     * @return
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return year;
    }

    /**
     * 增加多年后的年份
     *
     * @return
     */
    public static String turnTONYearLater(String currentTime, int dis) {
        String[] split = currentTime.split("-");
        String year = split[0];
        String month = split[1];
        String day = split[2];


        // Evaluation runs left to right, so the year and dis are added as ints before any string
        // joining. Month and day are copied verbatim without any calendar check, and a year with
        // leading zeros loses them.
        return Integer.parseInt(year) + dis + "-" + month + "-" + day;
    }

    // 第二个时间的年月是否晚于第一个时间的年月
    public static boolean compareDate(String currentTime, String dayTime) {

        // Fixed offsets require the year in characters 0–3 and the month in characters 5–6, as in
        // "yyyy-MM" or any longer form that starts this way.
        String currentYear = currentTime.substring(0, 4);
        String dayYear = dayTime.substring(0, 4);

        String currentMonDay = currentTime.substring(5, 7);
        String dayMonDay = dayTime.substring(5, 7);

        // True only when dayTime's year-month is strictly later than currentTime's. The day of
        // month and anything after it are ignored, and the same month gives false.
        if (Integer.parseInt(dayYear) > Integer.parseInt(currentYear)) {
            return true;
        } else if (Integer.parseInt(dayYear) == Integer.parseInt(currentYear)) {

            if (Integer.parseInt(dayMonDay) > Integer.parseInt(currentMonDay)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 获取服务器时间的8小时后的时间
     *
     * @return 返回时间
     */
    public static String getNewsHour(String time) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 1000 * 60 * 60 * 8 is 28800000 ms, which is eight hours and fits in an int without
        // overflow.
        Date d = new Date(date.getTime() + 1000 * 60 * 60 * 8);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    /**
     * 获取服务器时间的8小时后的时间
     *
     * @return 返回时间
     */
    public static String getNormalHour(String time) {

        // The first 16 characters are kept, the length of "yyyy-MM-dd HH:mm", so seconds or any
        // suffix are cut off before PingYinUtil.getNewTime is called.
        time = time.substring(0, 16);
        String currentTime = PingYinUtil.getNewTime(time);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date d = new Date(date.getTime() + 1000 * 60 * 60 * 8);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    /**
     * 获取订单的8小时后的时间
     *
     * @return 返回时间
     */
    public static String getOrderTime(String time) {

        // An ISO-style "T" separator becomes a space, and the text is cut to 19 characters, the
        // length of "yyyy-MM-dd HH:mm:ss", so fractional seconds and zone suffixes are dropped
        // before parsing.
        time = time.replace("T", " ");
        time = time.substring(0, 19);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date d = new Date(date.getTime() + 1000 * 60 * 60 * 8);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }


    // 时间差
    public static int turnTimeToDay(String starTime, String endTime) {
        // Removing dashes lets both "yyyy-MM-dd" and "yyyyMMdd" inputs parse with the same
        // pattern.
        starTime = starTime.replace("-", "");
        endTime = endTime.replace("-", "");
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        Date date2 = null;
        try {
            date = myFmt.parse(starTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = myFmt.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar gc = new GregorianCalendar();
        GregorianCalendar gc2 = new GregorianCalendar();
        gc.setTime(date);
        gc2.setTime(date2);
        long time = gc2.getTimeInMillis() - gc.getTimeInMillis();
        // The span is rounded to whole days, so a daylight-saving hour does not drop a day. The +1 then counts both
        // ends, so the same day gives 1 and adjacent days give 2.
        double round = Math.round(time / 86400000.0);
        return (int) round + 1;
    }

    // 按性别判断年龄是否介于给定区间之间
    public static boolean judgeBirthAge(String birthTime, String sex, int years1, int years2, int years3, int years4) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);//获取日期
        int month = cal.get(Calendar.MONTH) + 1;//获取月份，0表示1月份
        int year = cal.get(Calendar.YEAR);

        // The date is packed as a yyyyMMdd integer so that subtracting a birth date in the same
        // form gives years × 10000 plus a month-day remainder.
        int currentTime = year * 10000 + month * 100 + day;
        birthTime = birthTime.replace("-", "");
        // Example: if today's month-day is 614, the birth month-day is 615 and the years differ by
        // 35, the difference is 350000 - 1 = 349999. That is below 35 × 10000, so 35 full years
        // have not yet passed.
        int actualAge = currentTime - Integer.parseInt(birthTime);

        // "女" selects the years3 to years4 range, and every other value, including null, selects
        // years1 to years2. Both bounds are exclusive, so a person exactly at a bound's birthday
        // is outside it.
        if ("女".equals(sex)) {
            if (actualAge > years3 * 10000 && actualAge < years4 * 10000) {
                return true;
            } else {
                return false;
            }
        } else {
            if (actualAge > years1 * 10000 && actualAge < years2 * 10000) {
                return true;
            } else {
                return false;
            }
        }

    }

    // 判断年龄是否大于XX
    public static boolean judgeAgeGreatXX(String birthTime, int age1) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);//获取日期
        int month = cal.get(Calendar.MONTH) + 1;//获取月份，0表示1月份
        int year = cal.get(Calendar.YEAR);

        int currentTime = year * 10000 + month * 100 + day;
        birthTime = birthTime.replace("-", "");
        int actualAge = currentTime - Integer.parseInt(birthTime);

        // The comparison is strict: on the age1-th birthday the difference equals age1 × 10000, so
        // the result is false until the next day.
        if (actualAge > age1 * 10000) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 年龄小于目标年龄
     *
     * @param birthTime
     * @param age
     * @return
     */
    public static boolean judgeAgeLessXX(String birthTime, int age) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);//获取日期
        int month = cal.get(Calendar.MONTH) + 1;//获取月份，0表示1月份
        int year = cal.get(Calendar.YEAR);

        int currentTime = year * 10000 + month * 100 + day;
        birthTime = birthTime.replace("-", "");
        int actualAge = currentTime - Integer.parseInt(birthTime);

        // On the age-th birthday the difference equals age × 10000, which is not less, so the
        // result turns false from that day on.
        if (actualAge < age * 10000) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 判断年龄是否小于25岁
     *
     * @param birthTime
     * @return
     */
    public static boolean judgeYoung(String birthTime) {

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);//获取日期
        int month = cal.get(Calendar.MONTH) + 1;//获取月份，0表示1月份
        int year = cal.get(Calendar.YEAR);

        int currentTime = year * 10000 + month * 100 + day;
        birthTime = birthTime.replace("-", "");
        int actualAge = currentTime - Integer.parseInt(birthTime);

        // This gives the same result as judgeAgeLessXX(birthTime, 25).
        if (actualAge < 25 * 10000) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * 时间转毫秒数
     *
     * @return
     */
    public static long turnTimeToMillis(String starTime) {

        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = myFmt.parse(starTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);

        // The value equals the parsed instant in epoch milliseconds, read in the default time
        // zone; the calendar round trip does not change it.
        long timeInMillis = gc.getTimeInMillis();
        return timeInMillis;
    }

    /**
     * 转化服务器返回的时间搓
     *
     * @param serverTime
     * @return
     */
    public static long turnServerTimeToMillis(String serverTime) {

        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Parsing here expects seconds to be present ("yyyy-MM-dd HH:mm:ss"); input in the
            // minute-only form used by turnTimeToMillis does not match this pattern.
            date = myFmt.parse(serverTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);

        long timeInMillis = gc.getTimeInMillis();
        return timeInMillis;
    }

}
