/*
 * Room DAO for the geofence table: reads return RxJava Singles, inserts and updates block the
 * caller, and the delete queries return how many rows they removed.
 */
package com.melsavel.workzone_standalone.repository;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface GeofenceDao {

    @Query("SELECT * FROM geofence")
    Single<List<GeofenceEntity>> getAll();

    @Insert
    void insertAll(List<GeofenceEntity> geofences);

    @Insert
    void insertGeofence(GeofenceEntity geofence);

    @Update
    void updateGeofence(GeofenceEntity geofence);

    @Query("DELETE FROM geofence")
    int deleteAllGeofences();

    /**
     * Also removes rows named unsent_checking or unsent_live_ping, whatever their shape.
     */
    @Query("DELETE FROM geofence WHERE shape=:typeOfGeofence OR name='unsent_checking' OR name='unsent_live_ping'")
    int deleteGeofencesWithShape(int typeOfGeofence);

    @Query("DELETE FROM geofence WHERE id = :uid")
    int deleteGeofenceWithId(String uid);
}
