/*
 * Checks the daily alarms that start and stop the services. schedule() stores the start at hour:30
 * and the end at hour:00, with work days in Calendar's DAY_OF_WEEK numbering. alarm() finds a
 * scheduled alarm in the shadow AlarmManager by its intent's action, when() renders its trigger as
 * days ahead plus local time, and fire() sends its PendingIntent. The assertions show the start
 * alarm set an hour before work starts and the end alarm an hour after it ends, each moved to the
 * next work day once passed, with the services started or stopped as each fires.
 */
package com.melsavel.workzone_standalone.alarm_manager;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.SharedPreferencesHelper;
import com.melsavel.workzone_standalone.location.LocationUpdatesService;
import com.melsavel.workzone_standalone.model.WorkTime;
import com.melsavel.workzone_standalone.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmTest extends AppTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Returns the first scheduled alarm whose saved intent carries this action, or null
            // when none does.
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    /** Day (from today, in days) and hour:minute of an alarm, in local time. */
    private static String when(ScheduledAlarm alarm) {
        // Steps a copy of today forward until its day of year matches the trigger's. Calendar.add
        // rolls the year, so a trigger on the next 1 January still counts correctly. Example: a
        // trigger tomorrow at 07:30 gives "+1 07:30".
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar today = Calendar.getInstance();
        int days = 0;
        while (today.get(Calendar.DAY_OF_YEAR) != at.get(Calendar.DAY_OF_YEAR)) {
            today.add(Calendar.DATE, 1);
            days++;
        }
        return String.format("+%d %02d:%02d", days, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    private void schedule(int startHour, int endHour, List<Integer> workDays) {
        SharedPreferencesHelper.getInstance().setStartTime(new WorkTime(startHour, 30));
        SharedPreferencesHelper.getInstance().setEndTime(new WorkTime(endHour, 0));
        SharedPreferencesHelper.getInstance().setWorkDays(workDays);
    }

    private static List<Integer> everyDay() {
        // Sunday is 1 and Saturday is 7, so every day is a work day.
        return Arrays.asList(1, 2, 3, 4, 5, 6, 7);
    }

    private void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        settle(20);
    }

    @Test
    public void startAlarmStartsTheServicesAndEndAlarmStopsThemUntilTheNextStart() throws Exception {
        grantPermissions();
        localTimeNow(10, 0);
        schedule(11, 17, everyDay());
        AlarmManagerSingleton.getInstance(app).setAlarms();
        // Now is 10:00 with work from 11:30 to 17:00, so the start alarm is an hour early at 10:30
        // today and the end alarm an hour late at 18:00 today.
        assertEquals("+0 10:30", when(alarm(AlarmManagerConstants.startAlarmReceiverAction)));
        assertEquals("+0 18:00", when(alarm(AlarmManagerConstants.endAlarmReceiverAction)));

        localTimeNow(10, 30);
        fire(alarm(AlarmManagerConstants.startAlarmReceiverAction));
        // The start alarm starts LocationUpdatesService and leaves the end alarm where it was.
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("+0 18:00", when(alarm(AlarmManagerConstants.endAlarmReceiverAction)));

        localTimeNow(18, 0);
        fire(alarm(AlarmManagerConstants.endAlarmReceiverAction));
        // The end alarm stops the service and moves the start alarm to 10:30 tomorrow, since
        // today's has passed.
        assertEquals(LocationUpdatesService.class.getName(), lastStoppedService());
        assertEquals("+1 10:30", when(alarm(AlarmManagerConstants.startAlarmReceiverAction)));

        while (shadowOf(app).getNextStartedService() != null) ;
        // An action the receiver does not know neither starts nor stops anything.
        new AlarmReceiver().onReceive(app, new Intent("another_action"));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void bootSetsBothAlarmsAndStartsTheServices() {
        grantPermissions();
        localTimeNow(12, 0);
        schedule(8, 17, everyDay());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(20);
        // At noon with work from 8:30 to 17:00, today's 07:30 start has passed and moves to
        // tomorrow, while the 18:00 end is still ahead. Noon lies inside the frame, so boot starts
        // the services at once.
        assertEquals("+1 07:30", when(alarm(AlarmManagerConstants.startAlarmReceiverAction)));
        assertEquals("+0 18:00", when(alarm(AlarmManagerConstants.endAlarmReceiverAction)));
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void nextAlarmSkipsToTheNextWorkDay() {
        localTimeNow(20, 0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // As a Friday evening with Monday the next work day: three days on.
        schedule(8, 17, Arrays.asList(today, (today + 2) % 7 + 1));
        AlarmManagerSingleton.getInstance(app).setEndAlarm();
        // At 20:00 today's 18:00 end has passed and the next two days are not work days, so the
        // end alarm lands three days on.
        assertEquals("+3 18:00", when(alarm(AlarmManagerConstants.endAlarmReceiverAction)));

        // An empty stored list stands for the default days, Monday to Friday.
        schedule(8, 17, new ArrayList<>());
        assertEquals(CalendarUtils.getDefaultWorkingDays(), SharedPreferencesHelper.getInstance().getWorkDays());
        AlarmManagerSingleton.getInstance(app).setStartAlarm();
        // Reads the single digit after "+", which is enough for offsets up to 9. From 20:00 the
        // next Monday-to-Friday start is one day ahead from Sunday to Thursday, two days on
        // Saturday and three on Friday.
        int days = Integer.parseInt(when(alarm(AlarmManagerConstants.startAlarmReceiverAction)).substring(1, 2));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, days);
        assertTrue(days >= 1 && days <= 3 && CalendarUtils.getDefaultWorkingDays().contains(start.get(Calendar.DAY_OF_WEEK)));
    }

    @Test
    public void workTimeFrameRunsFromAnHourBeforeStartToAnHourAfterEnd() {
        schedule(9, 17, everyDay());
        // With work from 9:30 to 17:00 the frame runs from 8:30 inclusive up to 18:00 exclusive,
        // so these four times sit on each side of both edges.
        int[][] inside = {{8, 30}, {17, 59}}, outside = {{8, 29}, {18, 0}};
        for (int[] time : inside) {
            localTimeNow(time[0], time[1]);
            assertTrue(time[0] + ":" + time[1], CalendarUtils.checkIfTimeIsInFrame());
        }
        for (int[] time : outside) {
            localTimeNow(time[0], time[1]);
            assertFalse(time[0] + ":" + time[1], CalendarUtils.checkIfTimeIsInFrame());
        }
        localTimeNow(12, 0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // today % 7 + 1 is tomorrow in 1–7 numbering (Saturday 7 gives Sunday 1), so noon today
        // falls outside the frame because today is not a work day.
        SharedPreferencesHelper.getInstance().setWorkDays(Collections.singletonList(today % 7 + 1));
        assertFalse(CalendarUtils.checkIfTimeIsInFrame());
    }

    private String lastStoppedService() {
        // Drains the stop queue and returns the class of the last stop request, or null when there
        // was none.
        String last = null;
        for (Intent next = shadowOf(app).getNextStoppedService(); next != null; next = shadowOf(app).getNextStoppedService()) {
            last = next.getComponent().getClassName();
        }
        return last;
    }
}
