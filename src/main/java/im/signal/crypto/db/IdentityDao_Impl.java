/*
 * Stores and reads Identity rows in the identities table through the Room database handle passed
 * in. The constructor prepares reusable statement adapters once. Each public method then wraps one
 * batch insert, delete or query in its own transaction. A transaction commits only if
 * setTransactionSuccessful runs before endTransaction, so an exception rolls back the whole batch.
 * Writes use INSERT OR REPLACE, so saving an identity whose address already exists replaces that
 * row. Reads map one cursor row back into an Identity and restore its id after construction.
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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import im.signal.crypto.vo.Identity;

import java.util.List;
import java.util.concurrent.Callable;

public final class IdentityDao_Impl implements IdentityDao {
  /**
   * Shared database handle: every adapter is built on it, and every method opens its transactions
   * on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Identity> __insertionAdapterOfIdentity;

  private final EntityDeletionOrUpdateAdapter<Identity> __deletionAdapterOfIdentity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAddress;

  public IdentityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT picks a fresh _id for a new
    // identity, while a nonzero id writes that exact row. With OR REPLACE, a row that clashes on
    // _id or on the unique address index is deleted first. For example, saving address "a" with id
    // 0 when "a" already sits at _id 5 removes row 5 and inserts a row with a new id.
    this.__insertionAdapterOfIdentity = new EntityInsertionAdapter<Identity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `identities` (`_id`,`address`,`registration_id`,`public_key`,`private_key`,`next_prekey_id`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Identity entity) {
        // Parameter indexes follow the column order in createQuery, so moving a column there means
        // renumbering every bind below.
        statement.bindLong(1, entity.getId());
        // Nullable fields bind SQL NULL explicitly. Address and public_key are NOT NULL in the
        // schema, so a null there makes the insert fail and the surrounding transaction roll back.
        if (entity.getAddress() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAddress());
        }
        if (entity.getRegistrationId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getRegistrationId());
        }
        if (entity.getPublicKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, entity.getPublicKey());
        }
        if (entity.getPrivateKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, entity.getPrivateKey());
        }
        if (entity.getNextPrekeyId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getNextPrekeyId());
        }
        statement.bindLong(7, entity.getTimestamp());
      }
    };
    // Deletes match on _id alone, so an Identity must carry the id it was read with; one still at
    // 0 matches no stored row.
    this.__deletionAdapterOfIdentity = new EntityDeletionOrUpdateAdapter<Identity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `identities` WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Identity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // The update adapter is built but never kept or used.
    new EntityDeletionOrUpdateAdapter<Identity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `identities` SET `_id` = ?,`address` = ?,`registration_id` = ?,`public_key` = ?,`private_key` = ?,`next_prekey_id` = ?,`timestamp` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Identity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getAddress() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAddress());
        }
        if (entity.getRegistrationId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getRegistrationId());
        }
        if (entity.getPublicKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, entity.getPublicKey());
        }
        if (entity.getPrivateKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, entity.getPrivateKey());
        }
        if (entity.getNextPrekeyId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getNextPrekeyId());
        }
        statement.bindLong(7, entity.getTimestamp());
        statement.bindLong(8, entity.getId());
      }
    };
    // Statement for deleteByAddress, compiled once and reused. Each call must acquire it and
    // release it afterwards so later calls can take it again.
    this.__preparedStmtOfDeleteByAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM identities WHERE address = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends Identity> identities) {
    // Room throws here if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so either every identity is stored or, on a
      // failure, none are. An empty list commits with no change.
      __insertionAdapterOfIdentity.insert(identities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAddress(final String address) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts and released in the finally block, so
    // it goes back for reuse even when execution fails.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAddress.acquire();
    // A null address binds NULL, and address = NULL is never true in SQL, so nothing is deleted.
    if (address == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, address);
    }
    __db.beginTransaction();
    try {
      // The deleted-row count is ignored, so deleting an address that has no row is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAddress.release(_stmt);
    }
  }

  @Override
  public Identity findFirst() {
    // Looks up the identity stored under the reserved address '-1'.
    final String _sql = "SELECT * FROM identities WHERE address = '-1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read is wrapped in a transaction like the writes. Success is marked before returning so
    // that ending the transaction commits rather than rolls back.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column indexes are looked up by name once, and the lookup throws if the result lacks a
        // column, so a renamed column fails here instead of reading the wrong field.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registration_id");
        final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
        final int _cursorIndexOfPrivateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "private_key");
        final int _cursorIndexOfNextPrekeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_prekey_id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final Identity _result;
        // Only the first row is mapped, and the unique address index allows at most one match. No
        // row gives null.
        if(_cursor.moveToFirst()) {
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          final Integer _tmpRegistrationId;
          // isNull is checked first so a NULL registration id stays null rather than being read as
          // a number; next_prekey_id below is handled the same way.
          if (_cursor.isNull(_cursorIndexOfRegistrationId)) {
            _tmpRegistrationId = null;
          } else {
            _tmpRegistrationId = _cursor.getInt(_cursorIndexOfRegistrationId);
          }
          final byte[] _tmpPublicKey;
          _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
          final byte[] _tmpPrivateKey;
          _tmpPrivateKey = _cursor.getBlob(_cursorIndexOfPrivateKey);
          final Long _tmpNextPrekeyId;
          if (_cursor.isNull(_cursorIndexOfNextPrekeyId)) {
            _tmpNextPrekeyId = null;
          } else {
            _tmpNextPrekeyId = _cursor.getLong(_cursorIndexOfNextPrekeyId);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          // The constructor takes no id, so _id is applied afterwards with setId. It is read as an
          // int, narrowing SQLite's 64-bit integer.
          _result = new Identity(_tmpAddress,_tmpRegistrationId,_tmpPublicKey,_tmpPrivateKey,_tmpNextPrekeyId,_tmpTimestamp);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _result.setId(_tmpId);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor and pooled query are released here, before endTransaction runs in the outer
        // finally.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Identity findByAddress(final String address) {
    final String _sql = "SELECT * FROM identities WHERE address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null address binds NULL, which matches no row, so the method then returns null.
    if (address == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, address);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registration_id");
        final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
        final int _cursorIndexOfPrivateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "private_key");
        final int _cursorIndexOfNextPrekeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_prekey_id");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final Identity _result;
        // Mapping is the same as in findFirst: the first row only, nullable numbers kept null, and
        // the id set after construction.
        if(_cursor.moveToFirst()) {
          final String _tmpAddress;
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
          final Integer _tmpRegistrationId;
          if (_cursor.isNull(_cursorIndexOfRegistrationId)) {
            _tmpRegistrationId = null;
          } else {
            _tmpRegistrationId = _cursor.getInt(_cursorIndexOfRegistrationId);
          }
          final byte[] _tmpPublicKey;
          _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
          final byte[] _tmpPrivateKey;
          _tmpPrivateKey = _cursor.getBlob(_cursorIndexOfPrivateKey);
          final Long _tmpNextPrekeyId;
          if (_cursor.isNull(_cursorIndexOfNextPrekeyId)) {
            _tmpNextPrekeyId = null;
          } else {
            _tmpNextPrekeyId = _cursor.getLong(_cursorIndexOfNextPrekeyId);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          _result = new Identity(_tmpAddress,_tmpRegistrationId,_tmpPublicKey,_tmpPrivateKey,_tmpNextPrekeyId,_tmpTimestamp);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _result.setId(_tmpId);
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
  public void delete(final Identity... identity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is bound and executed in turn inside this one transaction, and the deleted-row
      // count is discarded.
      __deletionAdapterOfIdentity.handleMultiple(identity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Identity... identity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIdentity.insert(identity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertSuspend(final Identity[] identity, final Continuation<? super Unit> __continuation) {
    // The callable goes to Room's coroutine support with inTransaction set, and its result returns
    // through the continuation. The callable opens its own transaction like the blocking insert,
    // so the batch is still all or nothing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfIdentity.insert(identity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, __continuation);
  }
}
