package im.signal.crypto.db;

import app.data.crypto.entity.SenderKeyRecord;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The `sender_keys` table, keyed by group and sender.
 */
public interface SenderKeyDao {
    void insert(SenderKeyRecord... senderKeys);

    void insertAll(List<? extends SenderKeyRecord> senderKeys);

    Object insertSuspend(SenderKeyRecord[] senderKeys, Continuation<? super Unit> continuation);

    void delete(SenderKeyRecord... senderKeys);

    SenderKeyRecord getSenderKey(String groupId, String senderId);
}
