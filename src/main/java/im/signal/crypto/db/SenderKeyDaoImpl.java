/*
 * Keeps sender key records in the `sender_keys` table, identified by the pair of a group id and a
 * sender id rather than by a numeric row id. The constructor prepares an insert adapter and a
 * delete adapter, both keyed on that pair. Every blocking write and read runs inside its own
 * transaction on the shared Room database. `insertSuspend` sends the same insert through Room's
 * coroutine executor. `getSenderKey` binds both ids and rebuilds one `SenderKeyRecord` from the
 * first matching row, or returns `null` when there is none.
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

import app.data.crypto.entity.SenderKeyRecord;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SenderKeyDaoImpl implements SenderKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SenderKeyRecord> __insertionAdapterOfSenderKeyRecord;

  private final EntityDeletionOrUpdateAdapter<SenderKeyRecord> __deletionAdapterOfSenderKeyRecord;

  public SenderKeyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSenderKeyRecord = new EntityInsertionAdapter<SenderKeyRecord>(__db) {
      @Override
      public String createQuery() {
        // All three columns come from the entity, and no id is generated. With OR REPLACE, writing
        // a group/sender pair that conflicts with a uniqueness constraint replaces the stored
        // record.
        return "INSERT OR REPLACE INTO `sender_keys` (`group_id`,`sender_id`,`record`) VALUES (?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SenderKeyRecord value) {
        // Each nullable field is bound as SQL NULL when absent. This keeps the three parameter
        // positions filled in order.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderId());
        }
        if (value.getRecord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getRecord());
        }
      }
    };
    this.__deletionAdapterOfSenderKeyRecord = new EntityDeletionOrUpdateAdapter<SenderKeyRecord>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on both ids. A row object with a null group or sender id binds NULL,
        // and `= NULL` is never true in SQL, so such an object deletes nothing.
        return "DELETE FROM `sender_keys` WHERE `group_id` = ? AND `sender_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SenderKeyRecord value) {
        // Binding follows the WHERE clause order: the group id is parameter 1 and the sender id is
        // parameter 2.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderId());
        }
      }
    };
    // The update adapter is constructed but not retained.
    new EntityDeletionOrUpdateAdapter<SenderKeyRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `sender_keys` SET `group_id` = ?,`sender_id` = ?,`record` = ? WHERE `group_id` = ? AND `sender_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SenderKeyRecord value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderId());
        }
        if (value.getRecord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getRecord());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSenderId());
        }
      }
    };
    // The delete statement is constructed but not retained.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sender_keys WHERE group_id = ? AND sender_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SenderKeyRecord... senderKeys) {
    // Room throws here if the current thread is inside a coroutine-based transaction, so this
    // blocking call does not run within one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole varargs array is written in one transaction. A failure on any record before
      // `setTransactionSuccessful` rolls back all of them.
      __insertionAdapterOfSenderKeyRecord.insert(senderKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SenderKeyRecord... senderKeys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The delete runs once per record, inside the same transaction, so a failure part way
      // through undoes the earlier deletes.
      __deletionAdapterOfSenderKeyRecord.handleMultiple(senderKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends SenderKeyRecord> senderKeys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This is the same insert as the varargs form, taking its rows from a `List` instead.
      __insertionAdapterOfSenderKeyRecord.insert(senderKeys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertSuspend(final SenderKeyRecord[] senderKeys, Continuation<? super Unit> continuation) {
    // Passing `true` makes Room run the callable on its transaction executor. The suspended caller
    // resumes with `Unit` after commit or rollback.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSenderKeyRecord.insert(senderKeys);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public SenderKeyRecord getSenderKey(final String groupId, final String senderId) {
    final String _sql = "SELECT * FROM sender_keys WHERE group_id = ? AND sender_id = ?";
    // The pooled query object is sized for two arguments, and it is released in the `finally`
    // block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null group id is bound as NULL. Since `group_id = NULL` never matches, the method then
    // returns `null`. The same holds for a null sender id.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
        final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "record");
        final SenderKeyRecord _result;
        // At most one record is built. Any further matching rows are ignored, and an empty cursor
        // yields `null`.
        if (_cursor.moveToFirst()) {
          final SenderKeyRecord _tmpSenderKeyRecord;
          final String _tmpGroupId;
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          final String _tmpSenderId;
          _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
          final byte[] _tmpRecord;
          _tmpRecord = _cursor.getBlob(_cursorIndexOfRecord);
          // The constructor receives all three stored columns, so no id has to be set afterwards
          // as it is for the other row types.
          _tmpSenderKeyRecord = new SenderKeyRecord(_tmpGroupId,_tmpSenderId,_tmpRecord);
          _result = _tmpSenderKeyRecord;
        } else {
          _result = null;
        }
        // The read transaction is marked successful so that `endTransaction` ends it normally
        // rather than by rollback.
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
