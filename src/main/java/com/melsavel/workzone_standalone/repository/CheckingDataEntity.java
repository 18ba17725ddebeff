package com.melsavel.workzone_standalone.repository;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * time is stored as a string here, unlike the long time column of checking_item.
 */
@Entity(tableName = "checking")
public class CheckingDataEntity {

    /**
     * Leave the id at 0 for a new row; the insert adapters map 0 to NULL so SQLite assigns the
     * key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name="time")
    public String time;

    @ColumnInfo(name="check_type")
    public String checkType;

}
