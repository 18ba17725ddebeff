/*
 * Keeps an hour and minute pair without any range check and prints it as zero-padded HH:mm.
 */
package com.melsavel.workzone_standalone.model;

import com.melsavel.workzone_standalone.alarm_manager.AlarmManagerConstants;

import java.util.Locale;

/**
 * Hour and minute of a work day's start or end; stored in preferences through Gson.
 */
public class WorkTime {
    private int hour;
    private int minute;

    public WorkTime(int hour, int minute) {
        setTime(hour, minute);
    }

    /**
     * Both defaults come from AlarmManagerConstants, so changing those values changes every
     * default time created afterwards.
     */
    public static WorkTime defaultStartTime() {
        return new WorkTime(AlarmManagerConstants.startingHour, AlarmManagerConstants.startingMinute);
    }

    public static WorkTime defaultEndTime() {
        return new WorkTime(AlarmManagerConstants.endingHour, AlarmManagerConstants.endingMinute);
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII; for example hour 8 and minute 5 give "08:05".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
