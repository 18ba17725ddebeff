/*
 * Starts or stops the app's background work as a unit: the location updates foreground service,
 * the activity recognition foreground service and a persisted network job. startServices decides
 * from the work-time frame and the stored enabled flag. Outside the frame, or when disabled, it
 * calls stopServices instead. The boot receiver toggles turn the app's start-on-boot component on
 * or off.
 */
package com.melsavel.workzone_standalone;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.melsavel.workzone_standalone.activity_recognition.ActivityRecognitionService;
import com.melsavel.workzone_standalone.alarm_manager.BootReceiver;
import com.melsavel.workzone_standalone.connectionchange.NetworkSchedulerService;
import com.melsavel.workzone_standalone.location.LocationUpdatesService;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;
import com.melsavel.workzone_standalone.utils.CalendarUtils;

public class ServicesHelper {

    private static final String TAG = "ServicesHelper";

    public static void startServices(Context context) {
        Repository.getInstance().init(context);
        RoomLogsHelper.insert(TAG, "startServices called");
        // SharedPreferencesHelper must receive a Context before getServicesEnabled reads from it.
        SharedPreferencesHelper.getInstance().setContext(context);

        // Each call rechecks both conditions, so a call made after the frame ends shuts everything
        // down.
        if (CalendarUtils.checkIfTimeIsInFrame() && SharedPreferencesHelper.getInstance().getServicesEnabled()) {

            // Missing permissions only log and leave services untouched. Nothing is requested
            // here, since a request needs an Activity.
            if (PermissionsHelper.checkPermissions(context)) {
                startService(context);
                scheduleNetworkSchedulerJob(context);
                if (GlobalConstants.useActivityRecognition) {
                    startActivityRecognitionService(context);
                }
            } else {
                RoomLogsHelper.insert(TAG, "permissions not allowed!");
            }

        } else {
            stopServices(context);
        }
    }

    private static void startService(Context context) {
        Log.d(TAG, "startService");
        Intent serviceIntent = new Intent(context, LocationUpdatesService.class);
        serviceIntent.putExtra("inputExtra", context.getResources().getString(R.string.serviceRunning));

        // startForegroundService lets a background caller start the service on Android 8 and
        // later, but the service must then call startForeground quickly or the system stops it.
        ContextCompat.startForegroundService(context, serviceIntent);
        RoomLogsHelper.insert(TAG, "Start location update service");
    }

    private static void startActivityRecognitionService(Context context) {
        Log.d(TAG, "startService");
        ContextCompat.startForegroundService(context, new Intent(context, ActivityRecognitionService.class));
        RoomLogsHelper.insert(TAG, "Start activity recognition service");
    }

    private static void scheduleNetworkSchedulerJob(Context context)  {
        Log.d(TAG, "scheduleNetworkSchedulerJob");
        RoomLogsHelper.insert(TAG, "scheduleNetworkSchedulerJob");
        // Job id 0 is shared with cancelNetworkSchedulerJob, so both must use the same id. The job
        // runs no sooner than 1 s and no later than 2 s after scheduling, on any network, and
        // setPersisted keeps it across reboots. Scheduling again with the same id replaces the
        // pending job.
        JobInfo jobInfo = new JobInfo.Builder(0, new ComponentName(context, NetworkSchedulerService.class))
                .setRequiresCharging(false)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getSystemService may return null, in which case scheduling is skipped instead of
        // crashing.
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    private static void stopActivityRecognitionService(Context context) {
        Log.d(TAG, "stop activity recognition service");
        RoomLogsHelper.insert(TAG, "Stop activity recognition service");
        context.stopService(new Intent(context, ActivityRecognitionService.class));
    }

    private static void cancelNetworkSchedulerJob(Context context) {
        if (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(0);
            }
        }
    }

    private static void stopLocationUpdateService(Context context) {
        Log.d(TAG, "stop location updates service");
        RoomLogsHelper.insert(TAG, "Stop location updates service");
        context.stopService(new Intent(context, LocationUpdatesService.class));
    }

    /**
     * Stopping a service that is not running, or cancelling an absent job, has no effect, so this
     * can run whenever startServices finds its conditions unmet.
     */
    public static void stopServices(Context context) {
        RoomLogsHelper.insert(TAG, "stopServices called");
        if (GlobalConstants.useActivityRecognition) {
            stopActivityRecognitionService(context);
        }
        cancelNetworkSchedulerJob(context);
        stopLocationUpdateService(context);

    }

    public static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);

        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the app process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
