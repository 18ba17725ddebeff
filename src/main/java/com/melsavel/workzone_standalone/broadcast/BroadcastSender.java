/*
 * Sends broadcasts that carry only an action from BroadcastConstants and no extras, so any
 * receiver registered for that action learns that a checking or geofence insert happened.
 */
package com.melsavel.workzone_standalone.broadcast;

import android.content.Context;
import android.content.Intent;

public class BroadcastSender {
    public static void sendCheckingInserted(Context context){
        Intent intent = new Intent();
        intent.setAction(BroadcastConstants.checking);
        context.sendBroadcast(intent);
    }

    public static void sendGeofenceInserted(Context context){
        Intent intent = new Intent();
        intent.setAction(BroadcastConstants.geofenceInserted);
        context.sendBroadcast(intent);
    }
}
