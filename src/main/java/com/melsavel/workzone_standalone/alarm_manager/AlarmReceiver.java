/*
 * Handles the two alarm broadcasts and keeps the daily cycle going. A start alarm starts the
 * background services and arms the end alarm. An end alarm stops the services and arms the next
 * start alarm. Because each alarm schedules the other, the cycle continues only while every firing
 * re-arms its partner. Any other action, or a null action, only triggers the repository and
 * preferences setup.
 */
package com.melsavel.workzone_standalone.alarm_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.ServicesHelper;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.notifications.NotificationsCreator;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;

public class AlarmReceiver extends BroadcastReceiver {

    private final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The repository and preferences get the context first, because the receiver can run in a
        // freshly started process and later steps read from them.
        Repository.getInstance().init(context);
        SharedPreferencesHelper.getInstance().setContext(context);

        if (intent.getAction() != null && intent.getAction().equals(AlarmManagerConstants.startAlarmReceiverAction)) {
            if (GlobalConstants.showAlarmNotifications) {
                NotificationManagerCompat.from(context)
                        .notify(NotificationsCreator.getInfoNotificationId(),
                                NotificationsCreator.getInfoNotification(context, "START ALARM!!!!"));
            }
            Log.d(TAG, "START ALARM ALARM!!!");
            RoomLogsHelper.insert(TAG, "Start alarm");

            ServicesHelper.startServices(context);
            // Arming the end alarm continues the chain; the start alarm is not re-armed until the
            // end alarm fires.
            AlarmManagerSingleton.getInstance(context).setEndAlarm();
        } else if (intent.getAction() != null && intent.getAction().equals(AlarmManagerConstants.endAlarmReceiverAction)) {
            if (GlobalConstants.showAlarmNotifications) {
                NotificationManagerCompat.from(context)
                        .notify(NotificationsCreator.getInfoNotificationId(),
                                NotificationsCreator.getInfoNotification(context, "STOP ALARM!!!!"));
            }
            Log.d(TAG, "STOP ALARM ALARM!!!");
            RoomLogsHelper.insert(TAG, "End alarm");

            ServicesHelper.stopServices(context);
            // Re-arms the start alarm, whose date prepareCalendar moves forward when today's time
            // counts as passed.
            AlarmManagerSingleton.getInstance(context).setStartAlarm();
        }
    }
}
