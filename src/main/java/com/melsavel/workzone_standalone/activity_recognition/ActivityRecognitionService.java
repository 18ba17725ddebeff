/*
 * Runs as a foreground service that asks for periodic activity detections, binds to
 * LocationUpdatesService, and switches location tracking on or off from the reported activity.
 * Detections reach DetectedActivitiesIntentService through a PendingIntent; that service
 * broadcasts qualifying types back here, where the inner receiver reacts. A still report starts a
 * delayed runnable on the handler that removes location updates, and any other type cancels it and
 * restarts updates. The receiver, the handler, the runnable and the bound-service reference share
 * state as fields, and broadcasts do nothing until the binding has connected.
 */
package com.melsavel.workzone_standalone.activity_recognition;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.location.LocationUpdatesService;
import com.melsavel.workzone_standalone.notifications.NotificationsCreator;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;

public class ActivityRecognitionService extends Service {

    /**
     * Dynamically registered receiver for the activity-type broadcast; it is an inner class so it
     * can reach the handler, runnable and bound service.
     */
    public class ActivityRecognitionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "type" extra are ignored.
            if (intent.getExtras() != null && intent.hasExtra("type")) {
                int type = (int) intent.getExtras().get("type");
                // Both branches require a connected location service, so reports that arrive
                // before onServiceConnected or after a disconnect are dropped.
                if (mBoundLocationService != null && type == DetectedActivity.STILL) {
                    // isCounting keeps repeated still reports from reposting the runnable: with
                    // detections every 20 s, the first still report schedules removal 70 s later
                    // and the following ones are skipped. It stays true after the runnable has run
                    // until a non-still type resets it.
                    if (!isCounting) {
                        Log.d(TAG, "STARTED RUNNABLE !!!");
                        isCounting = true;
                        handler.postDelayed(locationRunnable, ActivityRecognitionConstants.DELAY_TIME);
                    }
                } else if (mBoundLocationService != null) {
                    // Any non-still type cancels a pending removal before restarting updates, so a
                    // short pause in motion does not stop tracking.
                    handler.removeCallbacks(locationRunnable);
                    isCounting = false;
                    mBoundLocationService.startUpdatingOfLocation();
                }
            }
        }
    }

    private final String TAG = "ActivityRecognitionSer";

    private ActivityRecognitionClient mActivityRecognitionClient;

    /**
     * Created with the no-argument constructor while the service is built, so it uses that
     * thread's looper and the runnable runs there as well.
     */
    private Handler handler = new Handler();

    private boolean isCounting = false;

    private LocationUpdatesService mBoundLocationService;
    private boolean mIsBound;
    private ActivityRecognitionReceiver receiver;


    /**
     * Runs only after DELAY_TIME of uninterrupted still reports; it reads mBoundLocationService
     * without a null check.
     */
    private final Runnable locationRunnable = new Runnable() {
        public void run() {
            mBoundLocationService.removeUpdatingOfLocation();
            Log.d(TAG, "FROM RUNNABLE !!!");
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        writeLogToFile("onStartCommand");
        Notification notification = NotificationsCreator.getForegroundNotification(this, "Activity recognition is running");
        startForeground(NotificationsCreator.getForegroundNotificationId(), notification);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private void startActivityUpdates() {
        // The result arrives asynchronously; the listeners below only log success or failure.
        Task<Void> task = mActivityRecognitionClient.requestActivityUpdates(
                ActivityRecognitionConstants.DETECTION_INTERVAL_IN_MILLISECONDS,
                getActivityDetectionPendingIntent());
        task.addOnSuccessListener((Void result) -> {
            writeLogToFile("Request updates SUCCESS");
            RoomLogsHelper.insert(TAG, "Request updates SUCCESS");
            Log.d(TAG, "Request updates SUCCESS");
        });
        task.addOnFailureListener((Exception e) -> {
            Log.w(TAG, getString(R.string.activity_updates_not_enabled));
            writeLogToFile("Request updates FAIL " + e.getMessage());
            RoomLogsHelper.insert(TAG, "Request updates FAIL " + e.getMessage());
            Log.d(TAG, "Request updates FAIL " + e.getMessage());
        });
    }

    private void removeActivityUpdates() {
        Task<Void> task = mActivityRecognitionClient.removeActivityUpdates(
                getActivityDetectionPendingIntent());
        task.addOnSuccessListener(aVoid -> {
            writeLogToFile("Remove updates SUCCESS");
            Log.d(TAG, "Remove updates SUCCESS");
        });

        task.addOnFailureListener(e -> {
            Log.w(TAG, "Failed to enable activity recognition.");
            writeLogToFile("Remove updates FAIL " + e.getMessage());
            Log.d(TAG, "Remove updates FAIL " + e.getMessage());
        });
    }

    private PendingIntent getActivityDetectionPendingIntent() {
        // Request code 0 and the same target give the same PendingIntent on every call, so
        // removeActivityUpdates can identify the one passed to requestActivityUpdates;
        // FLAG_UPDATE_CURRENT reuses an existing one.
        Intent intent = new Intent(this, DetectedActivitiesIntentService.class);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        writeLogToFile("onCreate");
        Log.d(TAG, "onCreate");
        RoomLogsHelper.insert(TAG, "onCreate");
        // The binder exists before any client can bind.
        mBinder = new LocalBinder();
        // The receiver is registered before updates are requested so no broadcast is missed; the
        // client has to exist before startActivityUpdates uses it, and mConnection has to be built
        // before doBindService passes it.
        registerBroadcastReceiver();
        mActivityRecognitionClient = new ActivityRecognitionClient(this);
        startActivityUpdates();
        setupServiceConnection();
        doBindService();
    }

    @Override
    public void onDestroy() {
        writeLogToFile("onDestroy");
        Log.d(TAG, "onDestroy");
        RoomLogsHelper.insert(TAG, "onDestroy");
        // Teardown mirrors onCreate: stop detections, release the binding, drop the receiver, then
        // cancel any pending removal so it cannot run once the service is gone.
        removeActivityUpdates();
        unbindService();
        unregisterBroadcastReceiver();
        if (handler != null) {
            try {
                handler.removeCallbacks(locationRunnable);
            } catch (Exception e) {
                RoomLogsHelper.insert(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }


    private ServiceConnection mConnection;

    private void setupServiceConnection() {
        mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // The binder is cast to LocationUpdatesService.LocalBinder, so it only works with
                // that service's own binder.
                mIsBound = true;
                mBoundLocationService = ((LocationUpdatesService.LocalBinder) service).getServerInstance();
                Log.d(TAG, "onServiceConnected");
                writeLogToFile("onServiceConnected");
            }

            public void onServiceDisconnected(ComponentName className) {
                // Clearing the reference makes the receiver ignore broadcasts until it reconnects.
                mBoundLocationService = null;
                mIsBound = false;
                Log.d(TAG, "onServiceDisconnected");
                writeLogToFile("onServiceDisconnected");
            }
        };
    }

    private void doBindService() {
        // mIsBound takes bindService's return value; BIND_AUTO_CREATE starts
        // LocationUpdatesService if it is not already running.
        mIsBound = bindService(new Intent(this, LocationUpdatesService.class), mConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "doBindService");
        writeLogToFile("doBindService");
    }


    private void registerBroadcastReceiver() {
        receiver = new ActivityRecognitionReceiver();
        registerReceiver(receiver, new IntentFilter(ActivityRecognitionConstants.broadcastAction));
    }

    private void unregisterBroadcastReceiver() {
        unregisterReceiver(receiver);
    }

    private void unbindService() {
        Log.d(TAG, "unbindService");
        try {
            // Unbinding only when bindService succeeded avoids an exception for a connection never
            // registered; other errors are logged and swallowed.
            if (mIsBound) {
                unbindService(mConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RoomLogsHelper.insert(TAG, e.getMessage());
        }
    }

    private void writeLogToFile(String message) {
        FilesLogHelper.append(TAG, message);
    }

    private LocalBinder mBinder;

    /**
     * Lets local clients obtain this service instance directly.
     */
    class LocalBinder extends Binder {
        public ActivityRecognitionService getServerInstance() {
            return ActivityRecognitionService.this;
        }
    }
}
