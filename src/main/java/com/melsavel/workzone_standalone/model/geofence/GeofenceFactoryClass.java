package com.melsavel.workzone_standalone.model.geofence;

/**
 * A circle for GeofenceShape.circle, a polygon for rect and free.
 */
public class GeofenceFactoryClass implements GeofenceFactory<Geofence> {

    @Override
    public Geofence create(int shape) {
        // Any other value, unknown ones included, yields a polygon.
        if (shape == GeofenceShape.circle) {
            return new GeofenceCircle();
        }
        return new GeofencePolygon();
    }
}
