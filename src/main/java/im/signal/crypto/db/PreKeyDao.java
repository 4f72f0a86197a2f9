package im.signal.crypto.db;

import app.data.crypto.entity.PreKeyRecord2;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The `prekeys` table, read and deleted by pre key id.
 */
public interface PreKeyDao {
    void insert(PreKeyRecord2... preKeys);

    void insertAll(List<? extends PreKeyRecord2> preKeys);

    Object insertSuspend(PreKeyRecord2[] preKeys, Continuation<? super Unit> continuation);

    void delete(PreKeyRecord2... preKeys);

    void deletePreKey(int preKeyId);

    PreKeyRecord2 getPreKey(int preKeyId);
}
