package im.signal.crypto.db;

import app.data.crypto.entity.SessionRecord;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The `sessions` table: one row per address and device.
 */
public interface SessionDao {
    void insert(SessionRecord... session);

    void insertAll(List<? extends SessionRecord> sessions);

    Object insertSuspend(SessionRecord[] session, Continuation<? super Unit> continuation);

    void delete(SessionRecord... session);

    List<Integer> getSubDevices(String address);

    List<SessionRecord> getSessions(String address);

    SessionRecord getSession(String address, int device);
}
