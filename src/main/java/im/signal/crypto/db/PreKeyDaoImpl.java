package im.signal.crypto.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.v.b_2;
import androidx.room.v.c_2;

import app.data.crypto.entity.PreKeyRecord2;

import f.n;
import f.q.d_2;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Prekey rows in `prekeys` are reached two ways: by the row's own _id (delete) or by prekey_id
 * (getPreKey, deletePreKey).
 */
@SuppressWarnings("unchecked")
public final class PreKeyDaoImpl implements PreKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PreKeyRecord2> __insertionAdapterOfPreKeyRecord2;

  private final EntityDeletionOrUpdateAdapter<PreKeyRecord2> __deletionAdapterOfPreKeyRecord2;

  private final SharedSQLiteStatement __preparedStmtOfDeletePreKey;

  public PreKeyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreKeyRecord2 = new EntityInsertionAdapter<PreKeyRecord2>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) turns an id of 0 into NULL, so getId() 0 is written as NULL and getId() 7
        // as 7. OR REPLACE makes a conflicting row give way to the new one instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `prekeys` (`_id`,`prekey_id`,`record`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(b.o.a.f_2 stmt, PreKeyRecord2 value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPreKeyId());
        // A null record is bound as SQL NULL rather than handed to bindBlob.
        if (value.getRecord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getRecord());
        }
      }
    };
    this.__deletionAdapterOfPreKeyRecord2 = new EntityDeletionOrUpdateAdapter<PreKeyRecord2>(__db) {
      @Override
      public String d() {
        // Matching is on _id only, so a record must carry the _id it was read with to remove its
        // row.
        return "DELETE FROM `prekeys` WHERE `_id` = ?";
      }

      @Override
      public void g(b.o.a.f_2 stmt, PreKeyRecord2 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter is constructed but not retained.
    new EntityDeletionOrUpdateAdapter<PreKeyRecord2>(__db) {
      @Override
      public String d() {
        return "UPDATE OR REPLACE `prekeys` SET `_id` = ?,`prekey_id` = ?,`record` = ? WHERE `_id` = ?";
      }

      @Override
      public void g(b.o.a.f_2 stmt, PreKeyRecord2 value) {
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
    this.__preparedStmtOfDeletePreKey = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM prekeys WHERE prekey_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PreKeyRecord2... preKeys) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfPreKeyRecord2.i(preKeys);
      // u is reached only if every record was written; an exception from any one skips it, and h
      // runs either way.
      __db.u();
    } finally {
      __db.h();
    }
  }

  @Override
  public void delete(final PreKeyRecord2... preKeys) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfPreKeyRecord2.h(preKeys);
      __db.u();
    } finally {
      __db.h();
    }
  }

  @Override
  public void deletePreKey(final int preKeyId) {
    __db.b();
    // The statement is bound before c, and the finally passes it to f after h whether or not the
    // delete threw.
    final b.o.a.f_2 _stmt = __preparedStmtOfDeletePreKey.a();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, preKeyId);
    __db.c();
    try {
      _stmt.executeUpdateDelete();
      __db.u();
    } finally {
      __db.h();
      __preparedStmtOfDeletePreKey.f(_stmt);
    }
  }

  @Override
  public void insertAll(final List<? extends PreKeyRecord2> preKeys) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfPreKeyRecord2.h(preKeys);
      __db.u();
    } finally {
      __db.h();
    }
  }

  @Override
  public Object insertSuspend(final PreKeyRecord2[] preKeys, d_2<? super n> continuation) {
    // The true argument asks CoroutinesRoom.execute to run the callable inside a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<n>() {
      @Override
      public n call() throws Exception {
        __db.c();
        try {
          __insertionAdapterOfPreKeyRecord2.i(preKeys);
          __db.u();
          return n.a;
        } finally {
          __db.h();
        }
      }
    }, continuation);
  }

  @Override
  public PreKeyRecord2 getPreKey(final int preKeyId) {
    // With no ORDER BY and only moveToFirst read, duplicates of a prekey_id leave the returned row
    // unfixed; no match returns null.
    final String _sql = "SELECT * FROM prekeys WHERE prekey_id = ?";
    // 1 is the placeholder count of _sql and has to change with the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, preKeyId);
    __db.b();
    __db.c();
    try {
      final Cursor _cursor = c_2.b(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = b_2.e(_cursor, "_id");
        final int _cursorIndexOfPreKeyId = b_2.e(_cursor, "prekey_id");
        final int _cursorIndexOfRecord = b_2.e(_cursor, "record");
        final PreKeyRecord2 _result;
        if(_cursor.moveToFirst()) {
          final PreKeyRecord2 _tmpPreKeyRecord2;
          final int _tmpPreKeyId;
          _tmpPreKeyId = _cursor.getInt(_cursorIndexOfPreKeyId);
          final byte[] _tmpRecord;
          _tmpRecord = _cursor.getBlob(_cursorIndexOfRecord);
          _tmpPreKeyRecord2 = new PreKeyRecord2(_tmpPreKeyId,_tmpRecord);
          // _id is not a constructor argument, so it is set here; delete binds getId() and relies
          // on it.
          _tmpPreKeyRecord2.setId(_cursor.getInt(_cursorIndexOfId));
          _result = _tmpPreKeyRecord2;
        } else {
          _result = null;
        }
        __db.u();
        return _result;
      } finally {
        // The cursor is closed on every path, including a failed column read, before the outer
        // finally reaches h.
        _cursor.close();
        _statement.h();
      }
    } finally {
      __db.h();
    }
  }
}
