/*
 * Implements AppDatabase for Room: createOpenHelper supplies the SQL that creates and drops the
 * four tables, and its open callback hands the opened database to Room and starts change tracking.
 * The DAO getters create each DAO lazily, once, and share it among threads, while clearAllTables
 * empties every table in one transaction. The CREATE statements and the table list in
 * createInvalidationTracker must stay in step with the entities named on AppDatabase.
 */
package com.melsavel.workzone_standalone.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * Room database implementation for AppDatabase, as the annotation processor would write it; Room's
 * databaseBuilder finds it by name. The CREATE statements hold every column the DAO *_Impl SQL uses.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile GeofenceDao _geofenceDao;

  private volatile CheckingDataDao _checkingDataDao;

  private volatile CheckingDao _checkingDao;

  private volatile LogDao _logDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here must equal the version on @Database; RoomOpenHelper compares the first hash
    // passed below with the one stored in room_master_table to tell whether the file on disk
    // matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is TEXT and may be null, so geofence rows are keyed by a string the caller supplies
        // rather than one SQLite generates.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence` (`id` TEXT, `name` TEXT, `isOn` INTEGER NOT NULL, `currentlyIn` INTEGER NOT NULL, `shape` INTEGER NOT NULL, `sendExit` INTEGER NOT NULL, `centerLatitude` REAL NOT NULL, `centerLongitude` REAL NOT NULL, `radius` REAL NOT NULL, `newGeofence` INTEGER NOT NULL, `color` TEXT, `points` TEXT, `messageType` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checking` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` TEXT, `check_type` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checking_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `check_type` TEXT, `timestamp` TEXT, `geofence_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `tag` TEXT, `message` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; it must equal the first hash passed to RoomOpenHelper
        // below, or Room rejects the existing file when opening it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d1c7e0f3b9a4e2c8f6a1b0d9e7c3a21')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room discards the schema, such as under a destructive migration;
        // createAllTables then builds the tables again.
        _db.execSQL("DROP TABLE IF EXISTS `geofence`");
        _db.execSQL("DROP TABLE IF EXISTS `checking`");
        _db.execSQL("DROP TABLE IF EXISTS `checking_item`");
        _db.execSQL("DROP TABLE IF EXISTS `log`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the open database and starting the invalidation tracker before the user
        // callbacks run lets those callbacks already query through Room.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes triggers Room keeps for FTS tables before a migration; none of these four tables
        // is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Accepts whatever schema is found, without comparing its columns with the entities.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d1c7e0f3b9a4e2c8f6a1b0d9e7c3a21", "b2f4d6a8c0e1f3a5b7c9d1e3f5a7b9c1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers hear of writes to these four tables only; a table left off this list would never
    // trigger a refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "geofence","checking","checking_item","log");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes and the VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `geofence`");
      _db.execSQL("DELETE FROM `checking`");
      _db.execSQL("DELETE FROM `checking_item`");
      _db.execSQL("DELETE FROM `log`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint writes the deletions into the main
      // file and VACUUM shrinks it; VACUUM is skipped while an outer transaction is still open,
      // because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GeofenceDao geofenceDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check inside it stops two threads from each creating a DAO.
    if (_geofenceDao != null) {
      return _geofenceDao;
    } else {
      synchronized(this) {
        if(_geofenceDao == null) {
          _geofenceDao = new GeofenceDao_Impl(this);
        }
        return _geofenceDao;
      }
    }
  }

  @Override
  public CheckingDataDao checkingDataDao() {
    if (_checkingDataDao != null) {
      return _checkingDataDao;
    } else {
      synchronized(this) {
        if(_checkingDataDao == null) {
          _checkingDataDao = new CheckingDataDao_Impl(this);
        }
        return _checkingDataDao;
      }
    }
  }

  @Override
  public CheckingDao checkingDao() {
    if (_checkingDao != null) {
      return _checkingDao;
    } else {
      synchronized(this) {
        if(_checkingDao == null) {
          _checkingDao = new CheckingDao_Impl(this);
        }
        return _checkingDao;
      }
    }
  }

  @Override
  public LogDao logDao() {
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDao_Impl(this);
        }
        return _logDao;
      }
    }
  }
}
