/*
 * Implements the checking-table DAO on Room. The two reads return RxJava Singles whose queries run
 * at subscription, and the five writes run synchronously on the caller's thread, each in its own
 * transaction. Two insertion adapters share the same binding but differ on conflict: the list
 * insert replaces and the single insert aborts. The deletion and update adapters match rows by id,
 * and deleting by a bare id uses a pooled statement that is acquired, bound, executed and released
 * per call.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckingDataDao_Impl implements CheckingDataDao {
  private final RoomDatabase __db;

  // Backs insertAll: OR REPLACE lets an incoming row overwrite the stored row with the same id.
  private final EntityInsertionAdapter<CheckingDataEntity> __insertionAdapterOfCheckingDataEntity;

  // Backs insertCheckingData: OR ABORT makes a duplicate id throw and roll back the transaction
  // instead of overwriting.
  private final EntityInsertionAdapter<CheckingDataEntity> __insertionAdapterOfCheckingDataEntity_1;

  private final EntityDeletionOrUpdateAdapter<CheckingDataEntity> __deletionAdapterOfCheckingDataEntity;

  private final EntityDeletionOrUpdateAdapter<CheckingDataEntity> __updateAdapterOfCheckingDataEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCheckingDataWithId;

  public CheckingDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckingDataEntity = new EntityInsertionAdapter<CheckingDataEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL so SQLite picks a new key; the abort variant below binds the
        // same way.
        return "INSERT OR REPLACE INTO `checking` (`id`,`time`,`check_type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckingDataEntity value) {
        stmt.bindLong(1, value.id);
        if (value.time == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.time);
        }
        if (value.checkType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.checkType);
        }
      }
    };
    this.__insertionAdapterOfCheckingDataEntity_1 = new EntityInsertionAdapter<CheckingDataEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `checking` (`id`,`time`,`check_type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckingDataEntity value) {
        stmt.bindLong(1, value.id);
        if (value.time == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.time);
        }
        if (value.checkType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.checkType);
        }
      }
    };
    this.__deletionAdapterOfCheckingDataEntity = new EntityDeletionOrUpdateAdapter<CheckingDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id locates the row; the entity's other fields are ignored.
        return "DELETE FROM `checking` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckingDataEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCheckingDataEntity = new EntityDeletionOrUpdateAdapter<CheckingDataEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, in SET and in WHERE, both from value.id, so the key never
        // changes. An entity whose id matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `checking` SET `id` = ?,`time` = ?,`check_type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckingDataEntity value) {
        stmt.bindLong(1, value.id);
        if (value.time == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.time);
        }
        if (value.checkType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.checkType);
        }
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteCheckingDataWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM checking WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CheckingDataEntity> checkingDatas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckingDataEntity.insert(checkingDatas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCheckingData(final CheckingDataEntity checkingData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckingDataEntity_1.insert(checkingData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCheckingData(final CheckingDataEntity checkingData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is dropped here, so deleting an entity that
      // isn't stored passes silently.
      __deletionAdapterOfCheckingDataEntity.handle(checkingData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCheckingData(final CheckingDataEntity checkingData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCheckingDataEntity.handle(checkingData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteCheckingDataWithId(final int uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCheckingDataWithId.acquire();
    int _argIndex = 1;
    // Returns the number of rows removed, which is 0 or 1 because id is the primary key.
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCheckingDataWithId.release(_stmt);
    }
  }

  @Override
  public Single<List<CheckingDataEntity>> getAll() {
    // With no ORDER BY, rows come back in whatever order SQLite scans them.
    final String _sql = "SELECT * FROM checking";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<CheckingDataEntity>>() {
      @Override
      public List<CheckingDataEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCheckType = CursorUtil.getColumnIndexOrThrow(_cursor, "check_type");
          final List<CheckingDataEntity> _result = new ArrayList<CheckingDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckingDataEntity _item;
            _item = new CheckingDataEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.time = _cursor.getString(_cursorIndexOfTime);
            _item.checkType = _cursor.getString(_cursorIndexOfCheckType);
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
  public Single<List<CheckingDataEntity>> getOldestEntry() {
    // time is a TEXT column here, so the sort compares strings: "9" sorts after "10", and NULL
    // times come first.
    final String _sql = "SELECT * FROM checking ORDER BY time ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<CheckingDataEntity>>() {
      @Override
      public List<CheckingDataEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCheckType = CursorUtil.getColumnIndexOrThrow(_cursor, "check_type");
          // LIMIT 1 means the list holds one entry, or none when the table is empty.
          final List<CheckingDataEntity> _result = new ArrayList<CheckingDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CheckingDataEntity _item;
            _item = new CheckingDataEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.time = _cursor.getString(_cursorIndexOfTime);
            _item.checkType = _cursor.getString(_cursorIndexOfCheckType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returned to Room's pool when the callable is garbage-collected, not after each run.
        _statement.release();
      }
    });
  }
}
