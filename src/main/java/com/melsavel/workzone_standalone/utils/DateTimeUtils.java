/*
 * Formats millisecond timestamps with fixed US-locale patterns in the default time zone. It also
 * turns a year, a zero-based month and a day into the first and last millisecond of that local
 * day.
 */
package com.melsavel.workzone_standalone.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats times for the views, logs and file names, and gives day bounds in local time. Months are
 * zero-based, as Calendar and DatePickerDialog give them.
 */
public class DateTimeUtils {

    private static String format(String pattern, long millis) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String timeStampFromMillis(long millis) {
        return format("HH:mm", millis);
    }

    public static String timeStampDateFromMillis(long millis) {
        return format("dd.MM.yyyy", millis);
    }

    public static String timeStampWithDateFromMillis(long millis) {
        return format("dd.MM.yyyy HH:mm:ss", millis);
    }

    public static String currentDate_Time() {
        // Hyphens and an underscore stand in for colons and a space, which keeps the result usable
        // in a file name.
        return format("yyyy-MM-dd_HH-mm-ss", System.currentTimeMillis());
    }

    /**
     * A duration as hours and minutes, e.g. "8 h 05 min".
     */
    public static String parseMillis(long duration) {
        // Example: 29,100,000 ms is 8.08 h, truncated to 8, and 485 minutes in total; 485 % 60 = 5
        // gives "8 h 05 min".
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
        return String.format(Locale.US, "%d h %02d min", hours, minutes);
    }

    public static long getStartOfTheDayMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight at the start of that
        // day.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public static long getEndOfTheDayMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 23, 59, 59);
        // With 999 ms the bound is the last instant of the day, so an inclusive range up to it
        // covers the whole day.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
