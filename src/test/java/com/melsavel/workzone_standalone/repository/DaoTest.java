/*
 * Checks the Room data-access objects against a fresh in-memory database, with main-thread queries
 * allowed so each call returns before the next line runs. One test covers zone rows: a duplicate
 * id is refused, points come back unchanged, update matches by id and delete reports a row count.
 * The other two cover checkings: time-range queries leave out both bounds, and checking-data
 * inserts refuse an id already in use.
 */
package com.melsavel.workzone_standalone.repository;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Built again for every test in open and closed in close, so no rows carry over from one test
     * to the next.
     */
    private AppDatabase database;

    @Before
    public void open() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class).allowMainThreadQueries().build();
    }

    @After
    public void close() {
        database.close();
    }

    /**
     * Builds a zone row with two points whose coordinates are later read back with zero tolerance,
     * so they must survive storage exactly.
     */
    private static GeofenceEntity zone(String id, String name) {
        GeofenceEntity entity = new GeofenceEntity();
        entity.id = id;
        entity.name = name;
        entity.isOn = true;
        entity.shape = 3;
        entity.points = Arrays.asList(new GeoPoint(45.1, 15.2), new GeoPoint(45.3, 15.4));
        return entity;
    }

    @Test
    public void geofenceInsertUpdateAndDeleteKeepRowsByTheirId() {
        GeofenceDao dao = database.geofenceDao();
        dao.insertGeofence(zone("a", "first"));
        // Inserting a second row under id "a" must throw, and the row named "first" must stay as
        // it was.
        try {
            dao.insertGeofence(zone("a", "second"));
            fail("a taken id must be refused");
        } catch (SQLiteConstraintException expected) {
        }
        List<GeofenceEntity> rows = dao.getAll().blockingGet();
        assertEquals(1, rows.size());
        assertEquals("first", rows.get(0).name);
        assertEquals(45.3, rows.get(0).points.get(1).getLatitude(), 0);
        assertEquals(15.4, rows.get(0).points.get(1).getLongitude(), 0);

        GeofenceEntity changed = zone("a", "renamed");
        changed.currentlyIn = true;
        // Update finds the row by its id, so the new name and the currentlyIn flag replace the
        // stored ones.
        dao.updateGeofence(changed);
        rows = dao.getAll().blockingGet();
        assertEquals("renamed", rows.get(0).name);
        assertTrue(rows.get(0).currentlyIn);

        // The delete returns how many rows it removed: 0 for an id that is not stored and 1 for
        // "a".
        assertEquals(0, dao.deleteGeofenceWithId("b"));
        assertEquals(1, dao.deleteGeofenceWithId("a"));
        assertTrue(dao.getAll().blockingGet().isEmpty());
    }

    @Test
    public void checkingsInTimeRangeLeaveOutBothBounds() {
        // Times 100 and 200 sit exactly on the bounds of the query below, and 101 and 199 sit just
        // inside them.
        for (long time : new long[]{100, 101, 150, 199, 200}) {
            CheckingEntity row = new CheckingEntity();
            row.time = time;
            row.checkType = "in";
            database.checkingDao().insertCheckingEntity(row);
        }
        List<CheckingEntity> rows = database.checkingDao().getCheckingsInTimeRange(100, 200).blockingGet();
        // Only 101, 150 and 199 come back, in ascending order, so both bounds are excluded.
        assertEquals(Arrays.asList(101L, 150L, 199L), Arrays.asList(rows.get(0).time, rows.get(1).time, rows.get(2).time));
        assertEquals(3, rows.size());
        // With the bounds swapped, no time can be above 200 and below 100 at once, so the result
        // is empty.
        assertTrue(database.checkingDao().getCheckingsInTimeRange(200, 100).blockingGet().isEmpty());
    }

    @Test
    public void checkingDataInsertRefusesATakenId() {
        CheckingDataEntity first = new CheckingDataEntity();
        first.time = "100";
        database.checkingDataDao().insertCheckingData(first);
        // The row read back carries the id that the database stored, so inserting it again reuses
        // an id that is already in use.
        CheckingDataEntity taken = database.checkingDataDao().getAll().blockingGet().get(0);
        taken.time = "200";
        try {
            database.checkingDataDao().insertCheckingData(taken);
            fail("a taken id must be refused");
        } catch (SQLiteConstraintException expected) {
        }
        // The refused insert leaves the stored time at "100" and the table at a single row.
        assertEquals("100", database.checkingDataDao().getAll().blockingGet().get(0).time);
        assertEquals(1, database.checkingDataDao().getAll().blockingGet().size());
    }
}
