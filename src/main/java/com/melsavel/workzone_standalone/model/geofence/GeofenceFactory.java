package com.melsavel.workzone_standalone.model.geofence;

interface GeofenceFactory<T> {
    T create(int shape);
}
