/*
 * Builds one row from the tag, the message and the current wall-clock time, then hands it to the
 * Repository singleton; nothing is built or stored while database logging is off.
 */
package com.melsavel.workzone_standalone.room_logs;

import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.repository.LogEntity;
import com.melsavel.workzone_standalone.repository.Repository;

/**
 * Stores log rows in the log table, only while GlobalConstants.logToDatabase is on.
 */
public class RoomLogsHelper {

    public static void insert(String tag, String message) {
        if (GlobalConstants.logToDatabase) {
            LogEntity logEntity = new LogEntity();
            // The time is taken at the call, before the row reaches the repository.
            logEntity.time = System.currentTimeMillis();
            logEntity.tag = tag;
            logEntity.message = message;
            Repository.getInstance().insertLog(logEntity);
        }
    }
}
