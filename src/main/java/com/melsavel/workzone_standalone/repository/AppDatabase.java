/*
 * Declares the Room database over four tables at schema version 1, with DataConverter for field
 * types Room cannot store directly, and exposes one DAO per table.
 */
package com.melsavel.workzone_standalone.repository;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {GeofenceEntity.class, CheckingDataEntity.class, CheckingEntity.class, LogEntity.class}, version = 1, exportSchema = false)
@TypeConverters(DataConverter.class)
public abstract class AppDatabase extends RoomDatabase {

    public abstract GeofenceDao geofenceDao();

    public abstract CheckingDataDao checkingDataDao();

    public abstract CheckingDao checkingDao();

    public abstract LogDao logDao();
}
