/*
 * Copies geofence models to stored rows and back field by field, and copies checking data to its
 * row. Centre and radius are read or written only when the model is a GeofenceCircle, so other
 * shapes leave those row fields untouched on the way in and ignore them on the way out.
 */
package com.melsavel.workzone_standalone.utils;

import com.melsavel.workzone_standalone.model.checking.SendCheckingData;
import com.melsavel.workzone_standalone.model.geofence.Geofence;
import com.melsavel.workzone_standalone.model.geofence.GeofenceCircle;
import com.melsavel.workzone_standalone.model.geofence.GeofenceFactoryClass;
import com.melsavel.workzone_standalone.repository.CheckingDataEntity;
import com.melsavel.workzone_standalone.repository.GeofenceEntity;

import org.osmdroid.util.GeoPoint;

/**
 * Converts between the model classes and the database rows.
 */
public class DatabaseHelper {

    public static GeofenceEntity convertGeofenceToEntity(Geofence geofence) {
        GeofenceEntity entity = new GeofenceEntity();
        entity.id = geofence.getId();
        entity.name = geofence.getName();
        entity.isOn = geofence.isOn();
        entity.currentlyIn = geofence.isCurrentlyIn();
        entity.shape = geofence.getShape();
        entity.sendExit = geofence.isSendExit();
        entity.newGeofence = geofence.isNewGeofence();
        entity.color = geofence.getColor();
        // The row takes the model's own list object, so the row and the model share one points
        // list.
        entity.points = geofence.points;
        entity.messageType = geofence.getMessageType();
        // Only circles carry centre and radius; for polygons these row fields are left as the new
        // entity has them.
        if (geofence instanceof GeofenceCircle) {
            GeofenceCircle circle = (GeofenceCircle) geofence;
            entity.centerLatitude = circle.getCenterLatitude();
            entity.centerLongitude = circle.getCenterLongitude();
            entity.radius = circle.getRadius();
        }
        return entity;
    }

    /**
     * Built through GeofenceFactoryClass by the stored shape; points go through addPoint, which also
     * sets the bounding box.
     */
    public static Geofence convertEntityToGeofence(GeofenceEntity entity) {
        Geofence geofence = new GeofenceFactoryClass().create(entity.shape);
        geofence.setId(entity.id);
        geofence.setName(entity.name);
        geofence.setOn(entity.isOn);
        geofence.setCurrentlyIn(entity.currentlyIn);
        // The shape is also copied onto the built model, after the factory has chosen its class
        // from it.
        geofence.setShape(entity.shape);
        geofence.setSendExit(entity.sendExit);
        geofence.setNewGeofence(entity.newGeofence);
        geofence.setColor(entity.color);
        geofence.setMessageType(entity.messageType);
        // The row must hold a non-null points list; points are added in stored order, so a polygon
        // keeps its vertex order.
        for (GeoPoint point : entity.points) {
            geofence.addPoint(point.getLatitude(), point.getLongitude());
        }
        // Centre and radius are restored only for circles, after the points have been added.
        if (geofence instanceof GeofenceCircle) {
            GeofenceCircle circle = (GeofenceCircle) geofence;
            circle.setCenterLatitude(entity.centerLatitude);
            circle.setCenterLongitude(entity.centerLongitude);
            circle.setRadius(entity.radius);
        }
        return geofence;
    }

    /**
     * Only time and check type are copied; every other field of the new row keeps its initial
     * value.
     */
    public static CheckingDataEntity convertSendCheckingDataToEntity(SendCheckingData sendCheckingData) {
        CheckingDataEntity entity = new CheckingDataEntity();
        entity.time = sendCheckingData.getTime();
        entity.checkType = sendCheckingData.getCheck_type();
        return entity;
    }
}
