package com.melsavel.workzone_standalone.utils;

import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.alarm_manager.AlarmManagerConstants;
import com.melsavel.workzone_standalone.model.WorkTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Work-day and work-time checks on the current time. SharedPreferencesHelper must have its context.
 */
public class CalendarUtils {

    /**
     * Monday to Friday, as Calendar.DAY_OF_WEEK values.
     */
    public static List<Integer> getDefaultWorkingDays() {
        return new ArrayList<>(Arrays.asList(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY));
    }

    public static boolean checkIfTheTimeHasPassed(Calendar calendar) {
        // A time equal to now counts as passed.
        return calendar.getTimeInMillis() <= System.currentTimeMillis();
    }

    /**
     * True on a work day from alarmOffset hours before the start time (when the start alarm fires)
     * until alarmOffset hours after the end time (when the end alarm fires).
     */
    public static boolean checkIfTimeIsInFrame() {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the stored work days must use
        // the same values.
        if (!SharedPreferencesHelper.getInstance().getWorkDays().contains(now.get(Calendar.DAY_OF_WEEK))) {
            return false;
        }
        Calendar frameStart = todayAt(SharedPreferencesHelper.getInstance().getStartTime(), -AlarmManagerConstants.alarmOffset);
        Calendar frameEnd = todayAt(SharedPreferencesHelper.getInstance().getEndTime(), AlarmManagerConstants.alarmOffset);
        // The frame start is inclusive and the end exclusive.
        return !now.before(frameStart) && now.before(frameEnd);
    }

    private static Calendar todayAt(WorkTime workTime, int hourOffset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so an hour outside 0 to 23 rolls into the next or
        // previous day. For example, a 0:30 start with an offset of 1 gives 23:30 of the day
        // before.
        calendar.set(Calendar.HOUR_OF_DAY, workTime.getHour() + hourOffset);
        calendar.set(Calendar.MINUTE, workTime.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
