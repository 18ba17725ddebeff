/*
 * Room data-access interface for the `log` table, which returns its reads as RxJava Singles.
 */
package com.melsavel.workzone_standalone.repository;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface LogDao {

    @Query("SELECT * FROM log")
    Single<List<LogEntity>> getAll();

    /**
     * The default conflict strategy aborts on a duplicate key.
     */
    @Insert
    void insertLogData(LogEntity logEntity);

    @Update
    void updateLogData(LogEntity logEntity);

    /**
     * Rows whose key already exists are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<LogEntity> logEntities);

    @Delete
    void deleteLogData(LogEntity logEntity);

    @Query("DELETE FROM log")
    void deleteAllLogData();

    /**
     * Emits a list of at most one row, which is empty when the table is empty.
     */
    @Query("SELECT * FROM log LIMIT 1")
    Single<List<LogEntity>> getOldestEntry();

}
