/*
 * Opens the main screen and checks its map fragment, zone list, bottom-sheet date and empty total,
 * and the two alarms scheduled at start. It then answers the location permission request and
 * expects the location updates service to start.
 */
package com.melsavel.workzone_standalone.view;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.adapters.GeofencesAdapter;
import com.melsavel.workzone_standalone.location.LocationUpdatesService;
import com.melsavel.workzone_standalone.utils.DateTimeUtils;

import java.util.Arrays;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensMainScreenAndStartsServicesOncePermissionsAreAnswered() {
        workAllDay();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets any work queued during startup finish before the views and alarms are checked.
        settle(100);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(GlobalConstants.mapFragmentTag));
        assertTrue(activity.findViewById(R.id.osmDroidMap) instanceof MapView);
        assertTrue(((RecyclerView) activity.findViewById(R.id.geofencesRecycler)).getAdapter() instanceof GeofencesAdapter);
        assertEquals(DateTimeUtils.timeStampDateFromMillis(System.currentTimeMillis()),
                ((TextView) activity.findViewById(R.id.bottomSheetCurrentDate)).getText().toString());
        assertEquals(activity.getString(R.string.noDailyTime), ((TextView) activity.findViewById(R.id.bottomSheetDailyTime)).getText().toString());
        // Two alarms are expected as soon as the screen is up, before any permission has been
        // answered.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        grantPermissions();
        // A new int array holds only zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // requested permission is reported as granted.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), started.getComponent().getClassName());
    }
}
