/*
 * Shared values for the alarm scheduler: request codes and actions that tell the two alarms apart,
 * fixed work hours, and the alarm offset.
 */
package com.melsavel.workzone_standalone.alarm_manager;

public class AlarmManagerConstants {

    static final int startAlarmRequestCode = 0;
    static final int endAlarmRequestCode = 1;

    static final String startAlarmReceiverAction = "alarm_action_start";
    static final String endAlarmReceiverAction = "alarm_action_stop";

    public static final int startingHour = 8;
    public static final int startingMinute = 00;

    public static final int endingHour = 18;
    public static final int endingMinute = 00;

    /**
     * Hours subtracted from the start time and added to the end time, so an 8:00 to 18:00 day
     * gives alarms at 7:00 and 19:00.
     */
    public static final int alarmOffset = 1;
}
