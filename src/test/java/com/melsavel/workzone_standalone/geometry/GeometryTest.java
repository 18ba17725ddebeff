/*
 * Checks the geometry helpers on small hand-made shapes: point-in-polygon on a concave outline,
 * detection of a stroke whose newest segment crosses an earlier one, the minimum size of a drawn
 * area, and MapAnnotation's bounds and thinning of long strokes. U_SHAPE is public so the geofence
 * tests can reuse it.
 */
package com.melsavel.workzone_standalone.geometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    /** A U open to the north: arms at longitudes 0..1 and 2..3, joined by latitudes 0..1. */
    public static final List<GeoPoint> U_SHAPE = Arrays.asList(new GeoPoint(0.0, 0.0), new GeoPoint(3.0, 0.0),
            new GeoPoint(3.0, 1.0), new GeoPoint(1.0, 1.0), new GeoPoint(1.0, 2.0), new GeoPoint(3.0, 2.0),
            new GeoPoint(3.0, 3.0), new GeoPoint(0.0, 3.0));

    @Test
    public void polygonContainsFollowsTheOutlineOfAConcaveZone() {
        // Latitude 2 at longitude 0.5 lies in the west arm and latitude 0.5 at longitude 1.5 in
        // the base. Latitude 2 at longitude 1.5 is in the open gap and latitude 4 is north of the
        // shape, while an empty outline contains nothing.
        assertTrue(GeometryHelper.polygonContains(new GeoPoint(2.0, 0.5), U_SHAPE));
        assertTrue(GeometryHelper.polygonContains(new GeoPoint(0.5, 1.5), U_SHAPE));
        assertFalse(GeometryHelper.polygonContains(new GeoPoint(2.0, 1.5), U_SHAPE));
        assertFalse(GeometryHelper.polygonContains(new GeoPoint(4.0, 0.5), U_SHAPE));
        assertFalse(GeometryHelper.polygonContains(new GeoPoint(0.5, 0.5), new ArrayList<>()));
    }

    @Test
    public void isLineCollideFindsTheNewestSegmentCrossingAnEarlierOne() {
        GeoPoint[] got = new GeoPoint[2];
        GeometryHelper.IntersectPointsSetters setters = new GeometryHelper.IntersectPointsSetters() {
            public void setIntersectPoint(GeoPoint p) { got[0] = p; }
            public void setIntersectPoint2(GeoPoint p) { got[1] = p; }
        };
        ArrayList<GeoPoint> stroke = new ArrayList<>(Arrays.asList(new GeoPoint(0.0, 0.0), new GeoPoint(0.0, 2.0),
                new GeoPoint(1.0, 2.0), new GeoPoint(1.0, 1.0)));
        // A stroke that turns without touching itself does not collide. Neither does one whose
        // last segment, from (2,0) to (1,0.5), ends short of the diagonal from (0,0) to (2,2).
        assertFalse(GeometryHelper.isLineCollide(stroke, setters));
        assertFalse(GeometryHelper.isLineCollide(new ArrayList<>(Arrays.asList(new GeoPoint(0.0, 0.0), new GeoPoint(2.0, 2.0),
                new GeoPoint(2.0, 0.0), new GeoPoint(1.0, 0.5))), setters));
        stroke.add(new GeoPoint(-1.0, 1.0));
        // The new segment from (1,1) to (-1,1) crosses the first one, from (0,0) to (0,2), at
        // (0,1).
        assertTrue(GeometryHelper.isLineCollide(stroke, setters));
        // The setters receive the stored points that start the crossed segment and the newest
        // segment, not the crossing point itself.
        assertSame(stroke.get(0), got[0]);
        assertSame(stroke.get(3), got[1]);
    }

    @Test
    public void isValidAreaNeedsMoreThanThirtyMetres() {
        // 1/111195 of a degree is about one metre of latitude on a sphere of 6371 km radius.
        double metre = 1 / 111195.0;
        assertFalse(GeometryHelper.isValidArea(45.0, 45.0 + 25 * metre, 15.0, 15.0));
        assertTrue(GeometryHelper.isValidArea(45.0, 45.0 + 35 * metre, 15.0, 15.0));
        // Fifty of those units of longitude at latitude 45 span about 35 m, which is still above
        // 30.
        assertTrue(GeometryHelper.isValidArea(45.0, 45.0, 15.0, 15.0 + 50 * metre));
    }

    @Test
    public void mapAnnotationKeepsBoundsAndHalvesLongStrokes() {
        MapAnnotation annotation = new MapAnnotation();
        for (int i = 0; i < 7; i++) {
            // Latitudes cycle through 45, 45.25 and 45.5 while longitudes fall from 15 to 12 in
            // half-degree steps, which gives the bounds asserted below.
            annotation.addPoint(new GeoPoint(45.0 + (i % 3) * 0.25, 15.0 - i * 0.5));
        }
        assertEquals(45.5, annotation.getTopLatitude(), 1e-6);
        assertEquals(45.0, annotation.getBottomLatitude(), 1e-6);
        assertEquals(12.0, annotation.getLeftLongitude(), 1e-6);
        assertEquals(15.0, annotation.getRightLongitude(), 1e-6);
        annotation.removePoints();
        // Seven points are left as they are.
        assertEquals(7, annotation.getPoints().size());

        annotation.addPoint(new GeoPoint(46.0, 11.0));
        annotation.addPoint(new GeoPoint(44.0, 16.0));
        // Nine points come down to five, and the fifth is the newest point, at latitude 44.
        annotation.removePoints();
        assertEquals(5, annotation.getPoints().size());
        assertEquals(44.0, annotation.getPoints().get(4).getLatitude(), 1e-9);
        annotation.refreshRect();
        assertEquals(44.0, annotation.getBottomLatitude(), 1e-9);
        // The top stays at 45.5 because the point at latitude 46 was among those removed.
        assertEquals(45.5, annotation.getTopLatitude(), 1e-9);
    }
}
