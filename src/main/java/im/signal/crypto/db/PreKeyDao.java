package im.signal.crypto.db;

import app.data.crypto.entity.PreKeyRow;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The `prekeys` table, read and deleted by pre key id.
 */
public interface PreKeyDao {
    void insert(PreKeyRow... preKeys);

    void insertAll(List<? extends PreKeyRow> preKeys);

    Object insertSuspend(PreKeyRow[] preKeys, Continuation<? super Unit> continuation);

    void delete(PreKeyRow... preKeys);

    void deletePreKey(int preKeyId);

    PreKeyRow getPreKey(int preKeyId);
}
