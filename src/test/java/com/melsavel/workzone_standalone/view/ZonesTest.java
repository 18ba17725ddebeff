/*
 * Checks zone drawing on the map. A stroke across the map frame becomes a stored zone with a
 * polygon overlay and a list row that are still there after a restart. A stroke that crosses
 * itself is cut at the crossing, cancel discards the drawing, and starting a new drawing asks
 * whether to replace a stored zone. It also checks that tapping a listed zone and the centre
 * button move the map. Strokes are sent as touch events to the map frame at pixel points around
 * its centre, after open has centred the map on the test zone's coordinates.
 */
package com.melsavel.workzone_standalone.view;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.CheckType;
import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.model.geofence.GeofencePolygon;
import com.melsavel.workzone_standalone.repository.GeofenceEntity;
import com.melsavel.workzone_standalone.viewmodel.GeofenceViewModel;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fixed phone-sized screen, so that the map frame holds every stroke. */
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ZonesTest extends AppTestBase {

    /**
     * Centres the map on the zone coordinates, so the strokes drawn around the frame's centre land
     * near them.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        map(activity).getController().setCenter(new GeoPoint(ZONE_LAT, ZONE_LON));
        settle(50);
        return activity;
    }

    private static MapView map(MainActivity activity) {
        return activity.findViewById(R.id.osmDroidMap);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A step of the strokes: a sixth of the frame's shorter side, so that they stay inside it. */
    private static int step(View frame) {
        // For example, a 600 by 900 frame gives steps of 100 px, so the two-step square reaches
        // 200 px from the centre.
        return Math.min(frame.getWidth(), frame.getHeight()) / 6;
    }

    /** A square stroke of two steps a side around the map's centre, then the finger is lifted. */
    private static void drawSquare(MainActivity activity) {
        View frame = activity.findViewById(R.id.frameMap);
        int x = frame.getWidth() / 2, y = frame.getHeight() / 2, step = step(frame);
        touch(frame, MotionEvent.ACTION_DOWN, x - step, y - step);
        touch(frame, MotionEvent.ACTION_MOVE, x + step, y - step);
        touch(frame, MotionEvent.ACTION_MOVE, x + step, y + step);
        touch(frame, MotionEvent.ACTION_MOVE, x - step, y + step);
        // The finger is lifted at the bottom-left corner, not at the start.
        touch(frame, MotionEvent.ACTION_UP, x - step, y + step);
    }

    private static long polygonsOnMap(MainActivity activity) {
        return map(activity).getOverlays().stream().filter(o -> o instanceof Polygon).count();
    }

    private static int listed(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.geofencesRecycler)).getAdapter().getItemCount();
    }

    @Test
    public void drawnZoneIsStoredDrawnListedAndSurvivesARestart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        map(activity).getController().setCenter(new GeoPoint(ZONE_LAT, ZONE_LON));
        settle(50);
        // Starts drawing mode, which shows the cancel button; OK only appears once a stroke has
        // been drawn.
        activity.findViewById(R.id.header_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonCancel).getVisibility());
        drawSquare(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonOk).getVisibility());

        // OK stores the zone with a default name, shape 3 and colour, adds one polygon and opens
        // the time fragment.
        activity.findViewById(R.id.buttonOk).performClick();
        waitFor(() -> listed(activity) == 1);
        GeofenceEntity stored = zones().get(0);
        assertEquals("Draw zone", stored.name);
        assertEquals(3, stored.shape);
        assertEquals("#3f51b5", stored.color);
        assertTrue(stored.points.size() >= 4);
        assertEquals(1, polygonsOnMap(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(GlobalConstants.timeFragmentTag) instanceof TimeFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonOk).getVisibility());

        controller.pause().stop().destroy();
        // Clears the view model's static instance by reflection, so the restarted screen's list
        // row and polygon must come from what was stored.
        field(GeofenceViewModel.class, "instance").set(null, null);
        MainActivity restarted = open();
        waitFor(() -> listed(restarted) == 1 && polygonsOnMap(restarted) == 1);
    }

    @Test
    public void strokeThatCrossesItselfEndsAtTheCrossing() {
        MainActivity activity = open();
        activity.findViewById(R.id.header_right).performClick();
        View frame = activity.findViewById(R.id.frameMap);
        // Half steps are used, so the widest point, four half steps left of centre, still stays
        // inside the frame.
        int x = frame.getWidth() / 2, y = frame.getHeight() / 2, step = step(frame) / 2;
        touch(frame, MotionEvent.ACTION_DOWN, x - 4 * step, y + 2 * step);
        // In half steps, the stroke runs -4,2 to -2,2 to 2,2 to 2,-2 to 0,-2, then down to 0,4 and
        // 0,5. The segment from 0,-2 to 0,4 crosses the segment from -2,2 to 2,2 at 0,2.
        int[][] moves = {{-2, 2}, {2, 2}, {2, -2}, {0, -2}, {0, 4}, {0, 5}};
        for (int[] move : moves) {
            touch(frame, MotionEvent.ACTION_MOVE, x + move[0] * step, y + move[1] * step);
        }
        // Taken before OK, from the projection that turned the stroke into points.
        IGeoPoint crossingStart = map(activity).getProjection().fromPixels(x - 2 * step, y + 2 * step);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonOk).getVisibility());
        activity.findViewById(R.id.buttonOk).performClick();
        waitFor(() -> zones().size() == 1);
        // The loop from the crossing segment's start to the crossing stroke's start, closed.
        List<GeoPoint> outline = zones().get(0).points;
        // Five points: -2,2, then 2,2, 2,-2 and 0,-2, closed back at -2,2. The first point, and
        // the stroke after the crossing, are left out.
        assertEquals(5, outline.size());
        assertEquals(crossingStart.getLatitude(), outline.get(0).getLatitude(), 2e-5);
        assertEquals(crossingStart.getLongitude(), outline.get(4).getLongitude(), 2e-5);
    }

    @Test
    public void cancelDiscardsTheDrawing() {
        MainActivity activity = open();
        activity.findViewById(R.id.header_right).performClick();
        drawSquare(activity);
        activity.findViewById(R.id.buttonCancel).performClick();
        settle(100);
        assertEquals(0, zones().size());
        assertEquals(0, polygonsOnMap(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.buttonOk).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonCancel).getVisibility());
    }

    @Test
    public void secondZoneAsksToReplaceTheFirst() {
        // The stored zone is marked as currently entered, so replacing it must record an out
        // checking.
        GeofencePolygon inside = squareZone("first");
        inside.setCurrentlyIn(true);
        storeZone(inside);
        MainActivity activity = open();

        activity.findViewById(R.id.header_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining keeps the zone, records no checking and does not start drawing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertEquals(1, zones().size());
        assertEquals(0, checkings().size());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonCancel).getVisibility());

        activity.findViewById(R.id.header_right).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting deletes the zone, records one out checking and starts drawing mode.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> zones().isEmpty() && checkings().size() == 1);
        assertEquals(CheckType.out, checkings().get(0).checkType);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonCancel).getVisibility());
    }

    @Test
    public void tappingAListedZoneZoomsTheMapToIt() {
        storeZone(squareZone("shown"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> listed(activity) == 1);
        RecyclerView list = activity.findViewById(R.id.geofencesRecycler);
        // Measuring and laying out the list creates the row's view holder so that it can be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Advances the main looper by three seconds, so the map animation toward the zone can
        // finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        IGeoPoint center = map(activity).getMapCenter();
        // The centre must fall within a quarter of HALF_SIDE of the zone coordinates, at a zoom
        // above 15.
        assertEquals(ZONE_LAT, center.getLatitude(), HALF_SIDE / 4);
        assertEquals(ZONE_LON, center.getLongitude(), HALF_SIDE / 4);
        assertTrue(map(activity).getZoomLevelDouble() > 15);
    }

    @Test
    public void centerButtonAnimatesToTheCurrentFix() {
        grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix(ZONE_LAT, ZONE_LON));
        // The overlay has the fix and its first-fix task, on a thread of its own, has centred the map.
        waitFor(() -> Math.abs(map(activity).getMapCenter().getLatitude() - ZONE_LAT) < 0.0001);
        // Moves the map away from the fix, so only the button's animation can bring the centre
        // back.
        map(activity).getController().setCenter(new GeoPoint(0.5, 0.5));
        activity.findViewById(R.id.centerMapButton).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        IGeoPoint center = map(activity).getMapCenter();
        assertEquals(ZONE_LAT, center.getLatitude(), 0.0001);
        assertEquals(ZONE_LON, center.getLongitude(), 0.0001);
    }
}
