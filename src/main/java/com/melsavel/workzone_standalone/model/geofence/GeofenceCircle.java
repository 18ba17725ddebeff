/*
 * A circular geofence defined by a centre and a radius in metres. Its bounding box is derived from
 * those values on each containment check. Containment and distance both come from
 * findNearestDistance, which is negative inside the circle. For drawing, the centre is wrapped and
 * clamped before osmdroid builds the ring.
 */
package com.melsavel.workzone_standalone.model.geofence;

import android.location.Location;

import com.melsavel.workzone_standalone.geometry.SphericalUtil;
import com.melsavel.workzone_standalone.location.LocationConstants;

import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polygon;

public class GeofenceCircle extends Geofence {
    private double radius, centerLongitude, centerLatitude;

    public double getRadius() {
        return radius;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    public double getCenterLatitude() {
        return centerLatitude;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setCenterLongitude(double centerLongitude) {
        this.centerLongitude = centerLongitude;
    }

    public void setCenterLatitude(double centerLatitude) {
        this.centerLatitude = centerLatitude;
    }


    @Override
    public boolean isLocationInGeofence(double latitude, double longitude, double altitude) {
        // The box depends only on centre and radius, so it is recomputed on every call, and before
        // the altitude check.
        refreshRect();
        if (!checkSyncitAltitude(altitude)) {
            return false;
        }
        // The strict box test short-circuits, so the distance is computed only inside the box. A
        // point exactly on the rim (distance 0) counts as inside.
        return latitude > bottomLatitude &&
                latitude < topLatitude &&
                longitude > leftLongitude &&
                longitude < rightLongitude && findNearestDistance(new GeoPoint(latitude, longitude)) <= 0;
    }

    @Override
    public float getDistanceFromGeofence(Location location) {
        // Example: 120 m from the centre with radius 100 gives 20; 70 m gives -30.
        return (float) findNearestDistance(new GeoPoint(location.getLatitude(), location.getLongitude()));
    }

    // Bounding box around the circle, used as a quick pre-check before the exact circle test
    @Override
    public void refreshRect() {
        GeoPoint centerPoint = new GeoPoint(centerLatitude, centerLongitude);
        // The box uses 1.5 times the radius. For radius 100, d is 150 m along the diagonal, about
        // 106 m along each axis, which lies beyond the 100 m rim, so the box encloses the circle.
        double d = radius + (radius / 2);
        // Heading 45 is north-east, so this point gives the top and right edges.
        IGeoPoint topRight = SphericalUtil.computeOffset(centerPoint, d, 45);
        topLatitude = topRight.getLatitude();
        rightLongitude = topRight.getLongitude();

        // Heading 225 is the opposite diagonal, giving the bottom and left edges.
        IGeoPoint bottomLeft = SphericalUtil.computeOffset(centerPoint, d, 225);
        bottomLatitude = bottomLeft.getLatitude();
        leftLongitude = bottomLeft.getLongitude();
    }

    /**
     * Subtracts the radius from the distance to the centre, both in metres. Negative results mean
     * the point is inside.
     */
    private double findNearestDistance(GeoPoint point) {
        // Example: a point 80 m from a centre with radius 50 gives 30.
        double distanceFromCenter = SphericalUtil.computeDistanceBetween(point, new GeoPoint(centerLatitude, centerLongitude)) - radius;
        System.out.println("The shortest distance between a point and a circle is " + distanceFromCenter);

        if (point == null || points == null) {
            return -1;
        }
        return distanceFromCenter;
    }

    @Override
    public Polygon getPolygonForDrawing() {
        GeoPoint center = new GeoPoint(centerLatitude, centerLongitude);
        // Shifts the longitude by a full turn when it falls outside the LocationConstants.Geometry
        // bounds.
        if (center.getLongitude() < LocationConstants.Geometry.MinLongitude) {
            center.setLongitude(center.getLongitude() + 360.0);
        }

        if (center.getLongitude() > LocationConstants.Geometry.MaxLongitude) {
            center.setLongitude(center.getLongitude() - 360.0);
        }

        // The latitude is clamped to a fixed bound on each side before the ring is built.
        if (center.getLatitude() > 85.05112877980659) {
            center.setLatitude(85.05112877980659);
        }

        if (center.getLatitude() < -85.05112877980659) {
            center.setLatitude(-85.05112877980659);
        }

        Polygon circle = new Polygon();
        // osmdroid builds the ring of points around the centre at the radius in metres.
        List<GeoPoint> circleList = Polygon.pointsAsCircle(center, radius);
        // Repeats the first point to close the ring; an empty list is left as is.
        if (circleList.size() > 0) {
            circleList.add(circleList.get(0));
        }
        circle.setPoints(circleList);
        return circle;
    }


}
