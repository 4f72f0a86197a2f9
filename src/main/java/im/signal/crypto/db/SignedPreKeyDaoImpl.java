/*
 * Holds signed prekey rows in the `signed_prekeys` table. Each row has a row id `_id`, a
 * `prekey_id`, a record blob and a timestamp. The constructor prepares an insert adapter, a delete
 * adapter keyed on `_id` and a reusable delete statement keyed on `prekey_id`. Each blocking
 * method wraps its one SQL operation in its own transaction after checking it is not inside a
 * coroutine-based Room transaction, and `insertSuspend` sends inserts through Room's coroutine
 * executor. Reads return either the first row for one `prekey_id` or every row in the table, each
 * with its `_id` copied back onto the built object.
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

import app.data.crypto.entity.SignedPreKeyRow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SignedPreKeyDaoImpl implements SignedPreKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SignedPreKeyRow> __insertionAdapterOfSignedPreKeyRow;

  private final EntityDeletionOrUpdateAdapter<SignedPreKeyRow> __deletionAdapterOfSignedPreKeyRow;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSignedPreKey;

  public SignedPreKeyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignedPreKeyRow = new EntityInsertionAdapter<SignedPreKeyRow>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through `nullif`, so a new row object is written without an
        // explicit `_id`. For example, id 0 with prekey id 4 inserts (NULL, 4, record, timestamp),
        // and a nonzero id writes that `_id`, replacing any row it conflicts with.
        return "INSERT OR REPLACE INTO `signed_prekeys` (`_id`,`prekey_id`,`record`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SignedPreKeyRow value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPreKeyId());
        // A null record is stored as SQL NULL, while the prekey id and timestamp are primitives
        // and are always bound as numbers.
        if (value.getRecord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getRecord());
        }
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    this.__deletionAdapterOfSignedPreKeyRow = new EntityDeletionOrUpdateAdapter<SignedPreKeyRow>(__db) {
      @Override
      public String createQuery() {
        // This adapter removes rows by `_id`, while `deleteSignedPreKey` removes them by
        // `prekey_id` through the shared statement below.
        return "DELETE FROM `signed_prekeys` WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SignedPreKeyRow value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter is constructed but not retained.
    new EntityDeletionOrUpdateAdapter<SignedPreKeyRow>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `signed_prekeys` SET `_id` = ?,`prekey_id` = ?,`record` = ?,`timestamp` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SignedPreKeyRow value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPreKeyId());
        if (value.getRecord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getRecord());
        }
        stmt.bindLong(4, value.getTimestamp());
        stmt.bindLong(5, value.getId());
      }
    };
    // The statement is compiled once and reused by every `deleteSignedPreKey` call. Each `acquire`
    // must be matched by a `release`.
    this.__preparedStmtOfDeleteSignedPreKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM signed_prekeys WHERE prekey_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SignedPreKeyRow... preKeys) {
    // Room throws here if the calling thread is inside a coroutine-based transaction, so this
    // blocking transaction never nests in one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are inserted under one transaction, and a failure before
      // `setTransactionSuccessful` makes `endTransaction` roll back the whole batch.
      __insertionAdapterOfSignedPreKeyRow.insert(preKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SignedPreKeyRow... preKeys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each row object is deleted by its `_id`. The number removed is not reported.
      __deletionAdapterOfSignedPreKeyRow.handleMultiple(preKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSignedPreKey(final int preKeyId) {
    __db.assertNotSuspendingTransaction();
    // The prekey id is bound before the transaction begins. The statement is released in the
    // `finally` block even if the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSignedPreKey.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, preKeyId);
    __db.beginTransaction();
    try {
      // Every row with this `prekey_id` is removed, not only the first. If none match, nothing
      // happens.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSignedPreKey.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<? extends SignedPreKeyRow> preKeys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This is the list form of `insert`, using the same adapter and the same single transaction.
      __insertionAdapterOfSignedPreKeyRow.insert(preKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertSuspend(final SignedPreKeyRow[] preKeys, Continuation<? super Unit> continuation) {
    // The `true` flag runs the callable on Room's transaction executor, and the caller resumes
    // with `Unit` after commit or rollback.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSignedPreKeyRow.insert(preKeys);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public SignedPreKeyRow getSignedPreKey(final int preKeyId) {
    final String _sql = "SELECT * FROM signed_prekeys WHERE prekey_id = ?";
    // The pooled query object takes one argument and is released in the `finally` block once the
    // cursor has been closed.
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
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final SignedPreKeyRow _result;
        // Only the first row with this prekey id is returned, and `null` is returned when there is
        // none.
        if (_cursor.moveToFirst()) {
          final SignedPreKeyRow _tmpSignedPreKeyRow;
          final int _tmpPreKeyId;
          _tmpPreKeyId = _cursor.getInt(_cursorIndexOfPreKeyId);
          final byte[] _tmpRecord;
          _tmpRecord = _cursor.getBlob(_cursorIndexOfRecord);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          _tmpSignedPreKeyRow = new SignedPreKeyRow(_tmpPreKeyId,_tmpRecord,_tmpTimestamp);
          // The constructor does not take `_id`, so it is set here to let a later `delete` find
          // this row.
          _tmpSignedPreKeyRow.setId(_cursor.getInt(_cursorIndexOfId));
          _result = _tmpSignedPreKeyRow;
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

  @Override
  public List<SignedPreKeyRow> getSignedPreKeys() {
    // No arguments are bound, and every row in the table is read in one pass.
    final String _sql = "SELECT * FROM signed_prekeys";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfPreKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "prekey_id");
        final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "record");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        // The list is sized from the row count, and it is empty rather than `null` when the table
        // has no rows.
        final List<SignedPreKeyRow> _result = new ArrayList<SignedPreKeyRow>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final SignedPreKeyRow _item;
          final int _tmpPreKeyId;
          _tmpPreKeyId = _cursor.getInt(_cursorIndexOfPreKeyId);
          final byte[] _tmpRecord;
          _tmpRecord = _cursor.getBlob(_cursorIndexOfRecord);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          _item = new SignedPreKeyRow(_tmpPreKeyId,_tmpRecord,_tmpTimestamp);
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _result.add(_item);
        }
        // The read transaction is marked successful so that `endTransaction` closes it normally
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
