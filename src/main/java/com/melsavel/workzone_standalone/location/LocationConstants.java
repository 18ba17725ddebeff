/*
 * Holds the fixed settings for location updates and the degree bounds of valid coordinates;
 * checkAltitude is read from GlobalConstants once, when the class loads.
 */
package com.melsavel.workzone_standalone.location;

import com.melsavel.workzone_standalone.GlobalConstants;

public class LocationConstants {

    public static final boolean checkAltitude = GlobalConstants.checkAltitude();

    /**
     * Minimum time and distance between the location updates that LocationUpdatesService requests.
     */
    static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10 * 1000;
    /**
     * Zero means a fix is delivered however little the device moves, so only the ten-second
     * interval limits updates.
     */
    static final float SMALLEST_DISPLACEMENT_IN_METERS = 0;

    public static class Geometry {
        public static final double MinLatitude = -90;
        public static final double MaxLatitude = 90;
        public static final double MinLongitude = -180;
        public static final double MaxLongitude = 180;
    }
}
