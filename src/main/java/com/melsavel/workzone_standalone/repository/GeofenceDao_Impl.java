/*
 * Stores, updates, deletes and reads geofence rows in a Room database by binding each
 * GeofenceEntity field to SQL parameters and mapping cursor rows back to entities. Each write
 * method first checks it is not inside a suspending transaction. It then opens a transaction, runs
 * one precompiled statement and commits only if that statement returns without throwing, so a
 * failure rolls back the whole call. The insert and update adapters bind the same thirteen columns
 * in the same order, storing booleans as 0 or 1 and passing the point list through one shared
 * DataConverter. Reads are deferred into an RxJava Single that queries only when subscribed.
 */
package com.melsavel.workzone_standalone.repository;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.osmdroid.util.GeoPoint;

/**
 * Implements GeofenceDao against the `geofence` table, and every method works through the one
 * RoomDatabase passed to the constructor.
 */
public final class GeofenceDao_Impl implements GeofenceDao {
    private final RoomDatabase __db;

    /**
     * Used by insertAll, so an incoming row whose id already exists replaces the stored row
     * instead of failing.
     */
    private final EntityInsertionAdapter<GeofenceEntity> __insertionAdapterOfGeofenceEntity;

    /**
     * Used by insertGeofence, so a duplicate id makes the insert abort with a constraint error,
     * and the transaction then ends without a commit.
     */
    private final EntityInsertionAdapter<GeofenceEntity> __insertionAdapterOfGeofenceEntityOrAbort;

    /**
     * Used by updateGeofence to rewrite every column of the row matched by id.
     */
    private final EntityDeletionOrUpdateAdapter<GeofenceEntity> __updateAdapterOfGeofenceEntity;

    /**
     * Shared statements are compiled once and handed out by acquire. Each delete method releases
     * its statement in a finally block so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteGeofenceWithId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteGeofencesWithShape;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllGeofences;

    /**
     * Converts the points list to the text stored in the `points` column and back again. Insert,
     * update and read all use this one instance.
     */
    private final DataConverter __dataConverter = new DataConverter();

    public GeofenceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGeofenceEntity = new EntityInsertionAdapter<GeofenceEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the parameter indices 1 to 13 used in bind below, so
                // adding or moving a column means renumbering every bind call.
                return "INSERT OR REPLACE INTO `geofence` (`id`,`name`,`isOn`,`currentlyIn`,`shape`,`sendExit`,`centerLatitude`,`centerLongitude`,`radius`,`newGeofence`,`color`,`points`,`messageType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GeofenceEntity value) {
                // Null strings are bound with bindNull rather than being passed to bindString.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // SQLite has no boolean type, so each boolean is stored as 1 for true and 0 for
                // false, and getAll reads any nonzero value back as true.
                final int _tmp;
                _tmp = value.isOn ? 1 : 0;
                stmt.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.currentlyIn ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                // The shape is bound as a plain integer, and deleteGeofencesWithShape matches on
                // this same value.
                stmt.bindLong(5, value.shape);
                final int _tmp_2;
                _tmp_2 = value.sendExit ? 1 : 0;
                stmt.bindLong(6, _tmp_2);
                // Coordinates and radius are stored unchanged as doubles.
                stmt.bindDouble(7, value.centerLatitude);
                stmt.bindDouble(8, value.centerLongitude);
                stmt.bindDouble(9, value.radius);
                final int _tmp_3;
                _tmp_3 = value.newGeofence ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                if (value.color == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.color);
                }
                final String _tmp_4;
                // The list is first turned into one string, and if the converter returns null the
                // column gets SQL NULL.
                _tmp_4 = __dataConverter.fromPointList(value.points);
                if (_tmp_4 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_4);
                }
                if (value.messageType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.messageType);
                }
            }
        };
        this.__insertionAdapterOfGeofenceEntityOrAbort = new EntityInsertionAdapter<GeofenceEntity>(__db) {
            @Override
            public String createQuery() {
                // Uses the same columns as the replace adapter, but a row with an existing id
                // makes SQLite abort the statement and Room throw, so nothing is overwritten.
                return "INSERT OR ABORT INTO `geofence` (`id`,`name`,`isOn`,`currentlyIn`,`shape`,`sendExit`,`centerLatitude`,`centerLongitude`,`radius`,`newGeofence`,`color`,`points`,`messageType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GeofenceEntity value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                final int _tmp;
                _tmp = value.isOn ? 1 : 0;
                stmt.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.currentlyIn ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                stmt.bindLong(5, value.shape);
                final int _tmp_2;
                _tmp_2 = value.sendExit ? 1 : 0;
                stmt.bindLong(6, _tmp_2);
                stmt.bindDouble(7, value.centerLatitude);
                stmt.bindDouble(8, value.centerLongitude);
                stmt.bindDouble(9, value.radius);
                final int _tmp_3;
                _tmp_3 = value.newGeofence ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                if (value.color == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.color);
                }
                final String _tmp_4;
                _tmp_4 = __dataConverter.fromPointList(value.points);
                if (_tmp_4 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_4);
                }
                if (value.messageType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.messageType);
                }
            }
        };
        this.__updateAdapterOfGeofenceEntity = new EntityDeletionOrUpdateAdapter<GeofenceEntity>(__db) {
            @Override
            public String createQuery() {
                // The fourteenth parameter is the WHERE id. If no row has that id, nothing changes
                // and no error is raised.
                return "UPDATE OR ABORT `geofence` SET `id` = ?,`name` = ?,`isOn` = ?,`currentlyIn` = ?,`shape` = ?,`sendExit` = ?,`centerLatitude` = ?,`centerLongitude` = ?,`radius` = ?,`newGeofence` = ?,`color` = ?,`points` = ?,`messageType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GeofenceEntity value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                final int _tmp;
                _tmp = value.isOn ? 1 : 0;
                stmt.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.currentlyIn ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                stmt.bindLong(5, value.shape);
                final int _tmp_2;
                _tmp_2 = value.sendExit ? 1 : 0;
                stmt.bindLong(6, _tmp_2);
                stmt.bindDouble(7, value.centerLatitude);
                stmt.bindDouble(8, value.centerLongitude);
                stmt.bindDouble(9, value.radius);
                final int _tmp_3;
                _tmp_3 = value.newGeofence ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                if (value.color == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.color);
                }
                final String _tmp_4;
                _tmp_4 = __dataConverter.fromPointList(value.points);
                if (_tmp_4 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_4);
                }
                if (value.messageType == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.messageType);
                }
                // The WHERE key comes from the same id as the SET value, so an update matches the
                // row by its own id and leaves the key as it was.
                if (value.id == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.id);
                }
            }
        };
        this.__preparedStmtOfDeleteGeofenceWithId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM geofence WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteGeofencesWithShape = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every geofence with the given shape value, however many there are.
                final String _query = "DELETE FROM geofence WHERE shape = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllGeofences = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row in the table is removed.
                final String _query = "DELETE FROM geofence";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<GeofenceEntity> all) {
        // Fails fast if called inside a suspending transaction, which this blocking call could not
        // join.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The list is inserted row by row inside one transaction. If any row throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
            // written, so the list is stored all or nothing. An empty list commits an empty
            // transaction.
            __insertionAdapterOfGeofenceEntity.insert(all);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertGeofence(final GeofenceEntity geofence) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A duplicate id throws out of this line and leaves the transaction uncommitted.
            __insertionAdapterOfGeofenceEntityOrAbort.insert(geofence);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateGeofence(final GeofenceEntity geofence) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The changed-row count from handle is not returned, so a missing id and a successful
            // update look the same to the caller.
            __updateAdapterOfGeofenceEntity.handle(geofence);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns how many rows were deleted. Because id is the primary key, the result is 1 when the
     * id exists and 0 when it does not.
     */
    @Override
    public int deleteGeofenceWithId(final String id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGeofenceWithId.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL, and `id = NULL` is never true in SQL, so the call deletes
        // nothing and returns 0.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // The parameter is bound before the transaction opens, so only execution and the commit
        // happen inside it.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The release comes after endTransaction and runs even when execution throws, so the
            // shared statement is never left held.
            __preparedStmtOfDeleteGeofenceWithId.release(_stmt);
        }
    }

    @Override
    public int deleteGeofencesWithShape(final int shape) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGeofencesWithShape.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, shape);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteGeofencesWithShape.release(_stmt);
        }
    }

    @Override
    public int deleteAllGeofences() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGeofences.acquire();
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllGeofences.release(_stmt);
        }
    }

    @Override
    public Single<List<GeofenceEntity>> getAll() {
        final String _sql = "SELECT * FROM geofence";
        // The query has no parameters, so it is acquired with 0 arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Callable runs only when the Single is subscribed and runs again on each
        // subscription, so each subscriber sees the table as it is at that moment.
        return RxRoom.createSingle(new Callable<List<GeofenceEntity>>() {
            @Override
            public List<GeofenceEntity> call() throws Exception {
                // With false and null, the cursor is read directly without being copied first, and
                // the query cannot be cancelled.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indices are looked up by name once before the loop, so a missing column
                    // throws here instead of yielding wrong values.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isOn");
                    final int _cursorIndexOfCurrentlyIn = CursorUtil.getColumnIndexOrThrow(_cursor, "currentlyIn");
                    final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "shape");
                    final int _cursorIndexOfSendExit = CursorUtil.getColumnIndexOrThrow(_cursor, "sendExit");
                    final int _cursorIndexOfCenterLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "centerLatitude");
                    final int _cursorIndexOfCenterLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "centerLongitude");
                    final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
                    final int _cursorIndexOfNewGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "newGeofence");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
                    final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
                    // The list is sized to the row count, so an empty table gives an empty list,
                    // not an error.
                    final List<GeofenceEntity> _result = new ArrayList<GeofenceEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GeofenceEntity _item;
                        _item = new GeofenceEntity();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.id = _tmpId;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.name = _tmpName;
                        final boolean _tmpIsOn;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsOn);
                        // Any nonzero stored value counts as true, not only 1.
                        _tmpIsOn = _tmp != 0;
                        _item.isOn = _tmpIsOn;
                        final boolean _tmpCurrentlyIn;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCurrentlyIn);
                        _tmpCurrentlyIn = _tmp_1 != 0;
                        _item.currentlyIn = _tmpCurrentlyIn;
                        final int _tmpShape;
                        _tmpShape = _cursor.getInt(_cursorIndexOfShape);
                        _item.shape = _tmpShape;
                        final boolean _tmpSendExit;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSendExit);
                        _tmpSendExit = _tmp_2 != 0;
                        _item.sendExit = _tmpSendExit;
                        final double _tmpCenterLatitude;
                        _tmpCenterLatitude = _cursor.getDouble(_cursorIndexOfCenterLatitude);
                        _item.centerLatitude = _tmpCenterLatitude;
                        final double _tmpCenterLongitude;
                        _tmpCenterLongitude = _cursor.getDouble(_cursorIndexOfCenterLongitude);
                        _item.centerLongitude = _tmpCenterLongitude;
                        final double _tmpRadius;
                        _tmpRadius = _cursor.getDouble(_cursorIndexOfRadius);
                        _item.radius = _tmpRadius;
                        final boolean _tmpNewGeofence;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfNewGeofence);
                        _tmpNewGeofence = _tmp_3 != 0;
                        _item.newGeofence = _tmpNewGeofence;
                        final String _tmpColor;
                        _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        _item.color = _tmpColor;
                        final List<GeoPoint> _tmpPoints;
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfPoints);
                        // This reverses the write-side conversion, and a NULL column reaches the
                        // converter as null.
                        _tmpPoints = __dataConverter.toPointList(_tmp_4);
                        _item.points = _tmpPoints;
                        final String _tmpMessageType;
                        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
                        _item.messageType = _tmpMessageType;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally so a failed mapping still frees it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
