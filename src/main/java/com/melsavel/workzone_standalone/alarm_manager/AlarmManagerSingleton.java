/*
 * Schedules two exact wake-up alarms, one before the saved work start time and one after the saved
 * end time. Each alarm sends a broadcast to AlarmReceiver. One shared instance holds the
 * AlarmManager and two PendingIntents, all built once in the constructor. Set and cancel calls
 * reuse those PendingIntents, so re-arming an alarm replaces its earlier schedule. Times come from
 * SharedPreferencesHelper, and when a computed time counts as passed, prepareCalendar moves it
 * forward to the next configured work day.
 */
package com.melsavel.workzone_standalone.alarm_manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;
import com.melsavel.workzone_standalone.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

public class AlarmManagerSingleton {

    private final String TAG = AlarmManagerSingleton.class.getSimpleName();

    private static AlarmManagerSingleton ourInstance;

    private AlarmManager alarmMgr;
    private PendingIntent startAlarmPendingIntent;
    private PendingIntent endAlarmPendingIntent;

    /**
     * Builds a new instance when none exists or when the held AlarmManager is null. The Context is
     * used only during construction and is not kept.
     */
    public static AlarmManagerSingleton getInstance(Context context) {
        if (ourInstance == null || ourInstance.alarmMgr == null) {
            ourInstance = new AlarmManagerSingleton(context);
        }
        return ourInstance;
    }

    private AlarmManagerSingleton(Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //Alarm start
        Intent startAlarmReceiverIntent = new Intent(context, AlarmReceiver.class);
        // Distinct actions and request codes keep the two PendingIntents from matching each other,
        // so each alarm can be set or cancelled on its own.
        startAlarmReceiverIntent.setAction(AlarmManagerConstants.startAlarmReceiverAction);
        startAlarmPendingIntent =
                PendingIntent.getBroadcast(context, AlarmManagerConstants.startAlarmRequestCode, startAlarmReceiverIntent, 0);

        //Alarm end
        Intent endAlarmReceiverIntent = new Intent(context, AlarmReceiver.class);
        endAlarmReceiverIntent.setAction(AlarmManagerConstants.endAlarmReceiverAction);
        endAlarmPendingIntent =
                PendingIntent.getBroadcast(context, AlarmManagerConstants.endAlarmRequestCode, endAlarmReceiverIntent, 0);
    }

    public void setStartAlarm() {
        Calendar calendar = getStartCalendar();

        // From Android M, setExactAndAllowWhileIdle lets the alarm fire even in Doze, and older
        // versions use setExact. RTC_WAKEUP fires at wall-clock time and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), startAlarmPendingIntent);
        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), startAlarmPendingIntent);
        }
        // Calendar.MONTH is zero-based, so a date in March logs as month 2.
        RoomLogsHelper.insert(TAG, String.format("setStartAlarm: %s:%s %s.%s", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)));
        Log.d(TAG, String.format("setStartAlarm: %s:%s %s.%s", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)));
    }

    /**
     * The alarm time is the saved start hour minus alarmOffset, with the saved minute, on today's
     * date; for example, a start of 8:30 gives 7:30. Seconds and milliseconds keep the current
     * time's values.
     */
    private Calendar getStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, SharedPreferencesHelper.getInstance().getStartTime().getHour() - AlarmManagerConstants.alarmOffset);
        calendar.set(Calendar.MINUTE, SharedPreferencesHelper.getInstance().getStartTime().getMinute());

        // The date moves ahead only when CalendarUtils reports the time as passed. A time still
        // ahead today stays on today, even if today is not a work day.
        if (CalendarUtils.checkIfTheTimeHasPassed(calendar)) {
            prepareCalendar(calendar);
        }
        return calendar;
    }

    public void setEndAlarm() {
        Calendar calendar = getEndCalendar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), endAlarmPendingIntent);
        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), endAlarmPendingIntent);
        }
        RoomLogsHelper.insert(TAG, String.format("setEndAlarm: %s:%s %s.%s", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)));
        Log.d(TAG, String.format("setEndAlarm: %s:%s %s.%s", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)));
    }

    /**
     * Works the same way as the start calendar but adds alarmOffset instead, so an end of 18:00
     * gives 19:00.
     */
    private Calendar getEndCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, SharedPreferencesHelper.getInstance().getEndTime().getHour() + AlarmManagerConstants.alarmOffset);
        calendar.set(Calendar.MINUTE, SharedPreferencesHelper.getInstance().getEndTime().getMinute());

        if (CalendarUtils.checkIfTheTimeHasPassed(calendar)) {
            prepareCalendar(calendar);
        }
        return calendar;
    }

    /**
     * AlarmManager matches alarms by an equal PendingIntent, so only the start alarm is removed.
     */
    private void cancelStartAlarm() {
        alarmMgr.cancel(startAlarmPendingIntent);
        RoomLogsHelper.insert(TAG, "Cancel start alarm");
    }

    private void cancelEndAlarm() {
        alarmMgr.cancel(endAlarmPendingIntent);
        RoomLogsHelper.insert(TAG, "Cancel end alarm");
    }

    /**
     * Arms both alarms for their next times; the two schedules are computed independently.
     */
    public void setAlarms() {
        setStartAlarm();
        setEndAlarm();
    }

    /**
     * Changes the calendar in place and always moves it ahead at least one day. For example, with
     * work days Monday to Friday and a passed time on Friday, it steps to Saturday, then Sunday,
     * and stops on Monday, keeping the hour and minute.
     */
    private void prepareCalendar(Calendar calendar) {
        List<Integer> workDays = SharedPreferencesHelper.getInstance().getWorkDays();

        calendar.add(Calendar.DATE, 1);

        // With no work days saved, the alarm lands on the next calendar day.
        if (workDays.size() == 0) {
            //No work days
            //Set the alarm for one day ahead
            return;
        }

        // The list must hold Calendar.DAY_OF_WEEK values (1 for Sunday to 7 for Saturday). A list
        // containing none of these values keeps this loop running.
        while (!workDays.contains(calendar.get(Calendar.DAY_OF_WEEK))) {
            calendar.add(Calendar.DATE, 1);
        }

        Log.d(TAG, "finished preparing calendar");
    }

    /**
     * Removes both scheduled alarms, and each removal is written to the Room log.
     */
    public void cancelAlarms() {
        cancelStartAlarm();
        cancelEndAlarm();
    }
}
