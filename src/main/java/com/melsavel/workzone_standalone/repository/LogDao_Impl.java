/*
 * Implements LogDao with SQL against the log table. The constructor prepares one object per kind
 * of write: an abort-on-conflict insert for single rows, a replace-on-conflict insert for lists, a
 * delete and an update keyed by id, and a shared statement that empties the table. Each write
 * wraps its call in a transaction on the calling thread, while getAll and getOldestEntry return
 * Singles whose query runs in readLogs only on subscription.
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

/**
 * Room DAO for the log table; each write runs in its own transaction, and reads are deferred into
 * RxJava Singles.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDao_Impl implements LogDao {
  private final RoomDatabase __db;

  // Used by insertLogData; a row whose id already exists makes that insert fail.
  private final EntityInsertionAdapter<LogEntity> __insertionAdapterOfLogEntity;

  // Used by insertAll; a row whose id already exists is replaced.
  private final EntityInsertionAdapter<LogEntity> __insertionAdapterOfLogEntity_1;

  private final EntityDeletionOrUpdateAdapter<LogEntity> __deletionAdapterOfLogEntity;

  private final EntityDeletionOrUpdateAdapter<LogEntity> __updateAdapterOfLogEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLogData;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id above every one used
        // before; a new LogEntity has id 0 and gets such an id, while a nonzero id is stored as
        // given.
        return "INSERT OR ABORT INTO `log` (`id`,`time`,`tag`,`message`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        // Values bind in the order of the INSERT columns: id, time, tag, message; a null string
        // becomes SQL NULL.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        if (value.tag == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tag);
        }
        if (value.message == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.message);
        }
      }
    };
    this.__insertionAdapterOfLogEntity_1 = new EntityInsertionAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `log` (`id`,`time`,`tag`,`message`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        if (value.tag == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tag);
        }
        if (value.message == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.message);
        }
      }
    };
    this.__deletionAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        // Only the id identifies the row to delete; time, tag and message are not compared.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `log` SET `id` = ?,`time` = ?,`tag` = ?,`message` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        if (value.tag == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tag);
        }
        if (value.message == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.message);
        }
        // The id is bound twice, as the new value and as the key in WHERE, so the row is updated
        // in place; an id with no matching row changes nothing and raises no error.
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllLogData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM log";
        return _query;
      }
    };
  }

  @Override
  public void insertLogData(final LogEntity logEntity) {
    __db.assertNotSuspendingTransaction();
    // The write commits only if setTransactionSuccessful is reached; when the adapter throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogEntity.insert(logEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<LogEntity> vehicleLogList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure on any row leaves none of them
      // stored.
      __insertionAdapterOfLogEntity_1.insert(vehicleLogList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLogData(final LogEntity logEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a row that is not there changes nothing and raises no error.
      __deletionAdapterOfLogEntity.handle(logEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLogData(final LogEntity logEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLogEntity.handle(logEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllLogData() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls and must be released in finally so the next
    // caller can acquire it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLogData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLogData.release(_stmt);
    }
  }

  @Override
  public Single<List<LogEntity>> getAll() {
    final String _sql = "SELECT * FROM log";
    // The 0 says the query has no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle runs the callable on each subscription, so every subscriber queries afresh; the
    // statement returns to Room's pool only in finalize, once the callable is garbage-collected.
    return RxRoom.createSingle(new Callable<List<LogEntity>>() {
      @Override
      public List<LogEntity> call() throws Exception {
        return readLogs(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<LogEntity>> getOldestEntry() {
    // Returns at most one row; the query gives no ORDER BY, so SQLite picks which row comes first.
    final String _sql = "SELECT * FROM log LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<LogEntity>>() {
      @Override
      public List<LogEntity> call() throws Exception {
        return readLogs(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private List<LogEntity> readLogs(RoomSQLiteQuery _statement) {
    // false asks for no copy of the cursor and null for no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      // An empty table gives an empty list, never null, so the Single emits a value rather than an
      // error.
      final List<LogEntity> _result = new ArrayList<LogEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEntity _item;
        _item = new LogEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.message = _cursor.getString(_cursorIndexOfMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor even when reading a row throws.
      _cursor.close();
    }
  }
}
