/*
 * Reads geofence.json from the app's assets, parses it with Gson into a GeofenceEntity and turns
 * that into a Geofence through DatabaseHelper.
 */
package com.melsavel.workzone_standalone.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.melsavel.workzone_standalone.model.geofence.Geofence;
import com.melsavel.workzone_standalone.repository.GeofenceEntity;
import com.melsavel.workzone_standalone.utils.DatabaseHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the zone that ships in the app's assets, in the geofence table's row form.
 */
public class JsonGeofenceLoader {

    private static final String fileName = "geofence.json";

    private final Context context;

    public JsonGeofenceLoader(Context context) {
        this.context = context;
    }

    public Geofence getGeofenceFromJson() {
        // try-with-resources closes the reader and the asset stream even when parsing throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            return DatabaseHelper.convertEntityToGeofence(new Gson().fromJson(reader, GeofenceEntity.class));
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, so callers need no try
            // block but fail unless they catch it.
            throw new IllegalStateException("Cannot read " + fileName, e);
        }
    }
}
