/*
 * Receives activity-recognition results through the PendingIntent built by
 * ActivityRecognitionService, logs every probable activity, and broadcasts the type of each one
 * that meets the confidence threshold. The broadcast carries the type as an int extra under "type"
 * with the shared action, which ActivityRecognitionService's receiver consumes; each broadcast
 * activity is also written to the log file.
 */
package com.melsavel.workzone_standalone.activity_recognition;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.melsavel.workzone_standalone.files.FilesLogHelper;

import java.util.List;

public class DetectedActivitiesIntentService extends IntentService {

    private static final String TAG = "DetectedActivitiesIS";

    @Override
    protected void onHandleIntent(Intent intent) {
        // extractResult yields null when the intent carries no recognition result, and such
        // intents are skipped.
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        if (result != null) {
            List<DetectedActivity> detectedActivities = result.getProbableActivities();
            Log.i(TAG, "activities detected");
            // Activities are handled in list order, so when several pass the threshold the
            // receiver gets several broadcasts in a row and the last one decides the tracking
            // state.
            for (DetectedActivity activity : detectedActivities) {
                Log.i(TAG, ActivityRecognitionUtils.getActivityString(
                        getApplicationContext(),
                        activity.getType()) + " " + activity.getConfidence() + "%"
                );
                handleActivity(activity.getType(), activity.getConfidence());
            }
        }
    }

    private void handleActivity(int type, int confidence) {
        // With CONFIDENCE at 50, STILL at 75 is broadcast and WALKING at 20 is only logged;
        // exactly 50 passes.
        if (confidence >= ActivityRecognitionConstants.CONFIDENCE) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(ActivityRecognitionConstants.broadcastAction);
            sendIntent.putExtra("type", type);
            sendBroadcast(sendIntent);
            writeLogToFile(ActivityRecognitionUtils.getMessage(getApplicationContext(), type, confidence));
        }
    }

    public interface DetectedActivitiesServiceListener {
        void onActivityDetected();
    }

    public DetectedActivitiesIntentService() {
        // The name given to the superclass names its worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void writeLogToFile(String line) {
        FilesLogHelper.append(TAG, line);
    }
}
