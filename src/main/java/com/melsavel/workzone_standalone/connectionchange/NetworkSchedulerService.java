/*
 * A JobScheduler job that keeps a ConnectivityReceiver registered for
 * Constants.CONNECTIVITY_ACTION while the job runs, with itself as the receiver's listener.
 * onCreate builds the receiver, onStartJob registers it and onStopJob unregisters it, so the
 * registration is tied to the job. Each lifecycle step is logged to logcat and to a file through
 * FilesLogHelper.
 */
package com.melsavel.workzone_standalone.connectionchange;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.melsavel.workzone_standalone.Constants;
import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;

public class NetworkSchedulerService extends JobService implements ConnectivityReceiver.ConnectivityReceiverListener {
    private static final String TAG = NetworkSchedulerService.class.getSimpleName();
    private ConnectivityReceiver mConnectivityReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // One instance is built per service so that onStopJob unregisters the same object that
        // onStartJob registered.
        mConnectivityReceiver = new ConnectivityReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        writeLogToFile("onStartCommand");
        // If the service is started with startService and later killed, the system does not
        // recreate it for this start.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // The same instance is registered again each time a job starts on this service.
        registerReceiver(mConnectivityReceiver, new IntentFilter(Constants.CONNECTIVITY_ACTION));
        Log.d(TAG, "onStartJob");
        writeLogToFile("onStartJob");
        // Returning true tells JobScheduler the job is still running, so it stays active until
        // jobFinished is called or the system calls onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        writeLogToFile("onStopJob");
        try{
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is caught here and recorded through RoomLogsHelper.
            unregisterReceiver(mConnectivityReceiver);
        }
        catch (Exception ex){
            ex.printStackTrace();
            RoomLogsHelper.insert(TAG, ex.getMessage());
        }
        // Returning true asks JobScheduler to reschedule the job.
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.d(TAG, "onNetworkConnectionChanged");
        writeLogToFile("onNetworkConnectionChanged");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        writeLogToFile("onDestroy");
    }

    private void writeLogToFile(String message){
        FilesLogHelper.append(TAG, message);
    }
}
