/*
 * Persists check records in the checking_item table through Room. Each write runs synchronously on
 * the calling thread inside its own transaction, while each read builds an RxJava Single whose
 * query runs only when it is subscribed. Both insert methods go through one insertion adapter that
 * replaces on conflict. The two deletes reuse pooled shared statements that are acquired, bound,
 * executed and released on each call. All three reads map the same five columns into new
 * CheckingEntity objects, sorted by ascending time.
 */
package com.melsavel.workzone_standalone.repository;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckingDao_Impl implements CheckingDao {
  // Database that every adapter, shared statement and query below is tied to; every transaction
  // begins and ends on it.
  private final RoomDatabase __db;

  // Built once per DAO and reused by both insert methods, so a single entity and a list follow the
  // same replace path.
  private final EntityInsertionAdapter<CheckingEntity> __insertionAdapterOfCheckingEntity;

  // Pooled DELETE statement: each call acquires it, binds it, runs it and then releases it for the
  // next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCheckingsForZone;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCheckings;

  public CheckingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckingEntity = new EntityInsertionAdapter<CheckingEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh key, and OR REPLACE
        // overwrites any row that already has the given id. Example: an entity with id 0 becomes a
        // new row, while id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `checking_item` (`id`,`time`,`check_type`,`timestamp`,`geofence_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckingEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        // A null string field is bound as SQL NULL rather than passed to bindString.
        if (value.checkType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.checkType);
        }
        if (value.timestamp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.timestamp);
        }
        if (value.geofenceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.geofenceId);
        }
      }
    };
    this.__preparedStmtOfDeleteCheckingsForZone = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM checking_item WHERE geofence_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCheckings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM checking_item";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CheckingEntity> entities) {
    // Rejects a call made while a suspending transaction is open on this database, before any work
    // starts.
    __db.assertNotSuspendingTransaction();
    // One transaction around the whole list makes the batch all-or-nothing: if any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckingEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCheckingEntity(final CheckingEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckingEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteCheckingsForZone(final String zone) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCheckingsForZone.acquire();
    int _argIndex = 1;
    // A null zone binds NULL, and geofence_id=NULL is never true in SQL, so nothing is deleted and
    // 0 is returned.
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, zone);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, for example 3 when three checkings share the zone id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the pooled statement is free for
      // the next call.
      __preparedStmtOfDeleteCheckingsForZone.release(_stmt);
    }
  }

  @Override
  public int deleteAllCheckings() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCheckings.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows the table held, or 0 if it was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCheckings.release(_stmt);
    }
  }

  @Override
  public Single<List<CheckingEntity>> getAll() {
    // Sorting by time puts the oldest check first; rows with equal time come back in no defined
    // order.
    final String _sql = "SELECT * FROM checking_item ORDER BY time ASC";
    // The query is taken from Room's pool here but only run inside call(), so the same bound
    // statement serves every subscription to the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<CheckingEntity>>() {
      @Override
      public List<CheckingEntity> call() throws Exception {
        // Runs on whichever thread subscribes; false and null ask for no copied cursor and no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, and a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCheckType = CursorUtil.getColumnIndexOrThrow(_cursor, "check_type");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGeofenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_id");
          // Sized from the row count; an empty table yields an empty list, not an error.
          final List<CheckingEntity> _result = new ArrayList<CheckingEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckingEntity _item;
            _item = new CheckingEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.time = _cursor.getLong(_cursorIndexOfTime);
            _item.checkType = _cursor.getString(_cursorIndexOfCheckType);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.geofenceId = _cursor.getString(_cursorIndexOfGeofenceId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a mapping that throws never leaks the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this callable is garbage-collected,
        // because the Single can be subscribed again until then.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<CheckingEntity>> getCheckingsAfterTime(final long time) {
    // Strictly later: with a time of 1000, a row stamped exactly 1000 is left out.
    final String _sql = "SELECT * FROM checking_item WHERE time > ? ORDER BY time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The cutoff is bound once here, so every re-subscription repeats the same cutoff.
    _statement.bindLong(_argIndex, time);
    return RxRoom.createSingle(new Callable<List<CheckingEntity>>() {
      @Override
      public List<CheckingEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCheckType = CursorUtil.getColumnIndexOrThrow(_cursor, "check_type");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGeofenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_id");
          final List<CheckingEntity> _result = new ArrayList<CheckingEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckingEntity _item;
            _item = new CheckingEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.time = _cursor.getLong(_cursorIndexOfTime);
            _item.checkType = _cursor.getString(_cursorIndexOfCheckType);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.geofenceId = _cursor.getString(_cursorIndexOfGeofenceId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<CheckingEntity>> getCheckingsInTimeRange(final long start, final long end) {
    // Both bounds are exclusive: start 100 and end 200 return times 101 to 199, and any start >=
    // end - 1 yields an empty list.
    final String _sql = "SELECT * FROM checking_item WHERE time > ? AND time < ? ORDER BY time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    return RxRoom.createSingle(new Callable<List<CheckingEntity>>() {
      @Override
      public List<CheckingEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCheckType = CursorUtil.getColumnIndexOrThrow(_cursor, "check_type");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGeofenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "geofence_id");
          final List<CheckingEntity> _result = new ArrayList<CheckingEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckingEntity _item;
            _item = new CheckingEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.time = _cursor.getLong(_cursorIndexOfTime);
            _item.checkType = _cursor.getString(_cursorIndexOfCheckType);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.geofenceId = _cursor.getString(_cursorIndexOfGeofenceId);
            _result.add(_item);
          }
          return _result;
        } finally {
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
