/*
 * Drives the main screen's bottom sheet, which lists one day's checkings and shows that day's
 * worked time. Checkings go in through the repository, and each insert counts as finished once the
 * checking broadcast has been sent one more time. A date picker switches the day. The tests check
 * the rows, their icons and labels, the in-to-out totals, and the return to today after an insert
 * while another day is shown.
 */
package com.melsavel.workzone_standalone.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.broadcast.BroadcastConstants;
import com.melsavel.workzone_standalone.repository.CheckingEntity;
import com.melsavel.workzone_standalone.repository.Repository;
import com.melsavel.workzone_standalone.utils.DateTimeUtils;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DayViewTest extends AppTestBase {

    /**
     * Milliseconds in an hour and in a minute, added to a day's start to place checkings at clock
     * times.
     */
    private static final long HOUR = 3600_000, MINUTE = 60_000;

    private void check(long time, String type) {
        CheckingEntity row = new CheckingEntity();
        row.time = time;
        row.checkType = type;
        // Counting broadcasts before the insert lets the wait below end on this insert's own
        // broadcast, not on an earlier one.
        int before = inserted();
        Repository.getInstance().insertChecking(row, app);
        waitFor(() -> inserted() == before + 1);
    }

    /** The insert ends with this broadcast, which makes an open bottom sheet load its day again. */
    private int inserted() {
        return (int) shadowOf(app).getBroadcastIntents().stream().filter(sent -> BroadcastConstants.checking.equals(sent.getAction())).count();
    }

    /**
     * Start of the day daysBack days before now; 0 gives today and 1 gives yesterday.
     */
    private static long startOfDay(int daysBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysBack);
        return DateTimeUtils.getStartOfTheDayMillis(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Clicking the date label opens the date picker; confirming it with the positive button makes
     * the sheet show that day.
     */
    private static void pickDay(MainActivity activity, int daysBack) {
        activity.findViewById(R.id.bottomSheetCurrentDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysBack);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void bottomSheetListsADaysCheckingsAndSumsItsInOutPairs() {
        // Today's totals come from in-to-out pairs: 08:00 to 12:00 is 4 h and 13:00 to 17:30 is 4
        // h 30, so 8 h 30 min. The 07:00 out has no in before it and adds nothing.
        long today = startOfDay(0), yesterday = startOfDay(1);
        check(today + 7 * HOUR, "out");
        check(today + 8 * HOUR, "in");
        check(today + 12 * HOUR, "out");
        check(today + 13 * HOUR, "in");
        check(today + 17 * HOUR + 30 * MINUTE, "out");
        check(yesterday + 9 * HOUR, "in");
        check(yesterday + 10 * HOUR + 15 * MINUTE, "out");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.bottomSheetGeofencesRecycler);
        TextView dailyTime = activity.findViewById(R.id.bottomSheetDailyTime);
        TextView date = activity.findViewById(R.id.bottomSheetCurrentDate);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("8 h 30 min", dailyTime.getText().toString());
        // The list only creates view holders once it has been measured and laid out, so this must
        // come before findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        // Rows are ordered by time, so position 0 is the 07:00 out and position 1 is the 08:00 in.
        View enter = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("08:00", ((TextView) enter.findViewById(R.id.checkingTime)).getText().toString());
        assertEquals(activity.getString(R.string.enter), ((TextView) enter.findViewById(R.id.checkingType)).getText().toString());
        assertEquals(R.drawable.ic_enter_arrow, shadowOf(((ImageView) enter.findViewById(R.id.checkingIcon)).getDrawable()).getCreatedFromResId());
        View exit = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(activity.getString(R.string.exit), ((TextView) exit.findViewById(R.id.checkingType)).getText().toString());
        assertEquals(R.drawable.ic_exit_arrow, shadowOf(((ImageView) exit.findViewById(R.id.checkingIcon)).getDrawable()).getCreatedFromResId());

        // Yesterday holds one pair, 09:00 to 10:15, which gives 1 h 15 min over two rows.
        pickDay(activity, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("1 h 15 min", dailyTime.getText().toString());
        assertEquals(DateTimeUtils.timeStampDateFromMillis(yesterday), date.getText().toString());

        // Nothing was stored two days back, so the list is empty and the total shows the no-time
        // text.
        pickDay(activity, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(activity.getString(R.string.noDailyTime), dailyTime.getText().toString());
    }

    @Test
    public void anInsertWhileAnotherDayShowsBringsBackTodayWithoutThatDaysTotal() {
        long yesterday = startOfDay(1);
        check(yesterday + 9 * HOUR, "in");
        check(yesterday + 10 * HOUR + 15 * MINUTE, "out");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.bottomSheetGeofencesRecycler);
        TextView dailyTime = activity.findViewById(R.id.bottomSheetDailyTime);
        TextView date = activity.findViewById(R.id.bottomSheetCurrentDate);
        pickDay(activity, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // A checking three days back fires the broadcast; the sheet goes back to today, which has
        // no rows, and not to the inserted day.
        check(startOfDay(3) + 9 * HOUR, "in");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(activity.getString(R.string.noDailyTime), dailyTime.getText().toString());
        assertEquals(DateTimeUtils.timeStampDateFromMillis(startOfDay(0)), date.getText().toString());
    }
}
