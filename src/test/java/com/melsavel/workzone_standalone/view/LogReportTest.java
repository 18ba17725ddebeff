/*
 * Checks that log rows written to the database can be shared as a report file and deleted from the
 * main screen. It also checks that nothing is stored while the log switches are off. The report
 * test writes rows one at a time, opens the share chooser from the report button, and compares the
 * file it points to with the stored rows.
 */
package com.melsavel.workzone_standalone.view;

import android.content.Intent;
import android.net.Uri;

import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.repository.LogEntity;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogReportTest extends AppTestBase {

    /**
     * Reads every stored log row through the repository.
     */
    private static List<LogEntity> logs() {
        return read(Repository.getInstance().getAllLogData());
    }

    @Test
    public void reportButtonSharesEveryLogRowAndDeleteEmptiesTheLog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switched on after the start, whose rows would land in any order; these land one at a time.
        GlobalConstants.logToDatabase = true;
        // Each message is awaited before the next one is written, so "report me" is stored after
        // "first".
        for (String message : new String[]{"first", "report me"}) {
            RoomLogsHelper.insert("Test", message);
            waitFor(() -> logs().stream().anyMatch(row -> message.equals(row.message)));
        }
        List<LogEntity> rows = logs();
        // Takes the activity started during setup off the queue, so the next started activity is
        // the report's chooser.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.sendReportButton).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri report = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is found by the shared URI's last path segment with its ".txt" ending removed.
        File file = FilesLogHelper.getFile(report.getLastPathSegment().replaceFirst("\\.txt$", ""));
        List<String> lines = Files.readAllLines(file.toPath());
        // One line per stored row; the last line holds the last message written, "report me".
        assertEquals(rows.size(), lines.size());
        assertTrue(lines.contains(rows.get(rows.size() - 1).toString()));
        assertTrue(lines.get(lines.size() - 1).endsWith("Test: report me"));

        activity.findViewById(R.id.deleteLogs).performClick();
        waitFor(() -> logs().isEmpty());
    }

    @Test
    public void nothingIsLoggedWhileTheSwitchesAreOff() {
        // These logging switches are not turned on here. After a short settle, neither the
        // database nor the "WorkZoneLog" file may hold anything.
        RoomLogsHelper.insert("Test", "not stored");
        FilesLogHelper.append("Test", "not written");
        settle(100);
        assertTrue(logs().isEmpty());
        assertFalse(FilesLogHelper.getFile("WorkZoneLog").exists());
    }
}
