/*
 * Room type converters that store osmdroid GeoPoint lists as Gson JSON text and MessageType values
 * as their constant names; a null list passes through as null.
 */
package com.melsavel.workzone_standalone.repository;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsavel.workzone_standalone.model.geofence.MessageType;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class DataConverter implements Serializable {

    @TypeConverter
    public String fromPointList(List<GeoPoint> points) {
        if (points == null) {
            return null;
        }
        Gson gson = new Gson();
        // The TypeToken keeps the GeoPoint element type, so toPointList rebuilds GeoPoint objects
        // rather than generic maps.
        Type type = new TypeToken<List<GeoPoint>>() {}.getType();
        return gson.toJson(points, type);
    }

    @TypeConverter
    public List<GeoPoint> toPointList(String json) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<GeoPoint>>() {}.getType();
        return gson.fromJson(json, type);
    }

    @TypeConverter
    public MessageType fromStringToMessageType(String value) {
        // An empty string maps to workzone; any other text must equal a constant name exactly, or
        // valueOf throws IllegalArgumentException.
        if (value.isEmpty()) {
            return MessageType.workzone;
        } else {
            return MessageType.valueOf(value);
        }
    }
    @TypeConverter
    public String fromMessageTypeToString(MessageType value) {
        return value.toString();
    }

}
