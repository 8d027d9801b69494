/*
 * Gives the Chinese weekday character for a Gregorian date whose month is 1-based.
 */
package com.android.cheyooh.util;

import java.util.Calendar;

/**
 * 公历日期工具
 */
public class CalendarUtil {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private Calendar mCalendar = Calendar.getInstance();

    /**
     * @param month 月份，1-12
     */
    public CalendarUtil(int year, int month, int day) {
        // clear() zeroes the time fields, so only the date is set.
        mCalendar.clear();
        // Calendar months are 0-based, so month 3 becomes index 2, March.
        mCalendar.set(year, month - 1, day);
    }

    /**
     * 星期几的中文，如 "一"、"日"（前面的“星期”由调用者加）
     */
    public String getChineseWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the WEEK index, e.g.
        // Monday is 2 and gives "一".
        return WEEK[mCalendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
