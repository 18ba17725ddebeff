/*
 * Checks that activity recognition pauses and resumes location updates. detected() feeds one fake
 * reading through DetectedActivitiesIntentService. updating() asks the shadow LocationManager
 * whether LocationUpdatesService is still a registered listener, and wait() moves the main
 * looper's clock forward so delayed tasks fire. The scenario test starts the services, builds the
 * location and recognition services from the intents they were started with, and binds the
 * location one so a bind to it hands back that very instance. The second test checks the readable
 * activity text.
 */
package com.melsavel.workzone_standalone.activity_recognition;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.ServicesHelper;
import com.melsavel.workzone_standalone.location.LocationUpdatesService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StillnessTest extends AppTestBase {

    private void detected(int type, int confidence) {
        Intent intent = new Intent(app, DetectedActivitiesIntentService.class);
        // Wraps a single DetectedActivity in an ActivityRecognitionResult whose time and elapsed
        // time are both 1000 ms, and stores it under the extra key the result is read back from.
        intent.putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new ArrayList<>(Collections.singletonList(new DetectedActivity(type, confidence))), 1000, 1000));
        // handleIntent runs the service's work synchronously on the test thread, so the reading
        // has been handled before settle is called.
        Robolectric.buildIntentService(DetectedActivitiesIntentService.class, intent).create().handleIntent();
        settle(10);
    }

    private boolean updating(LocationUpdatesService service) {
        // The service object itself is the listener given to the LocationManager, so its
        // membership tells whether updates are on.
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(service);
    }

    private static void wait(int seconds) {
        // idleFor advances the paused looper's clock and runs every task that falls due, so
        // delayed work scheduled by the services fires inside this call.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void seventySecondsOfStillnessPauseLocationUpdatesUntilAnotherActivity() {
        grantPermissions();
        workAllDay();
        ServicesHelper.startServices(app);
        Map<String, Intent> started = new HashMap<>();
        // Drains every start request made by startServices into a map keyed by class name; a later
        // request for the same class replaces an earlier one.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            started.put(next.getComponent().getClassName(), next);
        }
        LocationUpdatesService location = Robolectric.buildService(LocationUpdatesService.class,
                started.get(LocationUpdatesService.class.getName())).create().startCommand(0, 1).get();
        // Any bindService call for LocationUpdatesService now connects with this instance's binder
        // instead of a fresh service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), location.onBind(null));
        ServiceController<ActivityRecognitionService> recognition = Robolectric.buildService(ActivityRecognitionService.class,
                started.get(ActivityRecognitionService.class.getName())).create().startCommand(0, 1);
        settle(20);
        assertTrue(updating(location));
        app.sendBroadcast(new Intent(ActivityRecognitionConstants.broadcastAction).putExtra("confidence", 90));
        settle(10);

        // Timeline: a STILL at t=0 and another at t=60 leave updates on, while at t=71 they are
        // off. So the count runs from the first STILL; had the repeat restarted it, updates would
        // still be on at t=71.
        detected(DetectedActivity.STILL, 90);
        wait(60);
        detected(DetectedActivity.STILL, 90);
        assertTrue(updating(location));
        wait(11);
        assertFalse(updating(location));

        // A different activity turns updates back on at once.
        detected(DetectedActivity.WALKING, 70);
        assertTrue(updating(location));
        // A confidence of 49 leaves updates on even after 80 s. A STILL at 50 followed by
        // IN_VEHICLE also leaves them on, because the other activity arrives before the stillness
        // period ends.
        detected(DetectedActivity.STILL, 49);
        wait(80);
        assertTrue(updating(location));
        detected(DetectedActivity.STILL, 50);
        detected(DetectedActivity.IN_VEHICLE, 80);
        wait(80);
        assertTrue(updating(location));

        // Once the recognition service is destroyed, stillness no longer pauses updates, and
        // exactly one service connection has been unbound.
        recognition.destroy();
        detected(DetectedActivity.STILL, 90);
        wait(80);
        assertTrue(updating(location));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void unknownActivityIsNamedWithItsNumber() {
        // Known types give the string resource plus ", Confidence: " and the number, while an
        // unknown type code such as 42 falls back to text carrying that number.
        assertEquals(app.getString(R.string.walking) + ", Confidence: 80", ActivityRecognitionUtils.getMessage(app, DetectedActivity.WALKING, 80));
        assertEquals("Unidentifiable activity: 42", ActivityRecognitionUtils.getActivityString(app, 42));
    }
}
