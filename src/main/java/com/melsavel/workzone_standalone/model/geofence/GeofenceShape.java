package com.melsavel.workzone_standalone.model.geofence;

/**
 * Integer shape codes that Geofence stores through setShape.
 */
public class GeofenceShape {
    public static final int circle=1;
    public static final int rect=2;
    public static final int free=3;
}
