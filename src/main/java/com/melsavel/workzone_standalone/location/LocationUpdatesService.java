/*
 * Runs as a foreground service that asks LocationManager for GPS fixes and passes each one to
 * GeofenceHelper, logging to a file and to the log table. onCreate fetches the LocationManager,
 * onStartCommand puts the service in the foreground and requests updates, and onDestroy removes
 * them. Bound callers get this same instance through LocalBinder and may remove or request the
 * updates again in between.
 */
package com.melsavel.workzone_standalone.location;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.melsavel.workzone_standalone.GeofenceHelper;
import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.notifications.NotificationsCreator;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;

/**
 * Foreground service that requests GPS fixes from LocationManager and hands each one to
 * GeofenceHelper. ActivityRecognitionService binds it to pause and resume the updates.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    private static final String TAG = "LocationUpdatesService";

    /**
     * Hands the running service itself to callers in the same process, so they call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getServerInstance() {
            return LocationUpdatesService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        writeLogToFile("onCreate");
        // Must be set before startUpdatingOfLocation or removeUpdatingOfLocation runs; onCreate
        // always precedes onStartCommand and onBind.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // A sticky restart delivers no intent, so no text.
        String text = intent != null ? intent.getStringExtra("inputExtra") : null;
        // The notification id must be nonzero for startForeground; after a sticky restart the
        // notification text is null.
        startForeground(NotificationsCreator.getForegroundNotificationId(), NotificationsCreator.getForegroundNotification(this, text));
        startUpdatingOfLocation();
        // Lets the system recreate the service after killing it, calling onStartCommand again with
        // a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }

    /**
     * A second request with the same listener replaces the first, so repeating it does no harm.
     */
    @SuppressLint("MissingPermission")
    public void startUpdatingOfLocation() {
        // GPS only, at most every ten seconds; with no Looper given, callbacks arrive on the
        // calling thread's looper, the main thread when reached from onStartCommand. Without
        // location permission this throws SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                LocationConstants.UPDATE_INTERVAL_IN_MILLISECONDS,
                LocationConstants.SMALLEST_DISPLACEMENT_IN_METERS, this);
        RoomLogsHelper.insert(TAG, "Location updates requested");
    }

    public void removeUpdatingOfLocation() {
        locationManager.removeUpdates(this);
        RoomLogsHelper.insert(TAG, "Location updates removed");
    }

    @Override
    public void onLocationChanged(Location location) {
        writeLogToFile("onLocationChanged " + location);
        GeofenceHelper.locationUpdated(location, this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        writeLogToFile("onDestroy");
        // Removing updates before super.onDestroy stops LocationManager from calling this listener
        // once the service is gone.
        removeUpdatingOfLocation();
        super.onDestroy();
    }

    private void writeLogToFile(String message) {
        FilesLogHelper.append(TAG, message);
    }
}
