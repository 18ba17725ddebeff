package com.melsavel.workzone_standalone.model.geofence;

/**
 * Single-letter string codes for the create, delete and update actions.
 */
class GeofenceActions {
    public static final String create="c";
    public static final String delete="d";
    public static final String update="u";
}
