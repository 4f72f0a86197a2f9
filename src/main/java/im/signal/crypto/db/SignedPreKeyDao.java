package im.signal.crypto.db;

import app.data.crypto.entity.SignedPreKeyRow;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The `signed_prekeys` table, read and deleted by pre key id.
 */
public interface SignedPreKeyDao {
    void insert(SignedPreKeyRow... preKeys);

    void insertAll(List<? extends SignedPreKeyRow> preKeys);

    Object insertSuspend(SignedPreKeyRow[] preKeys, Continuation<? super Unit> continuation);

    void delete(SignedPreKeyRow... preKeys);

    void deleteSignedPreKey(int preKeyId);

    SignedPreKeyRow getSignedPreKey(int preKeyId);

    List<SignedPreKeyRow> getSignedPreKeys();
}
