/*
 * Holds build-wide switches and shared values read across the app.
 */
package com.melsavel.workzone_standalone;

public class GlobalConstants {

    /**
     * Final flags are compile-time constants, so branches guarded by them are fixed at build time;
     * the non-final fields below can be changed at runtime.
     */
    public static final boolean
            WORKER_LOG = false,
    showEnterExitNotification = true,
    showActivityNotification = false;

    public static boolean
            logToDatabase = false,
            useWeekdaysPicker = true,
            useAlarmManager = true,
            enableDeleteLogsButton = true,
            showAlarmNotifications = false;
    public static int maxNumberOfZones = 1;
    public static String
            mapFragmentTag = "fragtag",
            timePickerFragmentTag = "dialogSeek",
            timeFragmentTag = "dialog";

    public static final boolean
            useActivityRecognition = true,
            useTransitionHelper = true,
            WRITE_LOG_FILES = false;
    private static final boolean isStandalone = true;
    public static final  boolean SHOW_TESTING_TOASTS = false;

    /**
     * These methods return fixed values, so callers such as GeofenceNotifications take the same
     * branch on every call.
     */
    public static boolean loadGeofenceFromJson() {
        return false;
    }

    public static boolean drawingEnabled() {
        return true;
    }

    public static boolean sendDataToServer() {
        return false;
    }

    public static boolean shouldLogin() {
        return false;
    }

    public static boolean checkAltitude() {
        return false;
    }

}
