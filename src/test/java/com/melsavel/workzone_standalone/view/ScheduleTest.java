/*
 * Drives the work-schedule dialog and its time picker. It checks that the work switch turns alarms
 * and the boot receiver on and off, that day and time inputs are ignored while the switch is off,
 * and that new days and times are saved to shared preferences. Alarms are cancelled by hand before
 * some steps, so a count of two afterwards shows that the step itself rescheduled them. Touch
 * drags on the circular picker move the start and end handles, and the test reads the shown span
 * and the arc colour.
 */
package com.melsavel.workzone_standalone.view;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.appsci.sleep.timepicker.SleepTimePicker;
import com.dpro.widgets.WeekdaysPicker;
import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.alarm_manager.BootReceiver;
import com.melsavel.workzone_standalone.alarm_manager.AlarmManagerSingleton;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int alarmCount() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    /** Drags the picker's handle at fromHour to the angle of toHour:toMinute on its dial. */
    private static void drag(SleepTimePicker picker, int fromHour, int toHour, int toMinute) {
        // A fixed 400 by 400 layout puts the dial's centre at 200,200, which dial assumes.
        picker.layout(0, 0, 400, 400);
        float[] from = dial(fromHour * 60), to = dial(toHour * 60 + toMinute);
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp, so the picker sees a single drag from the handle
        // to the new angle.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /**
     * Maps a minute of the day to a point 160 px from the centre, with midnight at the top and the
     * hours running clockwise. For example, 18:00 is minute 1080, which is 270 degrees, giving
     * 40,200.
     */
    private static float[] dial(int minuteOfDay) {
        double angle = Math.toRadians(minuteOfDay * 360.0 / (24 * 60));
        return new float[]{(float) (200 + 160 * Math.sin(angle)), (float) (200 - 160 * Math.cos(angle))};
    }

    @Test
    public void scheduleDialogStoresSwitchDaysAndTimes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.header_left).performClick();
        settle(50);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(GlobalConstants.timeFragmentTag).getView();
        WeekdaysPicker days = dialog.findViewById(R.id.weekdays);
        Switch workSwitch = dialog.findViewById(R.id.workSwitch);
        // Defaults are 08:00 to 18:00 with the switch on and both alarms set.
        assertEquals("08:00", text(dialog, R.id.startTimeValue));
        assertEquals("18:00", text(dialog, R.id.endTimeValue));
        assertTrue(workSwitch.isChecked());
        assertEquals(2, alarmCount());

        // Turning the switch off clears the alarms, disables the boot receiver, covers the
        // weekdays and changes the label to the turn-on text.
        workSwitch.performClick();
        assertFalse(SharedPreferencesHelper.getInstance().getServicesEnabled());
        assertEquals(0, alarmCount());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.weekdaysDarkOverlay).getVisibility());
        assertEquals(activity.getString(R.string.work_time_on), text(dialog, R.id.switchLabel));
        // While the switch is off, this day tap and the start-time tap change nothing: the days
        // stay 2 to 6 and no time picker opens.
        days.getChildAt(5).performClick();
        dialog.findViewById(R.id.startTimeValue).performClick();
        settle(20);
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), SharedPreferencesHelper.getInstance().getWorkDays());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(GlobalConstants.timePickerFragmentTag));

        workSwitch.performClick();
        assertTrue(SharedPreferencesHelper.getInstance().getServicesEnabled());
        assertEquals(2, alarmCount());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        assertEquals(View.GONE, dialog.findViewById(R.id.weekdaysDarkOverlay).getVisibility());
        // Alarms are cleared first, so the count of two after the day tap shows that changing the
        // days rescheduled them.
        AlarmManagerSingleton.getInstance(app).cancelAlarms();
        days.getChildAt(5).performClick();
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7), SharedPreferencesHelper.getInstance().getWorkDays());
        assertEquals(2, alarmCount());

        dialog.findViewById(R.id.endTimeValue).performClick();
        settle(50);
        TimePickerFragment pickerFragment = (TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag(GlobalConstants.timePickerFragmentTag);
        View pickerView = pickerFragment.getView();
        SleepTimePicker picker = pickerView.findViewById(R.id.timePicker);
        // 08:00 to 18:00 spans 10 h; the minutes field is hidden while the minutes are zero.
        assertEquals("10", text(pickerView, R.id.tvHours));
        assertEquals(View.GONE, pickerView.findViewById(R.id.llMins).getVisibility());

        // Moving the end handle to 18:30 makes the span 10 h 30, which shows the minutes field.
        drag(picker, 18, 18, 30);
        assertEquals("18:30", text(pickerView, R.id.tvEndTime));
        assertEquals("10", text(pickerView, R.id.tvHours));
        assertEquals("30", text(pickerView, R.id.tvMins));
        assertEquals(View.VISIBLE, pickerView.findViewById(R.id.llMins).getVisibility());
        // arcPaint is private, so it is read by reflection and its colour is checked after each
        // drag.
        Paint arc = (Paint) field(SleepTimePicker.class, "arcPaint").get(picker);
        assertEquals(activity.getColor(R.color.grayBackground), arc.getColor());
        // Moving the start handle to 06:31 makes the span 11 h 59, and the arc turns to the
        // primary colour.
        drag(picker, 8, 6, 31);
        assertEquals("06:31", text(pickerView, R.id.tvStartTime));
        assertEquals(activity.getColor(R.color.colorPrimary), arc.getColor());
        // Moving the start handle one minute later to 06:32 gives 11 h 58, and the arc goes back
        // to gray.
        drag(picker, 6, 6, 32);
        assertEquals("11", text(pickerView, R.id.tvHours));
        assertEquals("58", text(pickerView, R.id.tvMins));
        assertEquals(activity.getColor(R.color.grayBackground), arc.getColor());

        // Alarms are cleared so that OK alone must set both again, and OK also saves 06:32 and
        // 18:30 and shows them in the dialog.
        AlarmManagerSingleton.getInstance(app).cancelAlarms();
        pickerView.findViewById(R.id.timePickerOkBtn).performClick();
        settle(20);
        assertEquals("06:32", SharedPreferencesHelper.getInstance().getStartTime().toString());
        assertEquals("18:30", SharedPreferencesHelper.getInstance().getEndTime().toString());
        assertEquals("06:32", text(dialog, R.id.startTimeValue));
        assertEquals("18:30", text(dialog, R.id.endTimeValue));
        assertEquals(2, alarmCount());
    }
}
