/*
 * Checks geofence shapes made by GeofenceFactoryClass. For a polygon it covers the inside test and
 * the distance to the nearest edge or corner, and repeats the inside test on GeometryTest's
 * concave U shifted by ten degrees. For a circle it covers the bounding box, the inside test and
 * the distance to the rim.
 */
package com.melsavel.workzone_standalone.model.geofence;

import android.location.Location;

import com.melsavel.workzone_standalone.geometry.GeometryTest;
import com.melsavel.workzone_standalone.geometry.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeofenceShapesTest {

    /**
     * About one metre of latitude in degrees, on a sphere of 6371 km radius.
     */
    private static final double METRE = 1 / 111195.0;

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void polygonTellsInsideFromOutsideAndMeasuresToItsEdge() {
        // GeofenceShape.free gives a polygon, and the four points outline a box spanning 0.002
        // degrees of latitude and of longitude.
        GeofencePolygon zone = (GeofencePolygon) new GeofenceFactoryClass().create(GeofenceShape.free);
        zone.addPoint(45.002, 15.0);
        zone.addPoint(45.002, 15.002);
        zone.addPoint(45.0, 15.002);
        zone.addPoint(45.0, 15.0);
        assertTrue(zone.isLocationInGeofence(45.001, 15.001, 0));
        assertFalse(zone.isLocationInGeofence(45.003, 15.001, 0));
        // A point 100 m north of the top edge measures 100 m. From the point beyond the north-east
        // corner the nearest part is the corner itself, and a point 100 m east needs its longitude
        // step widened by 1/cos(latitude).
        assertEquals(100, zone.getDistanceFromGeofence(at(45.002 + 100 * METRE, 15.001)), 1);
        assertEquals(SphericalUtil.computeDistanceBetween(new GeoPoint(45.003, 15.003), new GeoPoint(45.002, 15.002)),
                zone.getDistanceFromGeofence(at(45.003, 15.003)), 0.5);
        assertEquals(100, zone.getDistanceFromGeofence(at(45.001, 15.002 + 100 * METRE / Math.cos(Math.toRadians(45.001)))), 1);

        GeofencePolygon concave = new GeofencePolygon();
        for (GeoPoint p : GeometryTest.U_SHAPE) {
            concave.addPoint(p.getLatitude() + 10, p.getLongitude() + 10);
        }
        // Shifted by ten degrees, latitude 12 at longitude 10.5 lies in the U's west arm, while
        // longitude 11.5 lies in its gap.
        assertTrue(concave.isLocationInGeofence(12.0, 10.5, 0));
        assertFalse(concave.isLocationInGeofence(12.0, 11.5, 0));
    }

    @Test
    public void circleBoxReachesOneAndAHalfRadiiAlongTheDiagonals() {
        GeofenceCircle circle = (GeofenceCircle) new GeofenceFactoryClass().create(GeofenceShape.circle);
        circle.setCenterLatitude(45.0);
        circle.setCenterLongitude(15.0);
        circle.setRadius(100);
        circle.refreshRect();
        // The box's top and left edges lie 150 × cos 45° ≈ 106 m from the centre, so its corners
        // sit 150 m, one and a half radii, away along the diagonals.
        double diagonal = 150 * Math.cos(Math.toRadians(45));
        assertEquals(diagonal, SphericalUtil.computeDistanceBetween(new GeoPoint(45.0, 15.0), new GeoPoint(circle.getTopLatitude(), 15.0)), 0.5);
        assertEquals(diagonal, SphericalUtil.computeDistanceBetween(new GeoPoint(45.0, 15.0), new GeoPoint(45.0, circle.getLeftLongitude())), 0.5);
        assertTrue(circle.isLocationInGeofence(45.0 + 50 * METRE, 15.0, 0));
        assertFalse(circle.isLocationInGeofence(45.0 + 200 * METRE, 15.0, 0));
        // A point 90 m north and 90 m east is about 127 m from the centre, outside the 100 m
        // radius although each offset alone is inside.
        assertFalse(circle.isLocationInGeofence(45.0 + 90 * METRE, 15.0 + 90 * METRE / Math.cos(Math.toRadians(45)), 0));
        // A point 150 m north of the centre is 50 m beyond the rim.
        assertEquals(50, circle.getDistanceFromGeofence(at(45.0 + 150 * METRE, 15.0)), 0.5);
    }
}
