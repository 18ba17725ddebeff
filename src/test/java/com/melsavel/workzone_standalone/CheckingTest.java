/*
 * Drives the app end to end under Robolectric. Simulated GPS fixes, the bottom sheet's check
 * button and direct helper calls must produce check-in and check-out rows, stored zone state and a
 * notification. Transitions are awaited through database rows and through the view model handing
 * out a new zone object after each stored change. The three-fix rule is exercised: a lone fix on
 * the other side never switches an established side. The service starter must cancel its job and
 * stop both services when services are disabled or today is not a work day.
 */
package com.melsavel.workzone_standalone;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melsavel.workzone_standalone.activity_recognition.ActivityRecognitionService;
import com.melsavel.workzone_standalone.location.LocationUpdatesService;
import com.melsavel.workzone_standalone.model.geofence.Geofence;
import com.melsavel.workzone_standalone.model.geofence.GeofencePolygon;
import com.melsavel.workzone_standalone.notifications.NotificationsCreator;
import com.melsavel.workzone_standalone.view.MainActivity;
import com.melsavel.workzone_standalone.viewmodel.GeofenceViewModel;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckingTest extends AppTestBase {

    /**
     * IN_LAT is the square's centre; OUT_LAT lies 0.01 degrees north, about 1.1 km, far beyond the
     * 0.0005 half side.
     */
    private static final double IN_LAT = ZONE_LAT, OUT_LAT = ZONE_LAT + 0.01;

    /**
     * Each fix is followed by 30 ms of main-looper running so the service and helpers can act on
     * it.
     */
    private void fixAt(LocationManager locationManager, double latitude) {
        shadowOf(locationManager).simulateLocation(fix(latitude, ZONE_LON));
        settle(30);
    }

    /** The app's copy of the zone; each reload after a transition builds a new one. */
    private Geofence zoneInApp() {
        return GeofenceViewModel.getInstance(app).getGeofences().get(0);
    }

    /**
     * The zone must be stored inside and no longer marked new, so the transition has reached the
     * row.
     */
    private boolean storedIn(String id) {
        return zones().stream().anyMatch(z -> z.id.equals(id) && z.currentlyIn && !z.newGeofence);
    }

    @Test
    public void locationFixesCheckInOnEnteringAndOutOnLeaving() {
        grantPermissions();
        workAllDay();
        storeZone(squareZone("auto"));
        // setup() runs the activity through onResume, so its receivers and observers are live.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView dayList = activity.findViewById(R.id.bottomSheetGeofencesRecycler);

        // The first started service must carry the running-notification text as its extra.
        ServicesHelper.startServices(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getString(R.string.serviceRunning), started.getStringExtra("inputExtra"));
        // The service is created and started from that same intent, so the simulated fixes reach
        // it.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        Geofence loaded = zoneInApp();
        // The first fix decides a new zone's side at once: outside clears newGeofence and writes
        // no checking row.
        fixAt(locationManager, OUT_LAT);
        waitFor(() -> !zones().get(0).newGeofence && zoneInApp() != loaded);
        Geofence outside = zoneInApp();
        // Two inside fixes are not yet enough to confirm entering, so no row exists.
        fixAt(locationManager, IN_LAT);
        fixAt(locationManager, IN_LAT);
        assertEquals(0, checkings().size());
        // The third fix in a row confirms the entry: it writes one in row tied to the zone, marks
        // the zone inside and posts the enter notification.
        fixAt(locationManager, IN_LAT);
        waitFor(() -> checkings().size() == 1 && storedIn("auto") && zoneInApp() != outside);
        assertEquals(CheckType.in, checkings().get(0).checkType);
        assertEquals("auto", checkings().get(0).geofenceId);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("You entered the zone", shadowOf(notifications).getNotification(NotificationsCreator.getInfoNotificationId()).extras.getString("android.text"));
        waitFor(() -> dayList.getAdapter().getItemCount() == 1);

        // The single outside fix does not confirm leaving, and the three inside fixes confirm a
        // side already stored, so the count stays at one.
        fixAt(locationManager, OUT_LAT);
        for (int i = 0; i < 3; i++) fixAt(locationManager, IN_LAT);
        settle(100);
        assertEquals(1, checkings().size());

        // Three outside fixes in a row confirm leaving and add the out row, which the bottom sheet
        // list then shows.
        for (int i = 0; i < 3; i++) fixAt(locationManager, OUT_LAT);
        waitFor(() -> checkings().size() == 2);
        assertEquals(CheckType.out, checkings().get(1).checkType);
        waitFor(() -> dayList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void checkButtonChecksInOnceWithTheLastKnownFix() {
        grantPermissions();
        storeZone(squareZone("manual"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        View checkButton = activity.findViewById(R.id.bottom_sheet_checking_button);
        View progressBar = activity.findViewById(R.id.bottom_sheet_progress_bar);

        // With no last known fix the click checks nothing, and the progress bar ends hidden.
        checkButton.performClick();
        settle(100);
        assertEquals(0, checkings().size());
        assertEquals(View.GONE, progressBar.getVisibility());

        // With an inside fix available, the click's forced transition checks in at once, without
        // waiting for three fixes.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(IN_LAT, ZONE_LON));
        checkButton.performClick();
        waitFor(() -> checkings().size() == 1 && storedIn("manual"));
        assertEquals(CheckType.in, checkings().get(0).checkType);
        assertEquals(View.GONE, progressBar.getVisibility());

        // A further click while already inside adds no row and shows the already-entered toast.
        checkButton.performClick();
        settle(100);
        assertEquals(1, checkings().size());
        assertEquals(app.getString(R.string.triggeredEnter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newZoneSeenInsideChecksInAtOnceAndForcedExitMarksItOutside() {
        GeofencePolygon zone = squareZone("rules");
        storeZone(zone);
        Geofence loaded = zoneInApp();
        // The helper is called directly, without services: the first fix for the new zone is
        // inside, so it checks in immediately.
        GeofenceHelper.locationUpdated(fix(IN_LAT, ZONE_LON), app);
        waitFor(() -> checkings().size() == 1 && storedIn("rules") && zoneInApp() != loaded);
        // A repeated inside fix adds nothing.
        GeofenceHelper.locationUpdated(fix(IN_LAT, ZONE_LON), app);
        settle(100);
        assertEquals(1, checkings().size());

        Geofence inside = zoneInApp();
        // A forced exit from inside writes an out row and marks the zone outside.
        GeofenceHelper.forceExitIfInside(app);
        waitFor(() -> checkings().size() == 2 && zoneInApp() != inside);
        assertEquals(CheckType.out, checkings().get(1).checkType);
        assertFalse(zoneInApp().isCurrentlyIn());
        // A forced transition to a fix outside, while already outside, writes nothing.
        GeofenceHelper.forceTransition(fix(OUT_LAT, ZONE_LON), app);
        settle(100);
        assertEquals(2, checkings().size());
    }

    @Test
    public void onlyCheckingMessagesStoreARow() {
        // Only the message type "checking" stores a row; "email" and the unknown type store none.
        Geofence zone = squareZone("types");
        zone.setMessageType("email");
        GeofenceNotifications.sendMessage(zone, true, app, false);
        zone.setMessageType("carrier-pigeon");
        GeofenceNotifications.sendMessage(zone, true, app, false);
        settle(100);
        assertEquals(0, checkings().size());
        zone.setMessageType("checking");
        // With false as the second argument, the stored row is an out check.
        GeofenceNotifications.sendMessage(zone, false, app, false);
        waitFor(() -> checkings().size() == 1);
        assertEquals(CheckType.out, checkings().get(0).checkType);
    }

    @Test
    public void startServicesStopsEverythingOutsideTheFrameOrWhenDisabled() {
        grantPermissions();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // today % 7 + 1 is the next DAY_OF_WEEK, with Saturday (7) wrapping to Sunday (1), so
        // today is left out of the work days.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Run 0 disables services, and run 1 keeps them on but removes today from the work days;
        // both must cancel the single pending job and stop both services.
        for (int run = 0; run < 2; run++) {
            workAllDay();
            ServicesHelper.startServices(app);
            assertEquals(1, jobs.getAllPendingJobs().size());
            if (run == 0) SharedPreferencesHelper.getInstance().setServicesEnabled(false);
            else SharedPreferencesHelper.getInstance().setWorkDays(Collections.singletonList(today % 7 + 1));
            ServicesHelper.startServices(app);
            assertEquals(0, jobs.getAllPendingJobs().size());
            Set<String> stopped = new HashSet<>();
            // Drains every stopped-service intent, so both services are found whatever order they
            // stopped in.
            for (Intent next = shadowOf(app).getNextStoppedService(); next != null; next = shadowOf(app).getNextStoppedService()) {
                stopped.add(next.getComponent().getClassName());
            }
            assertTrue(stopped.contains(LocationUpdatesService.class.getName()));
            assertTrue(stopped.contains(ActivityRecognitionService.class.getName()));
        }
    }
}
