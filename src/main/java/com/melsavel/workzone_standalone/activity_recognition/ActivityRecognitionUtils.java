/*
 * Turns a detected activity type code into display text from string resources, and builds the log
 * line that pairs that text with a confidence value.
 */
package com.melsavel.workzone_standalone.activity_recognition;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.DetectedActivity;
import com.melsavel.workzone_standalone.R;

class ActivityRecognitionUtils {

    /**
     * Returns a human-readable String corresponding to a detected activity type.
     */
    static String getActivityString(Context context, int detectedActivityType) {
        Resources resources = context.getResources();
        // Each type in MONITORED_ACTIVITIES has its own string; any other code goes to the default
        // branch, which formats the raw number into a resource string.
        switch (detectedActivityType) {
            case DetectedActivity.ON_BICYCLE:
                return resources.getString(R.string.on_bicycle);
            case DetectedActivity.ON_FOOT:
                return resources.getString(R.string.on_foot);
            case DetectedActivity.RUNNING:
                return resources.getString(R.string.running);
            case DetectedActivity.IN_VEHICLE:
                return resources.getString(R.string.in_vehicle);
            case DetectedActivity.TILTING:
                return resources.getString(R.string.tilting);
            case DetectedActivity.WALKING:
                return resources.getString(R.string.walking);
            case DetectedActivity.STILL:
                return resources.getString(R.string.still);
            case DetectedActivity.UNKNOWN:
                return resources.getString(R.string.unknown);
            default:
                return resources.getString(R.string.unidentifiable_activity, detectedActivityType);
        }
    }

    /**
     * Used by DetectedActivitiesIntentService for file logging; for example a WALKING report at 80
     * gives the walking text followed by ", Confidence: 80".
     */
    public static String getMessage(Context context, int type, int confidence) {
        return ActivityRecognitionUtils.getActivityString(
                context,
                type) +
                ", " +
                "Confidence: " + confidence;
    }
}
