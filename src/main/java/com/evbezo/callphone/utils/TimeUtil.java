package com.evbezo.callphone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and duration formatting in the device's time zone.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Call timer text: "mm:ss", or "h:mm:ss" from one hour on. For example, 75 gives "01:15".
     */
    public static String getStringTime(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatDate(long time, TimeConstant.TimeFormat timeFormat) {
        return formatDate(new Date(time), timeFormat);
    }

    public static String formatDate(Date date, TimeConstant.TimeFormat timeFormat) {
        return new SimpleDateFormat(timeFormat.format, Locale.US).format(date);
    }

    /**
     * Start of the next day (local midnight), in milliseconds.
     */
    public static long next0Day() {
        Calendar calendar = startOfDay(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Monday 00:00 of the week holding the given time.
     */
    public static long getNowTimeMonday(long time) {
        Calendar calendar = startOfDay(time);
        // Days since Monday: Monday 0 ... Sunday 6.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond of the Sunday that ends the week holding the given time.
     */
    public static long getNowTimeSunday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getNowTimeMonday(time));
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * Parses a date text in the given pattern; text that does not parse gives 0.
     */
    public static long parseDate2Miliseconds(String date, TimeConstant.TimeFormat timeFormat) {
        try {
            return new SimpleDateFormat(timeFormat.format, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getDateToString(Date date) {
        return formatDate(date, TimeConstant.TimeFormat.yyyy_MM_dd);
    }

    /**
     * The device's time zone id, e.g. "America/New_York".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
