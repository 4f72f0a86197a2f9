package im.signal.crypto.db;

import im.signal.crypto.vo.Identity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The `identities` table; findFirst reads the local identity (address "-1").
 */
public interface IdentityDao {
    void insert(Identity... identity);

    void insertAll(List<? extends Identity> identities);

    Object insertSuspend(Identity[] identity, Continuation<? super Unit> continuation);

    void delete(Identity... identity);

    void deleteByAddress(String address);

    Identity findFirst();

    Identity findByAddress(String address);
}
