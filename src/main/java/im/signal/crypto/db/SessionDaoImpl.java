/*
 * Persists per-device session records in the `sessions` table. Each row holds an address, a device
 * number, a record blob and a timestamp, under a row id `_id`. The constructor prepares an insert
 * adapter and a delete-by-`_id` adapter that the write methods share. Reads can fetch the one row
 * for an address and device, every row for an address, or just the device numbers for an address
 * other than device 1. Every blocking call runs inside its own transaction and first checks it is
 * not inside a coroutine-based Room transaction. `insertSuspend` routes the insert through Room's
 * coroutine executor.
 */
package im.signal.crypto.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.data.crypto.entity.SessionRecord;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SessionDaoImpl implements SessionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SessionRecord> __insertionAdapterOfSessionRecord;

  private final EntityDeletionOrUpdateAdapter<SessionRecord> __deletionAdapterOfSessionRecord;

  public SessionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionRecord = new EntityInsertionAdapter<SessionRecord>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` stores an id of 0 as NULL, so a new row object is written without an
        // explicit `_id`. For example, id 0 for device 2 inserts (NULL, address, 2, record,
        // timestamp), while a nonzero id writes that exact `_id` and, through OR REPLACE, replaces
        // any row it conflicts with.
        return "INSERT OR REPLACE INTO `sessions` (`_id`,`address`,`device`,`record`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SessionRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        // The device and timestamp are primitives and are bound directly. Only the address and
        // record can be NULL.
        stmt.bindLong(3, value.getDevice());
        if (value.getRecord() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getRecord());
        }
        stmt.bindLong(5, value.getTimestamp());
      }
    };
    this.__deletionAdapterOfSessionRecord = new EntityDeletionOrUpdateAdapter<SessionRecord>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches `_id` alone. A session object must carry the id set by `getSession` or
        // `getSessions` to remove its row.
        return "DELETE FROM `sessions` WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SessionRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter is constructed but not retained.
    new EntityDeletionOrUpdateAdapter<SessionRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `sessions` SET `_id` = ?,`address` = ?,`device` = ?,`record` = ?,`timestamp` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SessionRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        stmt.bindLong(3, value.getDevice());
        if (value.getRecord() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getRecord());
        }
        stmt.bindLong(5, value.getTimestamp());
        stmt.bindLong(6, value.getId());
      }
    };
    // The delete statement is constructed but not retained.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sessions WHERE address = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SessionRecord... session) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every record in the array is inserted within one transaction, so a throw part way through
      // rolls back the rows already written.
      __insertionAdapterOfSessionRecord.insert(session);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SessionRecord... session) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handleMultiple` deletes each record by its `_id`. The number of rows removed is
      // discarded.
      __deletionAdapterOfSessionRecord.handleMultiple(session);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends SessionRecord> sessions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This list-based insert goes through the same adapter and has the same all-or-nothing
      // transaction as `insert`.
      __insertionAdapterOfSessionRecord.insert(sessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertSuspend(final SessionRecord[] session, Continuation<? super Unit> continuation) {
    // With `true`, Room runs the callable on its transaction executor, and the caller resumes with
    // `Unit` after the transaction ends.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSessionRecord.insert(session);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public List<Integer> getSubDevices(final String address) {
    // Device 1 is left out by the query. For example, rows for one address with devices 1, 2 and 3
    // return [2, 3]. With no ORDER BY, the order is whatever the cursor yields.
    final String _sql = "SELECT device from sessions WHERE address = ? AND device != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null address binds NULL, and `address = NULL` never matches, so the result is then an
    // empty list.
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The list is sized from the cursor's row count. Column 0 is the only selected column,
        // `device`.
        final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Integer _item;
          // A NULL device is added as a `null` element rather than being read as 0 by `getInt`.
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getInt(0);
          }
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SessionRecord> getSessions(final String address) {
    // Unlike `getSubDevices`, this returns every device's row for the address, including device 1,
    // and an empty list when there are none.
    final String _sql = "SELECT * FROM sessions WHERE address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
        final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "record");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        // Each cursor row becomes a new `SessionRecord`. Its table `_id` is set after
        // construction, because the constructor does not take it.
        final List<SessionRecord> _result = new ArrayList<SessionRecord>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final SessionRecord _item;
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          final int _tmpDevice;
          _tmpDevice = _cursor.getInt(_cursorIndexOfDevice);
          final byte[] _tmpRecord;
          _tmpRecord = _cursor.getBlob(_cursorIndexOfRecord);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          _item = new SessionRecord(_tmpAddress,_tmpDevice,_tmpRecord,_tmpTimestamp);
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _result.add(_item);
        }
        // The read transaction is marked successful so that `endTransaction` ends it without a
        // rollback.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SessionRecord getSession(final String session, final int device) {
    // The address and device together select one session. The first parameter is named `session`
    // but is bound as the address.
    final String _sql = "SELECT * FROM sessions WHERE address = ? AND device = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (session == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, session);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, device);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
        final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "record");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final SessionRecord _result;
        // Only the first matching row is mapped, and `null` is returned when the address and
        // device pair is absent.
        if (_cursor.moveToFirst()) {
          final SessionRecord _tmpSessionRecord;
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          final int _tmpDevice;
          _tmpDevice = _cursor.getInt(_cursorIndexOfDevice);
          final byte[] _tmpRecord;
          _tmpRecord = _cursor.getBlob(_cursorIndexOfRecord);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          _tmpSessionRecord = new SessionRecord(_tmpAddress,_tmpDevice,_tmpRecord,_tmpTimestamp);
          // Setting `_id` here lets a later `delete` or re-insert of this object target the same
          // table row.
          _tmpSessionRecord.setId(_cursor.getInt(_cursorIndexOfId));
          _result = _tmpSessionRecord;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
