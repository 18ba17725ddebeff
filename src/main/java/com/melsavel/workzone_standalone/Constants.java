/*
 * Holds the action string of the system broadcast sent when network connectivity changes.
 */
package com.melsavel.workzone_standalone;

public class Constants {
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
