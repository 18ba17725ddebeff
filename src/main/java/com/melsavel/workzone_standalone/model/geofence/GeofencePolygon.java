/*
 * A free-form geofence whose outline is the ordered points list inherited from Geofence.
 * Containment checks altitude, refreshes the bounding box, then uses
 * GeometryHelper.polygonContains. Distance is the shortest span to any edge, including the closing
 * edge from the last point back to the first.
 */
package com.melsavel.workzone_standalone.model.geofence;

import android.location.Location;

import com.melsavel.workzone_standalone.geometry.GeometryHelper;
import com.melsavel.workzone_standalone.geometry.MapAnnotation;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polygon;

public class GeofencePolygon extends Geofence {

    /**
     * Points are added afterwards through addPoint or setPointsFromAnnotation.
     */
    public GeofencePolygon() {
    }


    @Override
    public boolean isLocationInGeofence(double latitude, double longitude, double altitude) {
        if (!checkSyncitAltitude(altitude)) {
            return false;
        }
        // The box is refreshed only after the altitude check passes.
        refreshRect();
        GeoPoint point = new GeoPoint(latitude, longitude);
        // The cheap strict box test runs first; polygonContains runs only for points inside the
        // box.
        return latitude > bottomLatitude &&
                latitude < topLatitude &&
                longitude > leftLongitude &&
                longitude < rightLongitude && GeometryHelper.polygonContains(point, points);
    }


    @Override
    public float getDistanceFromGeofence(Location location) {
        GeoPoint point = new GeoPoint(location.getLatitude(), location.getLongitude());
        // -1 signals no points list. A list with points always yields a distance.
        if (points == null) {
            return -1;
        }
        // -1 also marks that no edge has been measured yet, so the first edge always sets
        // shortest.
        double shortest = -1;
        for (int i = 0; i < points.size(); i++) {
            GeoPoint a = points.get(i);

            // The index wraps so the last edge closes the outline. With 4 points, i=3 pairs with
            // j=0.
            int j = i + 1;
            if (j >= points.size()) {
                j = 0;
            }
            GeoPoint b = points.get(j);
            double distance = GeometryHelper.distanceToLine(point, a, b);
            if (shortest == -1 || distance < shortest) {
                shortest = distance;
            }
        }
        return (float) shortest;
    }

    @Override
    public Polygon getPolygonForDrawing() {
        Polygon polygon = new Polygon();
        // Closes the drawn ring by repeating the first point. An empty list yields an empty
        // polygon.
        if (points.size() > 0) {
            polygon.setPoints(points);
            polygon.addPoint(points.get(0));
        }
        return polygon;
    }

    @Override
    public void refreshRect() {
        // With fewer than two points, the box stays as addPoint left it.
        if (points.size() < 2) {
            return;
        }
        for (GeoPoint gp : points) {
            // Zero counts as unset, as in addPoint. Edges already set are never reset here, only
            // pushed outward by the points.
            if (rightLongitude == 0) {
                rightLongitude = gp.getLongitude();
            }
            if (bottomLatitude == 0) {
                bottomLatitude = gp.getLatitude();
            }
            if (leftLongitude == 0) {
                leftLongitude = gp.getLongitude();
            }
            if (topLatitude == 0) {
                topLatitude = gp.getLatitude();
            }
            if (gp.getLatitude() > topLatitude) {
                topLatitude = (float) gp.getLatitude();
            }
            if (gp.getLatitude() < bottomLatitude) {
                bottomLatitude = (float) gp.getLatitude();
            }
            if (gp.getLongitude() > rightLongitude) {
                rightLongitude = (float) gp.getLongitude();
            }
            if (gp.getLongitude() < leftLongitude) {
                leftLongitude = (float) gp.getLongitude();
            }
        }

    }


    public void setPointsFromAnnotation(MapAnnotation annotation) {
        // A null annotation is ignored. Its points are appended after any existing ones, and
        // addPoint widens the box for each.
        if (annotation == null) {
            return;
        }
        for (GeoPoint point : annotation.getPoints()) {
            addPoint(point.getLatitude(), point.getLongitude());
        }
    }
}
