/*
 * Keeps one in-memory list of geofences in step with the database and publishes it through
 * LiveData. Each change, whether insert, update, delete all or a reload from JSON, is followed by
 * loadGeofences. That method re-reads every stored entity, rebuilds the shared list and sets it on
 * the main thread. reloadZoneFromJson compares the stored geofences with the single geofence from
 * JsonGeofenceLoader: stored entries with a different id are deleted, and the JSON geofence is
 * inserted only if no stored entry has its id. Construction starts the first load, so the list
 * stays empty until that query returns.
 */
package com.melsavel.workzone_standalone.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.melsavel.workzone_standalone.model.geofence.Geofence;
import com.melsavel.workzone_standalone.parser.JsonGeofenceLoader;
import com.melsavel.workzone_standalone.repository.GeofenceEntity;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;
import com.melsavel.workzone_standalone.utils.DatabaseHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GeofenceViewModel {
    private final String TAG = "GeofenceViewModel";

    /**
     * Set by the first getInstance call. Later calls ignore their Context, so the loader keeps the
     * first one.
     */
    private static GeofenceViewModel instance;

    /**
     * The same list object is cleared and refilled on every load and is also the LiveData value,
     * so getGeofences and observers share one instance.
     */
    private List<Geofence> geofences;
    private MutableLiveData<List<Geofence>> geofencesMutableLiveData;
    private CompositeDisposable compositeDisposable;
    private final JsonGeofenceLoader loader;

    private GeofenceViewModel(Context context) {
        geofences = new ArrayList<>();
        geofencesMutableLiveData = new MutableLiveData<>();
        compositeDisposable = new CompositeDisposable();
        loader = new JsonGeofenceLoader(context);

        loadGeofences();
    }

    public static GeofenceViewModel getInstance(Context context) {
        if (instance == null) {
            instance = new GeofenceViewModel(context);
        }

        return instance;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    /**
     * Reads the LiveData value rather than the list, so it returns false until a load has
     * delivered at least one geofence.
     */
    public boolean hasGeofences() {
        return geofencesMutableLiveData != null && geofencesMutableLiveData.getValue() != null && geofencesMutableLiveData.getValue().size() > 0;
    }

    private void loadGeofences() {
        Disposable disposable = Repository.getInstance().getAllGeofences()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGeofencesFetched, this::onError);
        compositeDisposable.add(disposable);
    }

    /**
     * Runs the same query as loadGeofences, but the result goes to the JSON reconciliation instead
     * of replacing the list.
     */
    private void loadGeofencesForReload() {
        Disposable disposable = Repository.getInstance().getAllGeofences()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGeofencesForReloadFetched, this::onError);
        compositeDisposable.add(disposable);
    }

    public void reloadGeofences() {
        loadGeofences();
    }

    public void deleteAllGeofences(Context context) {
        // Once the delete finishes on the IO thread, loadGeofences reloads the table and publishes
        // the result.
        Observable.fromCallable(
                () -> Repository.getInstance().deleteAllGeofences())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> loadGeofences(), (e) -> e.printStackTrace());
    }

    private void onGeofencesForReloadFetched(List<GeofenceEntity> geofenceEntities) {
        // This single JSON geofence is the reference that every stored entity is compared against
        // by id.
        Geofence fenceFromJson = loader.getGeofenceFromJson();
        boolean foundRightGeofence = false;
        for (GeofenceEntity entity : geofenceEntities) {
            if (!entity.id.equals(fenceFromJson.getId())) {
                Log.d(TAG, "not equal id");
                // Each mismatching entity gets its own IO delete followed by its own reload, so
                // three stale entities cause three deletes and three loadGeofences calls.
                Observable.fromCallable(
                        () -> {
                            RoomLogsHelper.insert(TAG, "Delete geofence for reload");
                            return Repository.getInstance().deleteGeofence(entity.id);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((result) -> loadGeofences(), (e) -> e.printStackTrace());
            } else {
                Log.d(TAG, "geofence with equal id");
                foundRightGeofence = true;
            }
        }
        // For example, with stored ids A and B and JSON id B, A is deleted, B is kept as stored
        // and nothing is inserted. With only A stored, A is deleted and B is inserted from JSON.
        if (!foundRightGeofence) {
            insertToDBAndLoadGeofenceFromJSON(DatabaseHelper.convertGeofenceToEntity(fenceFromJson));
            RoomLogsHelper.insert(TAG, "Reload geofence from JSON");
        }
    }

    private void insertToDBAndLoadGeofenceFromJSON(GeofenceEntity entity) {
        Observable.fromCallable(
                () -> {
                    // The insert runs synchronously inside the callable, so loadGeofences starts
                    // only after it returns.
                    Repository.getInstance().insertGeofenceWithoutDisposable(entity);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> loadGeofences(), (e) -> e.printStackTrace());
    }

    private void onError(Throwable e) {
        Log.d(TAG, "onErr");
        e.printStackTrace();
    }

    private void onGeofencesFetched(List<GeofenceEntity> geofenceEntities) {
        Log.d(TAG, "finish, count: " + geofenceEntities.size());
        // Clearing before refilling drops entries whose rows are no longer in the result.
        geofences.clear();
        for (GeofenceEntity geofenceEntity : geofenceEntities) {
            geofences.add(DatabaseHelper.convertEntityToGeofence(geofenceEntity));
        }
        // observeOn puts this callback on the main thread, so setValue is allowed.
        geofencesMutableLiveData.setValue(geofences);
    }

    public void reloadZoneFromJson() {
        loadGeofencesForReload();
    }

    public void insertNewGeofence(Context context, Geofence geofence) {
        // Unlike updateGeofence, the reload is not chained after the insert. It starts as soon as
        // the repository call returns.
        Repository.getInstance().insertGeofence(context, DatabaseHelper.convertGeofenceToEntity(geofence));
        loadGeofences();
    }

    public void updateGeofence(Geofence geofence) {
        Observable.fromCallable(
                () -> {
                    // The synchronous repository call inside fromCallable makes the reload wait
                    // until the update has returned.
                    Repository.getInstance().updateGeofenceWithoutDisposable(DatabaseHelper.convertGeofenceToEntity(geofence));
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> loadGeofences(), (e) -> e.printStackTrace());
    }

    public MutableLiveData<List<Geofence>> getGeofencesMutableLiveData() {
        return geofencesMutableLiveData;
    }
}
