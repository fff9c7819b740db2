/*
 * Small date helpers: today's date and the current time as text, the whole days between two dates,
 * and whether today is a weekend, all in the device's default time zone.
 */
package com.jalnoren.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 当天日期，如"2024-05-01"
     */
    public static String getCurDate() {
        // Locale.US keeps ASCII digits whatever the device locale is; a new formatter is made per
        // call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }


    /**
     * 两个日期相差的天数
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // Integer division drops partial days and abs makes argument order irrelevant: dates 36
        // hours apart in either order give 1.
        return (int) Math.abs((endDate.getTime() - startDate.getTime()) / (24L * 60 * 60 * 1000));
    }

    /**
     * 当前时间，如"07:30:00"
     */
    public static String getCurHHmmss() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * 今天是否为周末（周六、周日）
     */
    public static boolean todayIsWeekend() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }
}
