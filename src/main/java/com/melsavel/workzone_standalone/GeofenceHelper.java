/*
 * Turns location fixes into zone entry and exit events for the stored geofences. locationUpdated
 * is the normal path. It acts only when the geofence's transition helper confirms the side, or
 * when the geofence is new. forceTransition skips that check and acts on the position alone. Each
 * state change flips the geofence's currently-in flag, saves it through GeofenceViewModel, logs it
 * and hands off to GeofenceNotifications.sendMessage. forceExitIfInside closes every open entry
 * without a notification, and each public method calls Repository.init first, so callers only
 * supply a Context.
 */
package com.melsavel.workzone_standalone;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.model.geofence.Geofence;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;
import com.melsavel.workzone_standalone.viewmodel.GeofenceViewModel;

public class GeofenceHelper {

    private final static String TAG = "GeofenceHelper";

    public static void locationUpdated(final Location location, Context context) {
        // Repository must be initialized before the view model reads geofences. A null or empty
        // list makes the method do nothing.
        Repository.getInstance().init(context);
        if (GeofenceViewModel.getInstance(context).getGeofences() != null && !GeofenceViewModel.getInstance(context).getGeofences().isEmpty()) {

            for (Geofence geofence : GeofenceViewModel.getInstance(context).getGeofences() ) {

                if (geofence.isLocationInGeofence(location.getLatitude(), location.getLongitude(), location.getAltitude())) {

                    // A fix inside the area that the transition helper has not confirmed is
                    // ignored for a known geofence, so one noisy fix cannot cause an entry.
                    if (geofence.getTransitionHelper().isReallyIn() || geofence.isNewGeofence()) {

                        Log.d(TAG, "Inside zone " + geofence.getName());
                        writeLogToFile("Inside zone " + geofence.getName());

                        // Only a change from outside to inside produces an entry; repeated inside
                        // fixes just log. A new geofence first seen inside gets its new flag
                        // cleared here.
                        if (!geofence.isCurrentlyIn()) {
                            Log.d(TAG, "Entered zone " + geofence.getName());
                            RoomLogsHelper.insert(TAG, "Entered Zone, lon: " + location.getLongitude() + " ,lat: " + location.getLatitude() + ", alt: " + location.getAltitude());
                            writeLogToFile("## ENTERED zone " + geofence.getName());
                            // Flags change before updateGeofence so the saved copy carries the new
                            // state.
                            geofence.setCurrentlyIn(true);
                            geofence.setNewGeofence(false);
                            GeofenceViewModel.getInstance(context).updateGeofence(geofence);

                            GeofenceNotifications.sendMessage(geofence, true, context, GlobalConstants.showEnterExitNotification);
                        }

                    }
                } else {
                    // Mirrors the inside branch: an unconfirmed outside fix is ignored unless the
                    // geofence is new.
                    if (geofence.getTransitionHelper().isReallyOut() || geofence.isNewGeofence()) {
                        Log.d(TAG, "Outside zone " + geofence.getName());
                        writeLogToFile("Outside zone " + geofence.getName());

                        // A new geofence found outside is marked known and outside with no exit
                        // message, since it was never entered.
                        if (geofence.isNewGeofence()) {

                            Log.d(TAG, "New zone " + geofence.getName());
                            writeLogToFile("New zone " + geofence.getName());
                            RoomLogsHelper.insert(TAG, "New Zone outside");
                            geofence.setNewGeofence(false);
                            geofence.setCurrentlyIn(false);
                            GeofenceViewModel.getInstance(context).updateGeofence(geofence);
                        } else if (geofence.isCurrentlyIn()) {

                            // A confirmed outside fix after an entry is an exit; a geofence
                            // already outside takes no action.
                            Log.d(TAG, "Exited zone " + geofence.getName());
                            writeLogToFile("## EXITED zone " + geofence.getName());
                            RoomLogsHelper.insert(TAG, "Exited Zone, lon: " + location.getLongitude() + " ,lat: " + location.getLatitude() + ", alt: " + location.getAltitude());
                            geofence.setCurrentlyIn(false);
                            geofence.setNewGeofence(false);

                            GeofenceViewModel.getInstance(context).updateGeofence(geofence);
                            GeofenceNotifications.sendMessage(geofence, false, context, GlobalConstants.showEnterExitNotification);
                        }
                    }
                }
            }

        }

    }

    private static void writeLogToFile(String text) {
        FilesLogHelper.append(TAG, text);
    }

    /**
     * Applies the position at once, without transition helper confirmation; for example, a
     * geofence flagged inside plus a fix outside it gives an exit immediately.
     */
    public static void forceTransition(final Location location, Context context) {
        Repository.getInstance().init(context);
        if (GeofenceViewModel.getInstance(context).getGeofences() != null && !GeofenceViewModel.getInstance(context).getGeofences().isEmpty()) {
            for (Geofence geofence : GeofenceViewModel
                    .getInstance(context).getGeofences()
            ) {
                if (geofence.isLocationInGeofence(location.getLatitude(), location.getLongitude(), location.getAltitude())) {
                    Log.d(TAG, "Inside zone " + geofence.getName());
                    // The new flag is cleared in memory on every fix, but it is saved only when
                    // updateGeofence runs on a state change.
                    geofence.setNewGeofence(false);
                    writeLogToFile("Inside zone " + geofence.getName());

                    if (!geofence.isCurrentlyIn()) {
                        Log.d(TAG, "Entered zone " + geofence.getName());
                        RoomLogsHelper.insert(TAG, "Entered Zone, lon: " + location.getLongitude() + " ,lat: " + location.getLatitude() + ", alt: " + location.getAltitude());
                        writeLogToFile("## ENTERED zone " + geofence.getName());
                        geofence.setCurrentlyIn(true);

                        GeofenceViewModel.getInstance(context).updateGeofence(geofence);
                        GeofenceNotifications.sendMessage(geofence, true, context, GlobalConstants.showEnterExitNotification);
                    } else {
                        // When the state is unchanged, a toast reports the side instead, but only
                        // while the activity notification switch is off.
                        if (!GlobalConstants.showActivityNotification) {
                            Toast.makeText(context, context.getResources().getString(R.string.triggeredEnter), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Log.d(TAG, "Outside zone " + geofence.getName());
                    geofence.setNewGeofence(false);
                    writeLogToFile("Outside zone " + geofence.getName());
                    if (geofence.isCurrentlyIn()) {
                        Log.d(TAG, "Exited zone " + geofence.getName());
                        writeLogToFile("## EXITED zone " + geofence.getName());
                        RoomLogsHelper.insert(TAG, "Exited Zone, lon: " + location.getLongitude() + " ,lat: " + location.getLatitude() + ", alt: " + location.getAltitude());
                        geofence.setCurrentlyIn(false);
                        GeofenceViewModel.getInstance(context).updateGeofence(geofence);
                        GeofenceNotifications.sendMessage(geofence, false, context, GlobalConstants.showEnterExitNotification);
                    } else {
                        if (!GlobalConstants.showActivityNotification) {
                            Toast.makeText(context, context.getResources().getString(R.string.triggeredExit), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

        }
    }

    /**
     * Sends an exit message for every geofence flagged inside, without notification, and marks it
     * outside.
     */
    public static void forceExitIfInside(Context context) {
        Repository.getInstance().init(context);
        if (GeofenceViewModel.getInstance(context).getGeofences() != null && !GeofenceViewModel.getInstance(context).getGeofences().isEmpty()) {
            for (Geofence geofence : GeofenceViewModel
                    .getInstance(context).getGeofences()
            ) {
                // Only open entries get an exit. showNotification is false, so for checking
                // geofences the exit record is stored but no notification is posted.
                if (geofence.isCurrentlyIn()) {
                    GeofenceNotifications.sendMessage(geofence, false, context, false);
                    geofence.setCurrentlyIn(false);
                    GeofenceViewModel.getInstance(context).updateGeofence(geofence);
                }
            }
        }
    }
}
