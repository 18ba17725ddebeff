/*
 * Room DAO for the checking_item table: time-ordered reads returned as RxJava Singles, inserts
 * that replace on conflict, and deletes that return how many rows they removed.
 */
package com.melsavel.workzone_standalone.repository;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface CheckingDao {

    @Query("SELECT * FROM checking_item ORDER BY time ASC")
    Single<List<CheckingEntity>> getAll();

    /**
     * Strictly later: a row at exactly the given time is left out.
     */
    @Query("SELECT * FROM checking_item WHERE time > :time ORDER BY time ASC")
    Single<List<CheckingEntity>> getCheckingsAfterTime(long time);

    /**
     * Both bounds are exclusive: with start 1000 and end 2000, rows at exactly 1000 or 2000 are
     * left out.
     */
    @Query("SELECT * FROM checking_item WHERE time > :start AND time < :end ORDER BY time ASC")
    Single<List<CheckingEntity>> getCheckingsInTimeRange(long start, long end);

    /**
     * A row whose id already exists replaces the stored row instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CheckingEntity> entities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCheckingEntity(CheckingEntity entity);

    @Query("DELETE FROM checking_item WHERE geofence_id=:zone")
    int deleteCheckingsForZone(String zone);

    @Query("DELETE FROM checking_item")
    int deleteAllCheckings();
}
