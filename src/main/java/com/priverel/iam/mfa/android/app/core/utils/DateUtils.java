/*
 * Date helpers built on Calendar and SimpleDateFormat in the device's default time zone and
 * locale, with formatDay replacing today's and yesterday's dates by labels.
 */
package com.priverel.iam.mfa.android.app.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期帮助类
 */
public class DateUtils {

    public static String formatDay(long timeInMillis, long nowInMillis) {
        String day = formatDate(timeInMillis, "yyyy-MM-dd");
        String today = formatDate(nowInMillis, "yyyy-MM-dd");
        String yesterday = formatDate(addDays(nowInMillis, -1), "yyyy-MM-dd");
        // Dates are compared as yyyy-MM-dd strings, so a time one minute before midnight of the
        // previous calendar day still gives 昨天, while older or future days keep the plain date.
        if (day.equals(today)) {
            day = "今天";
        } else if (day.equals(yesterday)) {
            day = "昨天";
        }
        return day;
    }

    public static String formatTime(long timeInMillis) {
        return formatDate(timeInMillis, "HH:mm:ss");
    }

    public static String formatDate(long timeInMillis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return sdf.format(calendar.getTime());
    }

    public static long addDays(long timeInMillis, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // Calendar day arithmetic keeps the wall-clock time, so across a daylight saving change
        // the result differs from adding 24 hours.
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return calendar.getTimeInMillis();
    }

    public static Calendar addDaysCalendar(long timeInMillis, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return calendar;
    }


    public static boolean isInRange(long target, long from, long to) {
        // Both ends are inclusive, and when from is greater than to the result is always false.
        return from <= target && target <= to;
    }
}
