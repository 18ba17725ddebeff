/*
 * Action strings that BroadcastSender puts on the app's own broadcasts.
 */
package com.melsavel.workzone_standalone.broadcast;

public class BroadcastConstants {
    public static final String checking = "checkingInserted";
    public static String geofenceInserted = "geofenceInserted";
}
