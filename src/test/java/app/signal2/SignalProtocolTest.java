package app.signal2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.signal.codec.KeyEncoder;
import app.signal.identity.ProtocolStore;

import com.lanvevo.android.cache.ContextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidMessageException;
import org.whispersystems.libsignal.SessionCipher;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;
import org.whispersystems.libsignal.state.PreKeyBundle;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.state.impl.InMemorySignalProtocolStore;
import org.whispersystems.libsignal.util.KeyHelper;

/**
 * A session set up through the app's signal protocol, kept in its signal database and used again
 * through a fresh store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class SignalProtocolTest {

    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        io.shutdownNow();
    }

    /** Room refuses database work on the main thread, as the app's callers run it off it. */
    private <T> T off(Callable<T> work) throws Exception {
        return io.submit(work).get();
    }

    @Test
    public void sessionIsStoredAndUsedAgainFromTheDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IdentityKeyPair peerIdentity = KeyHelper.generateIdentityKeyPair();
        InMemorySignalProtocolStore peer = new InMemorySignalProtocolStore(peerIdentity, KeyHelper.generateRegistrationId(false));
        PreKeyRecord preKey = KeyHelper.generatePreKeys(1, 1).get(0);
        SignedPreKeyRecord signedPreKey = KeyHelper.generateSignedPreKey(peerIdentity, 5);
        peer.storePreKey(preKey.getId(), preKey);
        peer.storeSignedPreKey(signedPreKey.getId(), signedPreKey);
        PreKeyBundle bundle = new PreKeyBundle(peer.getLocalRegistrationId(), 1, preKey.getId(), preKey.getKeyPair().getPublicKey(),
                signedPreKey.getId(), signedPreKey.getKeyPair().getPublicKey(), signedPreKey.getSignature(), peerIdentity.getPublicKey());
        SessionCipher peerCipher = new SessionCipher(peer, new SignalProtocolAddress("7", 1));

        String[] read = off(() -> {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> SignalRegistrar.RegistrarFactory.register(app, done));
            SignalProtocol protocol = new SignalProtocol(app);
            protocol.initSession(bundle, "42", 1);
            CiphertextMessage first = protocol.encrypt(42, 1, "hello");
            String atPeer = new String(peerCipher.decrypt(new PreKeySignalMessage(first.serialize())));

            CiphertextMessage reply = peerCipher.encrypt("hi".getBytes());
            String back = new String(new SessionCipher(new ProtocolStore(app), new SignalProtocolAddress("42", 1))
                    .decrypt(new SignalMessage(reply.serialize())));
            String had = String.valueOf(protocol.hasSession("42", 1));
            protocol.deleteSession("42", 1);
            return new String[]{atPeer, back, had, String.valueOf(protocol.hasSession("42", 1))};
        });

        assertEquals("hello", read[0]);
        assertEquals("hi", read[1]);
        assertTrue(Boolean.parseBoolean(read[2]));
        assertFalse(Boolean.parseBoolean(read[3]));
    }

    @Test
    public void messageBodiesKeepTheirResendId() throws Exception {
        byte[] cipher = {5, 6, 7};
        String resendId = "0123456789abcdef0123456789abcdef0123";

        SignalProtocol.ComposeMessageData plain = SignalProtocol.SignalProtocolCodec.decode(
                SignalProtocol.SignalProtocolCodec.encode(new SignalProtocol.ComposeMessageData(3, cipher, null)));
        SignalProtocol.ComposeMessageData resent = SignalProtocol.SignalProtocolCodec.decode(
                SignalProtocol.SignalProtocolCodec.encode(new SignalProtocol.ComposeMessageData(1, cipher, resendId)));

        assertEquals(3, plain.getKeyType());
        assertArrayEquals(cipher, plain.getCipher());
        assertNull(plain.getResendMessageId());
        assertEquals(resendId, resent.getResendMessageId());
        assertArrayEquals(cipher, resent.getCipher());
    }

    @Test(expected = InvalidMessageException.class)
    public void otherVersionsAreRejected() throws Exception {
        SignalProtocol.SignalProtocolCodec.decode(KeyEncoder.encode(new byte[]{2, 1, 0, 0, 0, 0, 0, 0, 9}));
    }
}
