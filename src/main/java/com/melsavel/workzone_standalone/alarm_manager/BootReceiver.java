/*
 * Restores scheduling after the device restarts, because Android clears registered alarms on
 * reboot. On the boot-completed broadcast it prepares the repository and preferences, re-arms both
 * alarms, and starts the services whatever the current time is. Other actions are ignored.
 */
package com.melsavel.workzone_standalone.alarm_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.ServicesHelper;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.notifications.NotificationsCreator;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;

public class BootReceiver extends BroadcastReceiver {

    private final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Repository.getInstance().init(context);
            SharedPreferencesHelper.getInstance().setContext(context);

            if (GlobalConstants.showAlarmNotifications) {
                NotificationManagerCompat.from(context).notify(NotificationsCreator.getInfoNotificationId(),
                        NotificationsCreator.getInfoNotification(context, "Boot received!"));
            }

            RoomLogsHelper.insert(TAG, "Boot received");
            // Both alarms are set before the services start. Each lands on its next time, or moves
            // ahead to a work day if today's time has passed.
            AlarmManagerSingleton.getInstance(context).setAlarms();

            ServicesHelper.startServices(context);
        }
    }
}
