package com.melsavel.workzone_standalone.repository;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.melsavel.workzone_standalone.utils.DateTimeUtils;

/**
 * Row stored in the log table; toString is the line written into the log report.
 */
@Entity(tableName = "log")
public class LogEntity {

    /**
     * 0 means not yet saved; the insert replaces it with a generated id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "tag")
    public String tag;

    @ColumnInfo(name = "message")
    public String message;

    @Override
    public String toString() {
        // Example: tag "GPS" and message "fix" give "<timestamp> GPS: fix"; a null tag prints as
        // "null".
        return DateTimeUtils.timeStampWithDateFromMillis(time) + " " + tag + ": " + message;
    }
}
