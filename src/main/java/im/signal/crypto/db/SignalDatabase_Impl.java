/*
 * Builds and opens the SQLite database behind the DAOs: it declares six tables with their unique
 * indexes, checks an existing file against that schema on open, and hands out one instance of each
 * DAO. createOpenHelper wires a RoomOpenHelper delegate into the open-helper factory from the
 * configuration. The delegate creates the tables on first open, drops them on destructive
 * migration, records the open database and starts invalidation tracking. It also validates each
 * table's columns and indexes. The DDL in createAllTables, the expectations in onValidateSchema
 * and the table list in createInvalidationTracker describe one schema and must change together.
 */
package im.signal.crypto.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SignalDatabase_Impl extends SignalDatabase {
  /**
   * DAO fields are volatile so that the unlocked null check in each getter sees a fully built
   * instance once another thread has assigned it.
   */
  private volatile IdentityDao _identityDao;

  private volatile PreKeyDao _preKeyDao;

  private volatile SessionDao _sessionDao;

  private volatile SignedPreKeyDao _signedPreKeyDao;

  private volatile SenderKeyDao _senderKeyDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version Room compares with the file's version to decide between creating,
    // migrating or opening as is.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // The composite key order (group_id, sender_id) must match key positions 1 and 2 in
        // onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sender_keys` (`group_id` TEXT NOT NULL, `sender_id` TEXT NOT NULL, `record` BLOB NOT NULL, PRIMARY KEY(`group_id`, `sender_id`))");
        // The unique index on address is what lets the identity DAO's INSERT OR REPLACE overwrite
        // an existing identity instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `identities` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT NOT NULL, `registration_id` INTEGER, `public_key` BLOB NOT NULL, `private_key` BLOB, `next_prekey_id` INTEGER, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_identities_address` ON `identities` (`address`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `prekeys` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prekey_id` INTEGER NOT NULL, `record` BLOB NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_prekeys_prekey_id` ON `prekeys` (`prekey_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `signed_prekeys` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prekey_id` INTEGER NOT NULL, `record` BLOB NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_signed_prekeys_prekey_id` ON `signed_prekeys` (`prekey_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT NOT NULL, `device` INTEGER NOT NULL, `record` BLOB NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Sessions are unique per address and device pair, not per address.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sessions_address_device` ON `sessions` (`address`, `device`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ratchet_sender_keys` (`group_id` TEXT NOT NULL, `sender_id` TEXT NOT NULL, `status` TEXT NOT NULL, `message_id` TEXT, `created_at` TEXT NOT NULL, PRIMARY KEY(`group_id`, `sender_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash, the same string passed to RoomOpenHelper below. Room
        // compares the stored value on later opens to catch a schema that changed without a
        // version change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fc0de28023184ca8fa8f5ff934444bdc')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // None of the tables declare foreign keys, so drop order does not matter. Registered
        // callbacks are told about the destructive migration after all drops.
        db.execSQL("DROP TABLE IF EXISTS `sender_keys`");
        db.execSQL("DROP TABLE IF EXISTS `identities`");
        db.execSQL("DROP TABLE IF EXISTS `prekeys`");
        db.execSQL("DROP TABLE IF EXISTS `signed_prekeys`");
        db.execSQL("DROP TABLE IF EXISTS `sessions`");
        db.execSQL("DROP TABLE IF EXISTS `ratchet_sender_keys`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // mDatabase is set and invalidation tracking initialised before user callbacks run, so a
        // callback that queries already has tracking in place.
        mDatabase = db;
        SignalDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers after a migration; none of the tables here are FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Tables are checked in turn. The first mismatch ends validation with a message holding
        // the expected and found descriptions, which makes the open fail.
        final HashMap<String, TableInfo.Column> _columnsSenderKeys = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type, not-null flag, primary-key position (0 for none),
        // default value and a source flag. group_id and sender_id hold positions 1 and 2 of the
        // composite key.
        _columnsSenderKeys.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, 1));
        _columnsSenderKeys.put("sender_id", new TableInfo.Column("sender_id", "TEXT", true, 2, null, 1));
        _columnsSenderKeys.put("record", new TableInfo.Column("record", "BLOB", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSenderKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSenderKeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSenderKeys = new TableInfo("sender_keys", _columnsSenderKeys, _foreignKeysSenderKeys, _indicesSenderKeys);
        final TableInfo _existingSenderKeys = TableInfo.read(db, "sender_keys");
        // TableInfo.equals compares columns, foreign keys and indexes, so an extra column or a
        // missing index in the file fails validation.
        if (! _infoSenderKeys.equals(_existingSenderKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "sender_keys(im.signal.crypto.vo.SenderKey).\n"
                  + " Expected:\n" + _infoSenderKeys + "\n"
                  + " Found:\n" + _existingSenderKeys);
        }
        final HashMap<String, TableInfo.Column> _columnsIdentities = new HashMap<String, TableInfo.Column>(7);
        _columnsIdentities.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsIdentities.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        // registration_id, private_key and next_prekey_id are the nullable columns, matching the
        // DDL and the null checks in the identity DAO.
        _columnsIdentities.put("registration_id", new TableInfo.Column("registration_id", "INTEGER", false, 0, null, 1));
        _columnsIdentities.put("public_key", new TableInfo.Column("public_key", "BLOB", true, 0, null, 1));
        _columnsIdentities.put("private_key", new TableInfo.Column("private_key", "BLOB", false, 0, null, 1));
        _columnsIdentities.put("next_prekey_id", new TableInfo.Column("next_prekey_id", "INTEGER", false, 0, null, 1));
        _columnsIdentities.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdentities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdentities = new HashSet<TableInfo.Index>(1);
        // The index is expected to be unique on address, matching the CREATE UNIQUE INDEX
        // statement, so a non-unique index in the file fails this check.
        _indicesIdentities.add(new TableInfo.Index("index_identities_address", true, Arrays.asList("address")));
        final TableInfo _infoIdentities = new TableInfo("identities", _columnsIdentities, _foreignKeysIdentities, _indicesIdentities);
        final TableInfo _existingIdentities = TableInfo.read(db, "identities");
        if (! _infoIdentities.equals(_existingIdentities)) {
          return new RoomOpenHelper.ValidationResult(false, "identities(im.signal.crypto.vo.Identity).\n"
                  + " Expected:\n" + _infoIdentities + "\n"
                  + " Found:\n" + _existingIdentities);
        }
        final HashMap<String, TableInfo.Column> _columnsPrekeys = new HashMap<String, TableInfo.Column>(3);
        _columnsPrekeys.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsPrekeys.put("prekey_id", new TableInfo.Column("prekey_id", "INTEGER", true, 0, null, 1));
        _columnsPrekeys.put("record", new TableInfo.Column("record", "BLOB", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrekeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrekeys = new HashSet<TableInfo.Index>(1);
        _indicesPrekeys.add(new TableInfo.Index("index_prekeys_prekey_id", true, Arrays.asList("prekey_id")));
        final TableInfo _infoPrekeys = new TableInfo("prekeys", _columnsPrekeys, _foreignKeysPrekeys, _indicesPrekeys);
        final TableInfo _existingPrekeys = TableInfo.read(db, "prekeys");
        if (! _infoPrekeys.equals(_existingPrekeys)) {
          return new RoomOpenHelper.ValidationResult(false, "prekeys(im.signal.crypto.vo.PreKey).\n"
                  + " Expected:\n" + _infoPrekeys + "\n"
                  + " Found:\n" + _existingPrekeys);
        }
        final HashMap<String, TableInfo.Column> _columnsSignedPrekeys = new HashMap<String, TableInfo.Column>(4);
        _columnsSignedPrekeys.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsSignedPrekeys.put("prekey_id", new TableInfo.Column("prekey_id", "INTEGER", true, 0, null, 1));
        _columnsSignedPrekeys.put("record", new TableInfo.Column("record", "BLOB", true, 0, null, 1));
        _columnsSignedPrekeys.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignedPrekeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignedPrekeys = new HashSet<TableInfo.Index>(1);
        _indicesSignedPrekeys.add(new TableInfo.Index("index_signed_prekeys_prekey_id", true, Arrays.asList("prekey_id")));
        final TableInfo _infoSignedPrekeys = new TableInfo("signed_prekeys", _columnsSignedPrekeys, _foreignKeysSignedPrekeys, _indicesSignedPrekeys);
        final TableInfo _existingSignedPrekeys = TableInfo.read(db, "signed_prekeys");
        if (! _infoSignedPrekeys.equals(_existingSignedPrekeys)) {
          return new RoomOpenHelper.ValidationResult(false, "signed_prekeys(im.signal.crypto.vo.SignedPreKey).\n"
                  + " Expected:\n" + _infoSignedPrekeys + "\n"
                  + " Found:\n" + _existingSignedPrekeys);
        }
        final HashMap<String, TableInfo.Column> _columnsSessions = new HashMap<String, TableInfo.Column>(5);
        _columnsSessions.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsSessions.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        _columnsSessions.put("device", new TableInfo.Column("device", "INTEGER", true, 0, null, 1));
        _columnsSessions.put("record", new TableInfo.Column("record", "BLOB", true, 0, null, 1));
        _columnsSessions.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessions = new HashSet<TableInfo.Index>(1);
        // Column order (address, device) is part of the index comparison.
        _indicesSessions.add(new TableInfo.Index("index_sessions_address_device", true, Arrays.asList("address", "device")));
        final TableInfo _infoSessions = new TableInfo("sessions", _columnsSessions, _foreignKeysSessions, _indicesSessions);
        final TableInfo _existingSessions = TableInfo.read(db, "sessions");
        if (! _infoSessions.equals(_existingSessions)) {
          return new RoomOpenHelper.ValidationResult(false, "sessions(im.signal.crypto.vo.Session).\n"
                  + " Expected:\n" + _infoSessions + "\n"
                  + " Found:\n" + _existingSessions);
        }
        final HashMap<String, TableInfo.Column> _columnsRatchetSenderKeys = new HashMap<String, TableInfo.Column>(5);
        _columnsRatchetSenderKeys.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, 1));
        _columnsRatchetSenderKeys.put("sender_id", new TableInfo.Column("sender_id", "TEXT", true, 2, null, 1));
        _columnsRatchetSenderKeys.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsRatchetSenderKeys.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, 1));
        _columnsRatchetSenderKeys.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRatchetSenderKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRatchetSenderKeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRatchetSenderKeys = new TableInfo("ratchet_sender_keys", _columnsRatchetSenderKeys, _foreignKeysRatchetSenderKeys, _indicesRatchetSenderKeys);
        final TableInfo _existingRatchetSenderKeys = TableInfo.read(db, "ratchet_sender_keys");
        if (! _infoRatchetSenderKeys.equals(_existingRatchetSenderKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "ratchet_sender_keys(im.signal.crypto.vo.RatchetSenderKey).\n"
                  + " Expected:\n" + _infoRatchetSenderKeys + "\n"
                  + " Found:\n" + _existingRatchetSenderKeys);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fc0de28023184ca8fa8f5ff934444bdc", "f1386008cfc9cb299e2b77ce44f964f7");
    // The builder gives the configured file name and this callback to the factory held by the
    // configuration, so the configuration decides which open-helper implementation is used.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    builder.name(configuration.name);
    builder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _db = builder.build();
    return configuration.sqliteOpenHelperFactory.create(_db);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are tracked. The varargs list names every table observers can be
    // notified about, and a table left out would never trigger invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sender_keys","identities","prekeys","signed_prekeys","sessions","ratchet_sender_keys");
  }

  @Override
  public void clearAllTables() {
    // This is a blocking bulk delete, so calling it on the main thread throws.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sender_keys`");
      _db.execSQL("DELETE FROM `identities`");
      _db.execSQL("DELETE FROM `prekeys`");
      _db.execSQL("DELETE FROM `signed_prekeys`");
      _db.execSQL("DELETE FROM `sessions`");
      _db.execSQL("DELETE FROM `ratchet_sender_keys`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even after a failure: it forces a full WAL checkpoint,
      // then VACUUM shrinks the file. VACUUM cannot run inside a transaction, so it is skipped
      // while an outer transaction is still open, as when this is called from within another
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IdentityDao getIdentityDao() {
    // Double-checked lazy init: the unlocked read serves the common case, and the second check
    // under the lock ensures only one IdentityDao_Impl is built for this database even if two
    // threads arrive together.
    if (_identityDao != null) {
      return _identityDao;
    } else {
      synchronized(this) {
        if(_identityDao == null) {
          _identityDao = new IdentityDao_Impl(this);
        }
        return _identityDao;
      }
    }
  }

  @Override
  public PreKeyDao getPreKeyDao() {
    // Same lazy pattern as getIdentityDao, locking on this database object.
    if (_preKeyDao != null) {
      return _preKeyDao;
    } else {
      synchronized(this) {
        if(_preKeyDao == null) {
          _preKeyDao = new PreKeyDaoImpl(this);
        }
        return _preKeyDao;
      }
    }
  }

  @Override
  public SessionDao getSessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDaoImpl(this);
        }
        return _sessionDao;
      }
    }
  }

  @Override
  public SignedPreKeyDao getSignedPreKeyDao() {
    if (_signedPreKeyDao != null) {
      return _signedPreKeyDao;
    } else {
      synchronized(this) {
        if(_signedPreKeyDao == null) {
          _signedPreKeyDao = new SignedPreKeyDaoImpl(this);
        }
        return _signedPreKeyDao;
      }
    }
  }

  @Override
  public SenderKeyDao getSenderKeyDao() {
    // The lock is the database instance itself, shared by all five getters, so creating one DAO
    // briefly blocks the others.
    if (_senderKeyDao != null) {
      return _senderKeyDao;
    } else {
      synchronized(this) {
        if(_senderKeyDao == null) {
          _senderKeyDao = new SenderKeyDaoImpl(this);
        }
        return _senderKeyDao;
      }
    }
  }
}
