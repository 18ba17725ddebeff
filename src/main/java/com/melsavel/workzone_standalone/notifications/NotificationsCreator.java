/*
 * Builds two kinds of notification on separate channels: a low-importance one for the foreground
 * services under id 1, and a default-importance info one under id 2. Both go through build, which
 * first registers the channel on Android O and later, then attaches a pending intent that opens
 * MainActivity.
 */
package com.melsavel.workzone_standalone.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.view.MainActivity;

/**
 * Builds the foreground notification of the running services and the info notifications; a tap on
 * either opens MainActivity.
 */
public class NotificationsCreator {

    private static final String foregroundChannelId = "workzone_foreground";
    private static final String infoChannelId = "workzone_info";
    /**
     * startForeground rejects id 0; keeping the two ids apart means posting an info notification
     * never replaces the foreground one.
     */
    private static final int foregroundNotificationId = 1;
    private static final int infoNotificationId = 2;

    public static Notification getForegroundNotification(Context context, String text) {
        return build(context, foregroundChannelId, text, NotificationManager.IMPORTANCE_LOW);
    }

    public static int getForegroundNotificationId() {
        return foregroundNotificationId;
    }

    public static Notification getInfoNotification(Context context, String text) {
        return build(context, infoChannelId, text, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static int getInfoNotificationId() {
        return infoNotificationId;
    }

    private static Notification build(Context context, String channelId, String text, int importance) {
        // Channels exist only from Android O; registering an existing channel id again does not
        // change its importance, so doing it on every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id doubles as the channel's visible name.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, importance));
        }
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.outline_work)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(openApp)
                .build();
    }
}
