package im.signal.crypto.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import app.data.crypto.entity.SessionRecord;
import app.data.crypto.entity.SignedPreKeyRow;
import im.signal.crypto.vo.Identity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignalDatabaseTest {

    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        io.shutdownNow();
    }

    /** Room refuses transactions on the main thread, as the app's callers run them off it. */
    private <T> T off(Callable<T> work) throws Exception {
        return io.submit(work).get();
    }

    private SignalDatabase db() {
        return SignalDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sessionIsStoredAndReadBack() throws Exception {
        byte[] record = {1, 2, 3};
        SessionRecord found = off(() -> {
            db().getSessionDao().insert(new SessionRecord("alice", 2, record, 99L));
            return db().getSessionDao().getSession("alice", 2);
        });
        assertEquals("alice", found.getAddress());
        assertArrayEquals(record, found.getRecord());
        assertEquals(99L, found.getTimestamp());
    }

    @Test
    public void sameAddressAndDeviceReplacesTheSession() throws Exception {
        int count = off(() -> {
            db().getSessionDao().insert(new SessionRecord("bob", 1, new byte[]{1}, 1L));
            db().getSessionDao().insert(new SessionRecord("bob", 1, new byte[]{2}, 2L));
            return db().getSessionDao().getSessions("bob").size();
        });
        assertEquals(1, count);
    }

    @Test
    public void subDevicesLeaveOutDeviceOne() throws Exception {
        Object devices = off(() -> {
            db().getSessionDao().insertAll(Arrays.asList(new SessionRecord("carol", 1, new byte[]{1}, 1L),
                    new SessionRecord("carol", 3, new byte[]{1}, 1L), new SessionRecord("carol", 2, new byte[]{1}, 1L)));
            return new HashSet<>(db().getSessionDao().getSubDevices("carol"));
        });
        assertEquals(new HashSet<>(Arrays.asList(2, 3)), devices);
    }

    @Test
    public void localIdentityIsTheOneUnderMinusOne() throws Exception {
        Identity local = off(() -> {
            db().getIdentityDao().insert(new Identity("peer", 7, new byte[]{9}, null, null, 1L));
            db().getIdentityDao().insert(new Identity("-1", 42, new byte[]{1}, new byte[]{2}, 5L, 2L));
            return db().getIdentityDao().findFirst();
        });
        assertEquals(Integer.valueOf(42), local.getRegistrationId());
        assertArrayEquals(new byte[]{2}, local.getPrivateKey());
    }

    /** What each start clears (ShanliaoApplication) keeps the pre keys and the sessions. */
    @Test
    public void clearingKeyAndSessionTablesKeepsPreKeysAndSessions() throws Exception {
        Object[] after = off(() -> {
            db().getSessionDao().insert(new SessionRecord("dave", 2, new byte[]{1}, 1L));
            db().getSignedPreKeyDao().insert(new SignedPreKeyRow(11, new byte[]{4}, 3L));
            db().clearKeyTables();
            db().clearSessionTables();
            return new Object[]{db().getSignedPreKeyDao().getSignedPreKey(11), db().getSessionDao().getSession("dave", 2)};
        });
        assertEquals(11, ((SignedPreKeyRow) after[0]).getPreKeyId());
        assertEquals("dave", ((SessionRecord) after[1]).getAddress());
    }
}
