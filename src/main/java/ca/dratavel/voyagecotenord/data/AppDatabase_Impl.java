/*
 * Opens and manages the on-disk SQLite store for a trip plan with seven tables: days, legs,
 * chargers, day entries, leg option states, parameters and charge curve points. createOpenHelper
 * hands Room a delegate that creates, drops and checks each table against the shape expected here,
 * and then opens the database through the factory in the configuration. createInvalidationTracker
 * watches the same seven table names, so those lists and the CREATE statements have to change
 * together. clearAllTables empties every table in one transaction and then compacts the file.
 * tripDao builds a single data-access object on first use and returns that same instance
 * afterwards.
 */
package ca.dratavel.voyagecotenord.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Read without a lock on the fast path of tripDao. Volatile makes sure a thread that sees a
  // non-null value also sees a fully built TripDao_Impl.
  private volatile TripDao _tripDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version. The callbacks below are run by
    // RoomOpenHelper when the database is created, opened, migrated or checked.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // One row per day, keyed by dayNumber. The columns without NOT NULL here are the same ones
        // flagged false for notNull in onValidateSchema, and the two must stay in step or the
        // check fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `trip_day` (`dayNumber` INTEGER NOT NULL, `dateLabel` TEXT NOT NULL, `title` TEXT NOT NULL, `visits` TEXT, `note` TEXT, `speedKmh` INTEGER, `campMode` INTEGER NOT NULL, `nightType` TEXT NOT NULL, `nightLabel` TEXT, `nightRateKey` TEXT, `nightTargetSoc` REAL, `defaultPlug` TEXT, `defaultUnplug` TEXT, `defaultGenHours` REAL, `socPenalty` REAL NOT NULL, PRIMARY KEY(`dayNumber`))");
        // Legs get an autoincrement id. They point to their day only through a plain dayNumber
        // column with no foreign key, so deleting a trip_day row leaves its legs in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `leg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dayNumber` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `km` REAL NOT NULL, `gravel` INTEGER NOT NULL, `optionId` TEXT, `optionLabel` TEXT, `optionDefaultOn` INTEGER NOT NULL)");
        // legId is the primary key, so a leg can have at most one charger row. Inserting a second
        // row for the same leg conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `charger` (`legId` INTEGER NOT NULL, `name` TEXT NOT NULL, `powerKw` REAL NOT NULL, `forcedTargetSoc` REAL, `mandatory` INTEGER NOT NULL, PRIMARY KEY(`legId`))");
        // At most one actual-results row per day. It shares dayNumber with trip_day, but no
        // constraint links the two tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `day_entry` (`dayNumber` INTEGER NOT NULL, `actualStartSoc` REAL, `actualArrivalSoc` REAL, `plugTime` TEXT, `unplugTime` TEXT, `genHours` REAL, `bankTransfer` INTEGER NOT NULL, `notes` TEXT, PRIMARY KEY(`dayNumber`))");
        // Holds at most one enabled flag per leg, keyed by legId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `leg_option_state` (`legId` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`legId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `param` (`key` TEXT NOT NULL, `value` REAL NOT NULL, PRIMARY KEY(`key`))");
        // The curve is stored as one kW value per integer SOC key. Writing the same soc twice
        // conflicts on the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `curve_point` (`soc` INTEGER NOT NULL, `kw` REAL NOT NULL, PRIMARY KEY(`soc`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. The hash written here is the
        // same string passed as the first hash to RoomOpenHelper below, and Room compares the two
        // on open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fd9fcbbbf63a1e4fa12d4c71e21e9e60')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // None of the tables declares a foreign key, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `trip_day`");
        db.execSQL("DROP TABLE IF EXISTS `leg`");
        db.execSQL("DROP TABLE IF EXISTS `charger`");
        db.execSQL("DROP TABLE IF EXISTS `day_entry`");
        db.execSQL("DROP TABLE IF EXISTS `leg_option_state`");
        db.execSQL("DROP TABLE IF EXISTS `param`");
        db.execSQL("DROP TABLE IF EXISTS `curve_point`");
        // mCallbacks is copied to a local first, and it is null when no callbacks were registered.
        // The same pattern repeats in onCreate and onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Listeners hear about the destructive migration only after every table is gone.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables, so callbacks can seed rows into tables that already exist.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker starts and before user onOpen callbacks
        // run. That way both already see the opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step is applied.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks each table in creation order: it builds the expected TableInfo, reads the real one
      // from the database and compares them. It returns at the first mismatch, so later tables go
      // unchecked.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTripDay = new HashMap<String, TableInfo.Column>(15);
        // The arguments are name, affinity, notNull, primary-key position and default value. Here
        // dayNumber is INTEGER, NOT NULL, the first (1) primary-key column, with no default. A
        // position of 0 marks a column that is not part of the key.
        _columnsTripDay.put("dayNumber", new TableInfo.Column("dayNumber", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("dateLabel", new TableInfo.Column("dateLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("visits", new TableInfo.Column("visits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("speedKmh", new TableInfo.Column("speedKmh", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("campMode", new TableInfo.Column("campMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("nightType", new TableInfo.Column("nightType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("nightLabel", new TableInfo.Column("nightLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("nightRateKey", new TableInfo.Column("nightRateKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("nightTargetSoc", new TableInfo.Column("nightTargetSoc", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("defaultPlug", new TableInfo.Column("defaultPlug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("defaultUnplug", new TableInfo.Column("defaultUnplug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("defaultGenHours", new TableInfo.Column("defaultGenHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripDay.put("socPenalty", new TableInfo.Column("socPenalty", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets for foreign keys and indices match the CREATE statement. Adding an index or
        // foreign key to the table without adding it here would make validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripDay = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTripDay = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTripDay = new TableInfo("trip_day", _columnsTripDay, _foreignKeysTripDay, _indicesTripDay);
        final TableInfo _existingTripDay = TableInfo.read(db, "trip_day");
        if (!_infoTripDay.equals(_existingTripDay)) {
          // The message names the table and its entity class, followed by the expected and found
          // descriptions, so a mismatch shows exactly which columns differ.
          return new RoomOpenHelper.ValidationResult(false, "trip_day(ca.dratavel.voyagecotenord.data.TripDay).\n"
                  + " Expected:\n" + _infoTripDay + "\n"
                  + " Found:\n" + _existingTripDay);
        }
        final HashMap<String, TableInfo.Column> _columnsLeg = new HashMap<String, TableInfo.Column>(8);
        // id is the only key column of leg; dayNumber and orderIndex are ordinary columns with no
        // uniqueness.
        _columnsLeg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeg.put("dayNumber", new TableInfo.Column("dayNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeg.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeg.put("km", new TableInfo.Column("km", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeg.put("gravel", new TableInfo.Column("gravel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeg.put("optionId", new TableInfo.Column("optionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeg.put("optionLabel", new TableInfo.Column("optionLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeg.put("optionDefaultOn", new TableInfo.Column("optionDefaultOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeg = new TableInfo("leg", _columnsLeg, _foreignKeysLeg, _indicesLeg);
        final TableInfo _existingLeg = TableInfo.read(db, "leg");
        if (!_infoLeg.equals(_existingLeg)) {
          return new RoomOpenHelper.ValidationResult(false, "leg(ca.dratavel.voyagecotenord.data.Leg).\n"
                  + " Expected:\n" + _infoLeg + "\n"
                  + " Found:\n" + _existingLeg);
        }
        final HashMap<String, TableInfo.Column> _columnsCharger = new HashMap<String, TableInfo.Column>(5);
        // legId is the whole primary key, which matches the one-charger-per-leg rule in the CREATE
        // statement.
        _columnsCharger.put("legId", new TableInfo.Column("legId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharger.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharger.put("powerKw", new TableInfo.Column("powerKw", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharger.put("forcedTargetSoc", new TableInfo.Column("forcedTargetSoc", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharger.put("mandatory", new TableInfo.Column("mandatory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCharger = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCharger = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCharger = new TableInfo("charger", _columnsCharger, _foreignKeysCharger, _indicesCharger);
        final TableInfo _existingCharger = TableInfo.read(db, "charger");
        if (!_infoCharger.equals(_existingCharger)) {
          return new RoomOpenHelper.ValidationResult(false, "charger(ca.dratavel.voyagecotenord.data.Charger).\n"
                  + " Expected:\n" + _infoCharger + "\n"
                  + " Found:\n" + _existingCharger);
        }
        final HashMap<String, TableInfo.Column> _columnsDayEntry = new HashMap<String, TableInfo.Column>(8);
        _columnsDayEntry.put("dayNumber", new TableInfo.Column("dayNumber", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntry.put("actualStartSoc", new TableInfo.Column("actualStartSoc", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntry.put("actualArrivalSoc", new TableInfo.Column("actualArrivalSoc", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntry.put("plugTime", new TableInfo.Column("plugTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntry.put("unplugTime", new TableInfo.Column("unplugTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntry.put("genHours", new TableInfo.Column("genHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bankTransfer is the only NOT NULL column besides the key, so a new day_entry must always
        // carry a value for it.
        _columnsDayEntry.put("bankTransfer", new TableInfo.Column("bankTransfer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntry.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDayEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDayEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDayEntry = new TableInfo("day_entry", _columnsDayEntry, _foreignKeysDayEntry, _indicesDayEntry);
        final TableInfo _existingDayEntry = TableInfo.read(db, "day_entry");
        if (!_infoDayEntry.equals(_existingDayEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "day_entry(ca.dratavel.voyagecotenord.data.DayEntry).\n"
                  + " Expected:\n" + _infoDayEntry + "\n"
                  + " Found:\n" + _existingDayEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsLegOptionState = new HashMap<String, TableInfo.Column>(2);
        _columnsLegOptionState.put("legId", new TableInfo.Column("legId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegOptionState.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLegOptionState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLegOptionState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLegOptionState = new TableInfo("leg_option_state", _columnsLegOptionState, _foreignKeysLegOptionState, _indicesLegOptionState);
        final TableInfo _existingLegOptionState = TableInfo.read(db, "leg_option_state");
        if (!_infoLegOptionState.equals(_existingLegOptionState)) {
          return new RoomOpenHelper.ValidationResult(false, "leg_option_state(ca.dratavel.voyagecotenord.data.LegOptionState).\n"
                  + " Expected:\n" + _infoLegOptionState + "\n"
                  + " Found:\n" + _existingLegOptionState);
        }
        final HashMap<String, TableInfo.Column> _columnsParam = new HashMap<String, TableInfo.Column>(2);
        // Parameters are a text-keyed map of REAL values; each key appears once.
        _columnsParam.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParam.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParam = new TableInfo("param", _columnsParam, _foreignKeysParam, _indicesParam);
        final TableInfo _existingParam = TableInfo.read(db, "param");
        if (!_infoParam.equals(_existingParam)) {
          return new RoomOpenHelper.ValidationResult(false, "param(ca.dratavel.voyagecotenord.data.Param).\n"
                  + " Expected:\n" + _infoParam + "\n"
                  + " Found:\n" + _existingParam);
        }
        final HashMap<String, TableInfo.Column> _columnsCurvePoint = new HashMap<String, TableInfo.Column>(2);
        // soc is an INTEGER key, so a fractional SOC cannot have its own curve point.
        _columnsCurvePoint.put("soc", new TableInfo.Column("soc", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurvePoint.put("kw", new TableInfo.Column("kw", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurvePoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurvePoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurvePoint = new TableInfo("curve_point", _columnsCurvePoint, _foreignKeysCurvePoint, _indicesCurvePoint);
        final TableInfo _existingCurvePoint = TableInfo.read(db, "curve_point");
        if (!_infoCurvePoint.equals(_existingCurvePoint)) {
          return new RoomOpenHelper.ValidationResult(false, "curve_point(ca.dratavel.voyagecotenord.data.CurvePointEntity).\n"
                  + " Expected:\n" + _infoCurvePoint + "\n"
                  + " Found:\n" + _existingCurvePoint);
        }
        // Reached only after all seven tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fd9fcbbbf63a1e4fa12d4c71e21e9e60", "578d455aa41802ba29fd4d15d4db293a");
    // The database file name comes from the configuration. With a null name the helper works in
    // memory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite helper implementation opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are told about writes only to the tables listed here. A new table must be added to
    // this list as well as to createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trip_day","leg","charger","day_entry","leg_option_state","param","curve_point");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the database builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction, so if any DELETE throws, endTransaction rolls
      // back and no table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `trip_day`");
      _db.execSQL("DELETE FROM `leg`");
      _db.execSQL("DELETE FROM `charger`");
      _db.execSQL("DELETE FROM `day_entry`");
      _db.execSQL("DELETE FROM `leg_option_state`");
      _db.execSQL("DELETE FROM `param`");
      _db.execSQL("DELETE FROM `curve_point`");
      // Without this mark, endTransaction in the finally block would roll back instead of
      // committing.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint moves write-ahead log pages into the main file before VACUUM. The
      // returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // compaction is skipped and only the deletes take effect.
      if (!_db.inTransaction()) {
        // Rebuilds the file to give back the pages freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The only DAO is TripDao, and its converter classes come from TripDao_Impl.
    _typeConvertersMap.put(TripDao.class, TripDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty because no auto-migration specs exist.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, which matches schema version 1 with no auto-migrations.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public TripDao tripDao() {
    // Fast path: once the DAO exists it is returned without locking.
    if (_tripDao != null) {
      return _tripDao;
    } else {
      synchronized(this) {
        // The second check under the lock lets only the first of two racing threads build a
        // TripDao_Impl; the other thread returns that instance.
        if(_tripDao == null) {
          _tripDao = new TripDao_Impl(this);
        }
        return _tripDao;
      }
    }
  }
}
