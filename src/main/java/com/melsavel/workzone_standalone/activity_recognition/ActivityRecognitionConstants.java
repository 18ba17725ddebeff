/*
 * Holds the fixed settings shared by the activity-recognition classes: how often activities are
 * requested, the confidence cut-off for reporting one, the broadcast action that carries it, and
 * how long the device must stay still before location updates stop.
 */
package com.melsavel.workzone_standalone.activity_recognition;

import com.google.android.gms.location.DetectedActivity;

class ActivityRecognitionConstants {

    /**
     * 20 seconds, passed as the requested detection interval when activity updates are requested.
     */
    public static final long DETECTION_INTERVAL_IN_MILLISECONDS = 20 * 1000;

    // The minimum confidence a detected activity must have in order to log it.
    public static final int CONFIDENCE = 50;

    public static final int MONITORED_ACTIVITIES[]
            = {DetectedActivity.STILL,
            DetectedActivity.ON_FOOT,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.IN_VEHICLE,
            DetectedActivity.TILTING,
            DetectedActivity.UNKNOWN};

    /**
     * Action string of the broadcast sent by DetectedActivitiesIntentService and listened for by
     * ActivityRecognitionService's receiver; both must use this same value.
     */
    public static final String broadcastAction = "sendType";

    /**
     * 70 seconds, the delay before location updates are removed after a still report.
     */
    public static final long DELAY_TIME = 70000;

}
