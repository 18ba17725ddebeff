/*
 * Declares Room access to the checking table: reads return RxJava Singles and writes block the
 * calling thread.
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
public interface CheckingDataDao {
    @Query("SELECT * FROM checking")
    Single<List<CheckingDataEntity>> getAll();

    @Query("SELECT * FROM checking ORDER BY time ASC LIMIT 1")
    Single<List<CheckingDataEntity>> getOldestEntry();


    /**
     * insertAll overwrites a row with a matching id, while insertCheckingData keeps the default
     * abort and fails on a duplicate id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CheckingDataEntity> checkingDatas);

    @Insert
    void insertCheckingData(CheckingDataEntity checkingData);

    @Delete
    void deleteCheckingData(CheckingDataEntity checkingData);

    @Update
    void updateCheckingData(CheckingDataEntity checkingData);

    @Query("DELETE FROM checking WHERE id = :uid")
    int deleteCheckingDataWithId(int uid);
}
