package im.signal.crypto.db;

import app.data.crypto.entity.SignedPreKeyRecord2;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The `signed_prekeys` table, read and deleted by pre key id.
 */
public interface SignedPreKeyDao {
    void insert(SignedPreKeyRecord2... preKeys);

    void insertAll(List<? extends SignedPreKeyRecord2> preKeys);

    Object insertSuspend(SignedPreKeyRecord2[] preKeys, Continuation<? super Unit> continuation);

    void delete(SignedPreKeyRecord2... preKeys);

    void deleteSignedPreKey(int preKeyId);

    SignedPreKeyRecord2 getSignedPreKey(int preKeyId);

    List<SignedPreKeyRecord2> getSignedPreKeys();
}
