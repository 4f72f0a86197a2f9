/*
 * Stores, looks up and removes prekey rows in the `prekeys` table of the Room database passed to
 * the constructor. The constructor prepares an insert adapter, a delete-by-`_id` adapter and a
 * reusable delete-by-`prekey_id` statement, which the public methods share. Each blocking method
 * runs its one SQL operation inside its own transaction on that database, after checking it is not
 * being called from inside a coroutine-based Room transaction. `insertSuspend` does the same
 * insert through Room's coroutine executor instead. `getPreKey` turns the first matching cursor
 * row back into a `PreKeyRow` and then copies the table's `_id` onto it.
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

import app.data.crypto.entity.PreKeyRow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PreKeyDaoImpl implements PreKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PreKeyRow> __insertionAdapterOfPreKeyRow;

  private final EntityDeletionOrUpdateAdapter<PreKeyRow> __deletionAdapterOfPreKeyRow;

  private final SharedSQLiteStatement __preparedStmtOfDeletePreKey;

  public PreKeyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreKeyRow = new EntityInsertionAdapter<PreKeyRow>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into SQL NULL, so a row object whose id is still 0 is
        // written without an explicit `_id`. For example, id 0 with preKeyId 7 inserts (NULL, 7,
        // record), while id 5 inserts (5, 7, record). Because of OR REPLACE, any existing row that
        // conflicts on a uniqueness constraint is replaced.
        return "INSERT OR REPLACE INTO `prekeys` (`_id`,`prekey_id`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, PreKeyRow value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPreKeyId());
        // A null record array is stored as SQL NULL rather than causing `bindBlob` to fail.
        if (value.getRecord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getRecord());
        }
      }
    };
    this.__deletionAdapterOfPreKeyRow = new EntityDeletionOrUpdateAdapter<PreKeyRow>(__db) {
      @Override
      public String createQuery() {
        // Only `_id` is matched, so a row object must carry the id read back from the table, as
        // `getPreKey` sets it, for the delete to find anything.
        return "DELETE FROM `prekeys` WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, PreKeyRow value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter is constructed but not retained.
    new EntityDeletionOrUpdateAdapter<PreKeyRow>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `prekeys` SET `_id` = ?,`prekey_id` = ?,`record` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, PreKeyRow value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPreKeyId());
        if (value.getRecord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getRecord());
        }
        stmt.bindLong(4, value.getId());
      }
    };
    // The statement is compiled once and handed out by `acquire`. Every `acquire` must be paired
    // with a `release`, or later calls cannot reuse it.
    this.__preparedStmtOfDeletePreKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM prekeys WHERE prekey_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PreKeyRow... preKeys) {
    // Room throws here if the current thread is inside a coroutine-based transaction, so this
    // blocking transaction is never nested in one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction. If any insert throws before
      // `setTransactionSuccessful`, `endTransaction` rolls back the whole batch.
      __insertionAdapterOfPreKeyRow.insert(preKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PreKeyRow... preKeys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handleMultiple` runs the delete once per row object. The count of rows removed is not
      // returned to the caller.
      __deletionAdapterOfPreKeyRow.handleMultiple(preKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePreKey(final int preKeyId) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts. The statement is given back in the
    // `finally` block even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeletePreKey.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, preKeyId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePreKey.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<? extends PreKeyRow> preKeys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPreKeyRow.insert(preKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertSuspend(final PreKeyRow[] preKeys, Continuation<? super Unit> continuation) {
    // The `true` flag makes Room run the callable on its transaction executor. The suspended
    // caller resumes with `Unit` once the insert has been committed or rolled back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPreKeyRow.insert(preKeys);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public PreKeyRow getPreKey(final int preKeyId) {
    final String _sql = "SELECT * FROM prekeys WHERE prekey_id = ?";
    // The query object comes from Room's pool with room for one argument, and it must be released
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, preKeyId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfPreKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "prekey_id");
        final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "record");
        final PreKeyRow _result;
        // Only the first matching row is used, and `null` is returned when there is none.
        if(_cursor.moveToFirst()) {
          final PreKeyRow _tmpPreKeyRow;
          final int _tmpPreKeyId;
          _tmpPreKeyId = _cursor.getInt(_cursorIndexOfPreKeyId);
          final byte[] _tmpRecord;
          _tmpRecord = _cursor.getBlob(_cursorIndexOfRecord);
          _tmpPreKeyRow = new PreKeyRow(_tmpPreKeyId,_tmpRecord);
          // The constructor takes only the prekey id and record, so the table's `_id` is set
          // afterwards to let `delete` match this object later.
          _tmpPreKeyRow.setId(_cursor.getInt(_cursorIndexOfId));
          _result = _tmpPreKeyRow;
        } else {
          _result = null;
        }
        // The read is marked successful so that `endTransaction` ends the transaction normally
        // instead of rolling it back.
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
