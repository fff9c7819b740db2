package com.jalnoren.utils;

import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 两个日期相差的天数
     */
    public static int getGapCount(Date startDate, Date endDate) {
        return (int) Math.abs((endDate.getTime() - startDate.getTime()) / (24L * 60 * 60 * 1000));
    }
}
