/*
 * Abstract base for a geographic zone. It holds the outline points, four bounding-box edges, an
 * id, name, colour, shape code and message type, plus flags for being on, being currently inside,
 * and sending enter or exit. Subclasses supply the containment test, the distance, the box refresh
 * and the drawing polygon. Both subclasses here run checkSyncitAltitude, then a quick bounding-box
 * test, then the exact shape test. addPoint grows the box as points arrive. A TransitionHelper is
 * built lazily from the name, and equality depends only on the id.
 */
package com.melsavel.workzone_standalone.model.geofence;

import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.melsavel.workzone_standalone.files.FilesLogHelper;
import com.melsavel.workzone_standalone.location.LocationConstants;
import com.melsavel.workzone_standalone.room_logs.RoomLogsHelper;
import com.melsavel.workzone_standalone.transition_strategy.TransitionHelper;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polygon;

public abstract class Geofence {
    private final String TAG = "Geofence";
    private String id;
    /**
     * Public and mutable: addPoint appends here, and GeofencePolygon reads it for containment,
     * distance and drawing.
     */
    public List<GeoPoint> points = new ArrayList<>();
    /**
     * Package-private so subclasses can write the edges in refreshRect. A value of 0 counts as not
     * yet set in addPoint and in GeofencePolygon.refreshRect.
     */
    double leftLongitude;
    double rightLongitude;
    double topLatitude;
    double bottomLatitude;
    private String name;
    private int shape;
    private boolean newGeofence = true;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * New geofences default to the checking message type until setMessageType changes it.
     */
    private String messageType = MessageTypeDescriptor.checking;

    public TransitionHelper getTransitionHelper() {
        // Built on first use from the current name. A name set afterwards reaches the helper only
        // after destroyTransitionHelper drops the old one.
        if (transitionHelper == null) {
            transitionHelper = new TransitionHelper(name);
        }
        return transitionHelper;
    }

    public void destroyTransitionHelper() {
        // Dropping the helper makes the next getTransitionHelper call build a fresh one.
        transitionHelper = null;
    }

    private TransitionHelper transitionHelper = null;
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewGeofence() {
        return newGeofence;
    }

    public void setNewGeofence(boolean newGeofence) {
        this.newGeofence = newGeofence;
    }

    /**
     * Defaults: switched on, not inside, and both enter and exit sending enabled.
     */
    private boolean isOn = true;
    private boolean currentlyIn = false;
    private boolean sendExit = true;
    private boolean sendEnter = true;


    /**
     * Both subclasses return false when checkSyncitAltitude rejects the altitude, before looking
     * at position.
     */
    public abstract boolean isLocationInGeofence(double latitude, double longitude, double altitude);


    /**
     * GeofenceCircle returns signed metres to the rim, negative inside. GeofencePolygon returns
     * the shortest distance to any edge, or -1 when the point list is null.
     */
    public abstract float getDistanceFromGeofence(Location location);

    /**
     * Recomputes topLatitude, bottomLatitude, leftLongitude and rightLongitude, which the
     * containment tests compare against.
     */
    public abstract void refreshRect();


    /**
     * Both subclasses close the outline by repeating its first point at the end.
     */
    public abstract Polygon getPolygonForDrawing();


    public void setOn(boolean isOn) {
        this.isOn = isOn;
    }

    public void setCurrentlyIn(boolean currentlyIn) {
        this.currentlyIn = currentlyIn;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setSendExit(boolean sendExit) {
        this.sendExit = sendExit;
    }

    public void setSendEnter(boolean sendEnter) {
        this.sendEnter = sendEnter;
    }

    public double getRightLongitude() {
        return rightLongitude;
    }

    public void setRightLongitude(double rightLongitude) {
        this.rightLongitude = rightLongitude;
    }

    public double getBottomLatitude() {
        return bottomLatitude;
    }

    public void setBottomLatitude(double bottomLatitude) {
        this.bottomLatitude = bottomLatitude;
    }

    public double getLeftLongitude() {
        return leftLongitude;
    }

    public void setLeftLongitude(double leftLongitude) {
        this.leftLongitude = leftLongitude;
    }

    public double getTopLatitude() {
        return topLatitude;
    }

    public void setTopLatitude(double topLatitude) {
        this.topLatitude = topLatitude;
    }

    public String getName() {
        return name;
    }

    public boolean isOn() {
        return isOn;
    }

    public boolean isCurrentlyIn() {
        return currentlyIn;
    }

    public int getShape() {
        return shape;
    }

    public boolean isSendExit() {
        return sendExit;
    }

    public boolean isSendEnter() {
        return sendEnter;
    }

    // Rejects locations whose altitude is too far from the expected reference altitude
    boolean checkSyncitAltitude(double altitude) {
        // With the flag off, every altitude passes.
        if (LocationConstants.checkAltitude) {
            // Example: altitude 260 gives offset 11.5, above 7.5, so the location is rejected;
            // altitude 250 gives 1.5 and passes.
            double offset = altitude - 248.5;
            if (Math.abs(offset) > 7.5) {
                String message = "Tolerance (" + Math.abs(offset) + " > allowed tolerance (" + 7.5 + ")";
                // A rejection is recorded in three places: the room log, logcat and the log file.
                RoomLogsHelper.insert(TAG, message);
                Log.d(TAG, message);
                writeLogToFile(message);
                return false;
            }
        }
        return true;
    }

    public void addPoint(double lat, double lng) {
        // Unset (zero) edges are seeded from the first point, so after one point all four edges
        // sit on it.
        if (rightLongitude == 0) {
            rightLongitude = lng;
        }
        if (bottomLatitude == 0) {
            bottomLatitude = lat;
        }
        if (leftLongitude == 0) {
            leftLongitude = lng;
        }
        if (topLatitude == 0) {
            topLatitude = lat;
        }
        // else-if is enough here because seeding keeps bottomLatitude at or below topLatitude, so
        // a latitude cannot be both above the top and below the bottom.
        if (lat > topLatitude) {
            topLatitude = lat;
        } else if (lat < bottomLatitude) {
            bottomLatitude = lat;
        }

        if (lng > rightLongitude) {
            rightLongitude = lng;
        } else if (lng < leftLongitude) {
            leftLongitude = lng;
        }
        // Each point is appended, so duplicates are kept in order.
        points.add(new GeoPoint(lat, lng));
    }


    public int getParsedColor() {
        try {
            // Any failure, including a null or malformed colour string, falls back to the fixed
            // default colour.
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return Color.parseColor("#007f00");
        }
    }

    private void writeLogToFile(String text) {
        FilesLogHelper.append(TAG, text);
    }

    @Override
    public boolean equals(Object obj) {
        // Geofences are equal by id; one without an id equals no other.
        if (!(obj instanceof Geofence)) return false;
        Geofence geofence = (Geofence) obj;
        // Symmetric only when both ids are set; a null id on either side makes the result false.
        return id != null && id.equals(geofence.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
