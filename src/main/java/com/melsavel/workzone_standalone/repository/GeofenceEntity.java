/*
 * Holds one row of the `geofence` table: an area given by a center, a radius and a list of points,
 * with on and inside flags, keyed by a string id.
 */
package com.melsavel.workzone_standalone.repository;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.osmdroid.util.GeoPoint;

@Entity(tableName = "geofence")
public class GeofenceEntity {

    /**
     * This is the primary key. On a duplicate id, the DAO's insertAll replaces the row, while
     * insertGeofence aborts.
     */
    @NotNull
    @PrimaryKey
    public String id;

    @NotNull
    @ColumnInfo
    public String name;

    @NotNull
    @ColumnInfo
    public boolean isOn;

    @ColumnInfo
    public boolean currentlyIn;

    @ColumnInfo
    public int shape;

    @ColumnInfo
    public boolean sendExit;

    @NotNull
    @ColumnInfo
    public double centerLatitude;

    @NotNull
    @ColumnInfo
    public double centerLongitude;

    @NotNull
    @ColumnInfo
    public double radius;

    @ColumnInfo
    public boolean newGeofence;

    @ColumnInfo
    public String color;

    /**
     * Stored as a single text column through the DAO's converter.
     */
    @NotNull
    @ColumnInfo
    public List<GeoPoint> points;

    @ColumnInfo
    public String messageType;
}
