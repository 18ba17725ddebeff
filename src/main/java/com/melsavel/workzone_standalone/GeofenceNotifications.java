/*
 * Reacts to a geofence entry or exit according to the geofence's message type. Only the checking
 * type does any work: it may send the event to the server, may post an info notification, and
 * stores a CheckingEntity through CheckingDataViewModel. The other listed types have no effect.
 */
package com.melsavel.workzone_standalone;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.MutableLiveData;

import com.melsavel.workzone_standalone.api.NetworkHelper;
import com.melsavel.workzone_standalone.model.checking.SendCheckingData;
import com.melsavel.workzone_standalone.model.geofence.Geofence;
import com.melsavel.workzone_standalone.model.geofence.MessageTypeDescriptor;
import com.melsavel.workzone_standalone.notifications.NotificationsCreator;
import com.melsavel.workzone_standalone.repository.CheckingEntity;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.utils.DateTimeUtils;
import com.melsavel.workzone_standalone.viewmodel.CheckingDataViewModel;

import io.reactivex.disposables.CompositeDisposable;

class GeofenceNotifications {

    public static void sendMessage(Geofence geofence, boolean isIn, final Context context, final boolean showNotification) {
        String messageType = geofence.getMessageType();
        // A null message type throws NullPointerException here, because a String switch calls
        // hashCode. An unlisted type matches no case and does nothing.
        switch (messageType) {
            case MessageTypeDescriptor.checking:
                Repository.getInstance().init(context);
                final String checkType = isIn ? CheckType.in : CheckType.out;
                // The server call runs only when sendDataToServer returns true. It sends the time
                // in whole seconds, so 12345678 ms becomes "12345", and it passes fresh LiveData
                // and disposable objects that nothing here reads.
                if (GlobalConstants.sendDataToServer()) {
                    // send data to server
                    NetworkHelper.getInstance().sendCheckingData(
                            new SendCheckingData(String.valueOf(System.currentTimeMillis() / 1000), checkType),
                            new MutableLiveData<>(),
                            new CompositeDisposable()
                    );
                }

                if (showNotification) {
                    Notification n = NotificationsCreator.getInfoNotification(context, isIn ? "You entered the zone" : "You exited the zone");
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    // One fixed id is used, so a new notification replaces the previous one
                    // instead of stacking.
                    notificationManager.notify(NotificationsCreator.getInfoNotificationId(), n);
                }

                CheckingEntity checkingEntity = new CheckingEntity();
                checkingEntity.checkType = checkType;
                // The entity keeps milliseconds, unlike the seconds sent to the server, plus a
                // formatted timestamp from the same value so both fields agree.
                checkingEntity.time = System.currentTimeMillis();
                checkingEntity.timestamp = DateTimeUtils.timeStampWithDateFromMillis(checkingEntity.time);
                checkingEntity.geofenceId = geofence.getId();
                CheckingDataViewModel.getInstance().insertChecking(checkingEntity, context);
                break;

            case MessageTypeDescriptor.iamhere:
                // nothing to do for this message type
                break;

            case MessageTypeDescriptor.email:
                break;

            case MessageTypeDescriptor.sms:
                break;

            case MessageTypeDescriptor.whatsapp:
                break;
        }
    }
}
