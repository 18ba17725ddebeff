/*
 * Checks the view model's reload of the shipped zone. Reloading replaces every stored zone with
 * the single shipped one, in both the database and the view model's list, unless a zone with the
 * shipped id is already stored, in which case that zone is kept unchanged.
 */
package com.melsavel.workzone_standalone.viewmodel;

import com.melsavel.workzone_standalone.AppTestBase;
import com.melsavel.workzone_standalone.model.geofence.GeofencePolygon;
import com.melsavel.workzone_standalone.repository.GeofenceEntity;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ZoneFromJsonTest extends AppTestBase {

    private static final String SHIPPED = "shipped-work-zone";

    @Test
    public void shippedZoneReplacesOtherZones() {
        storeZone(squareZone("drawn-1"));
        storeZone(squareZone("drawn-2"));
        GeofenceViewModel viewModel = GeofenceViewModel.getInstance(app);
        viewModel.reloadZoneFromJson();
        // Both drawn zones are gone and only the shipped id remains in the database.
        waitFor(() -> zones().size() == 1 && zones().get(0).id.equals(SHIPPED));
        waitFor(() -> viewModel.getGeofences().size() == 1 && viewModel.getGeofences().get(0).getId().equals(SHIPPED));
        GeofenceEntity shipped = zones().get(0);
        assertEquals("Work zone", shipped.name);
        assertEquals(4, shipped.points.size());
        // The point 45.8142, 15.9820 lies inside the reloaded zone.
        assertEquals(true, viewModel.getGeofences().get(0).isLocationInGeofence(45.8142, 15.9820, 0));
    }

    @Test
    public void storedZoneWithTheShippedIdIsKeptAsItIs() {
        GeofencePolygon kept = squareZone(SHIPPED);
        kept.setName("Renamed by the user");
        storeZone(kept);
        GeofenceViewModel.getInstance(app).reloadZoneFromJson();
        // A row that stays the same gives nothing to wait for, so the test settles for a fixed
        // time and then checks that the user's name is still there.
        settle(200);
        List<GeofenceEntity> rows = zones();
        assertEquals(1, rows.size());
        assertEquals("Renamed by the user", rows.get(0).name);
    }
}
