package com.melsavel.workzone_standalone.repository;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "checking_item")
public class CheckingEntity {

    /**
     * Package-private, unlike the other fields, so only this package can set it; a value of 0
     * means Room generates it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    int id;

    @ColumnInfo(name="time")
    public long time;

    @ColumnInfo(name="check_type")
    public String checkType;

    @ColumnInfo(name="timestamp")
    public String timestamp;

    @ColumnInfo(name="geofence_id")
    public String geofenceId;

}
