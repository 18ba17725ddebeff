package com.melsavel.workzone_standalone.files;

import android.os.Environment;
import android.util.Log;

import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.utils.DateTimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends lines to text files in the app's folder of external storage. Synchronized, so any
 * thread may write; it needs no context, so it works before any UI exists.
 */
public class FilesLogHelper {

    private static final String TAG = "FilesLogHelper";
    private static final String folderName = "WorkZone";
    private static final String logFileName = "WorkZoneLog";

    /**
     * Writes only while GlobalConstants.WRITE_LOG_FILES is on.
     */
    public static void append(String tag, String text) {
        if (GlobalConstants.WRITE_LOG_FILES) {
            appendLine(getFile(logFileName), DateTimeUtils.timeStampWithDateFromMillis(System.currentTimeMillis()) + " " + tag + ": " + text);
        }
    }

    /**
     * This ignores WRITE_LOG_FILES and adds no timestamp or tag.
     */
    public static void appendLogForSharing(String fileName, String text) {
        appendLine(getFile(fileName), text);
    }

    public static File getFile(String fileName) {
        // Example: "report" gives WorkZone/report.txt under external storage. Writing there needs
        // storage access; without it appendLine only logs the IOException.
        return new File(new File(Environment.getExternalStorageDirectory(), folderName), fileName + ".txt");
    }

    private static synchronized void appendLine(File file, String line) {
        // The result of mkdirs is ignored; a missing folder surfaces as the FileWriter's
        // IOException instead.
        file.getParentFile().mkdirs();
        // true opens the file in append mode, so earlier lines are kept.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.d(TAG, "Could not write " + file + ": " + e.getMessage());
        }
    }
}
