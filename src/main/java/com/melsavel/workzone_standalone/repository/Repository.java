/*
 * Gives the whole process one holder of the Room database, opened by init. Reads return the DAOs'
 * Singles unsubscribed, so the caller picks the threads. deleteAllGeofences, deleteGeofence and
 * the WithoutDisposable methods run on the calling thread, which Room by default refuses on the
 * main thread; the other writes go through writeInBackground, and the geofence and checking
 * inserts then broadcast on the main thread.
 */
package com.melsavel.workzone_standalone.repository;

import android.content.Context;

import androidx.room.Room;

import com.melsavel.workzone_standalone.broadcast.BroadcastSender;
import com.melsavel.workzone_standalone.utils.DateTimeUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

/**
 * Process-wide access to the database. init must run before any other method; reads return the
 * DAOs' Singles, and writes that callers make on the main thread run on the io scheduler.
 */
public class Repository {

    private static final String DATABASE_NAME = "workzone_database";

    /**
     * Created when the class loads, so getInstance needs no lock; the database inside stays null
     * until init.
     */
    private static final Repository ourInstance = new Repository();

    private AppDatabase database;

    public static Repository getInstance() {
        return ourInstance;
    }

    private Repository() {
    }

    /**
     * Opens the database on the first call; later calls keep it.
     */
    public synchronized void init(Context context) {
        if (database == null) {
            // The application context keeps the database from holding on to an activity; any other
            // method called before init throws NullPointerException on database.
            database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME).build();
        }
    }

    /**
     * Runs the write on the io scheduler, then onDone on the main thread; errors are only printed.
     */
    private void writeInBackground(Action write, Action onDone) {
        // The write starts at once, since subscribe is called here; the Disposable is not kept, so
        // it cannot be cancelled, and onDone does not run when the write throws.
        Completable.fromAction(write)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onDone, Throwable::printStackTrace);
    }

    public Single<List<GeofenceEntity>> getAllGeofences() {
        return database.geofenceDao().getAll();
    }

    /**
     * Runs on the calling thread and returns the number of rows deleted.
     */
    public int deleteAllGeofences() {
        return database.geofenceDao().deleteAllGeofences();
    }

    public int deleteGeofence(String id) {
        return database.geofenceDao().deleteGeofenceWithId(id);
    }

    public void insertGeofenceWithoutDisposable(GeofenceEntity entity) {
        database.geofenceDao().insertGeofence(entity);
    }

    public void updateGeofenceWithoutDisposable(GeofenceEntity entity) {
        database.geofenceDao().updateGeofence(entity);
    }

    public void insertGeofence(Context context, GeofenceEntity entity) {
        // The broadcast goes out only after the insert has succeeded, and on the main thread.
        writeInBackground(() -> database.geofenceDao().insertGeofence(entity), () -> BroadcastSender.sendGeofenceInserted(context));
    }

    public Single<List<CheckingEntity>> getAllCheckings() {
        return database.checkingDao().getAll();
    }

    public Single<List<CheckingEntity>> getTodaysCheckings() {
        // The date parts come from a calendar in the default time zone; MONTH is passed 0-based,
        // as Calendar gives it.
        Calendar today = Calendar.getInstance();
        return database.checkingDao().getCheckingsAfterTime(DateTimeUtils.getStartOfTheDayMillis(
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
    }

    public Single<List<CheckingEntity>> getCheckingsInRange(long since, long till) {
        return database.checkingDao().getCheckingsInTimeRange(since, till);
    }

    public void insertChecking(CheckingEntity entity, Context context) {
        writeInBackground(() -> database.checkingDao().insertCheckingEntity(entity), () -> BroadcastSender.sendCheckingInserted(context));
    }

    public Single<List<CheckingDataEntity>> getAllCheckingData() {
        return database.checkingDataDao().getAll();
    }

    public Single<List<CheckingDataEntity>> getOldestEntry() {
        return database.checkingDataDao().getOldestEntry();
    }

    public void insertCheckingData(CheckingDataEntity entity) {
        // Nothing follows the write; a failure is only printed.
        writeInBackground(() -> database.checkingDataDao().insertCheckingData(entity), () -> { });
    }

    public void deleteCheckingData(CheckingDataEntity entity) {
        writeInBackground(() -> database.checkingDataDao().deleteCheckingData(entity), () -> { });
    }

    public Single<List<LogEntity>> getAllLogData() {
        return database.logDao().getAll();
    }

    public void deleteAllLogData() {
        writeInBackground(() -> database.logDao().deleteAllLogData(), () -> { });
    }

    public void insertLog(LogEntity entity) {
        writeInBackground(() -> database.logDao().insertLogData(entity), () -> { });
    }
}
