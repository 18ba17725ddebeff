package com.melsavel.workzone_standalone.geometry;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

/**
 * Great-circle distance and offset on a sphere of the Earth's mean radius.
 */
public class SphericalUtil {

    /**
     * This is in metres; changing it scales every distance and offset in proportion.
     */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Distance in metres (haversine formula).
     */
    public static double computeDistanceBetween(IGeoPoint from, IGeoPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double sinDLat = Math.sin((lat2 - lat1) / 2);
        double sinDLng = Math.sin(Math.toRadians(to.getLongitude() - from.getLongitude()) / 2);
        double a = sinDLat * sinDLat + Math.cos(lat1) * Math.cos(lat2) * sinDLng * sinDLng;
        // min(1, ...) stops rounding from pushing asin past 1, which would give NaN for
        // near-antipodal points. Example: one degree of latitude gives about 111195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * The point reached from 'from' after 'distance' metres on the initial heading, in degrees
     * clockwise from north.
     */
    public static IGeoPoint computeOffset(IGeoPoint from, double distance, double heading) {
        double angularDistance = distance / EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double lat1 = Math.toRadians(from.getLatitude());
        double lng1 = Math.toRadians(from.getLongitude());
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance)
                + Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(angularDistance) * Math.cos(lat1),
                Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2));
        // Longitude is not wrapped, so an offset across the antimeridian can exceed 180. Example:
        // from (0,0), 111195 m at heading 90 gives about (0,1).
        return new GeoPoint(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
