package server;

import app.chat.type.ClientType;
import app.codec.device.DeviceRegistrationCodec;
import app.codec.device.DeviceTargetInfoCodec;
import app.crypto.keys.KeyHolder;
import app.crypto.keys2.KeyBundleParser;
import app.signal.PreKeyUploadBody;
import app.signal.PreKey;
import app.signal2.SignalEncryptor;
import app.signal2.SignalProtocol;
import app.user.page.PageRecord;
import app.user.page.PageResult;

import com.melnorix.talkmessage.utils.base64.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.SessionBuilder;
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
 * The end-to-end keys of an account that a test drives (AppCalls), as the app makes and uses them:
 * new keys (KeyHelper, as PreKeyManager makes them) kept in libsignal's in-memory store and uploaded
 * with the app's body (PreKeyUploadBody and DeviceRegistrationCodec, as PreKeyRefresher uploads them).
 * encrypt and decrypt write and read a private text's "msg" text as SignalEncryptor does (the text
 * in Base64, in a SignalProtocol message), with the session of the other user, whose address is its
 * id as name and device (as the app's); encrypt starts the session with the other user's keys from
 * popBundleKey when there is none. New keys for the same account are a new install: they replace
 * the old ones on the server.
 */
public final class SignalKeys {

    private final LocalServer server;
    private final AppCalls.Account account;
    private final InMemorySignalProtocolStore store;

    public SignalKeys(LocalServer server, AppCalls.Account account) throws Exception {
        this.server = server;
        this.account = account;
        IdentityKeyPair identity = KeyHelper.generateIdentityKeyPair();
        store = new InMemorySignalProtocolStore(identity, KeyHelper.generateRegistrationId(false));
        SignedPreKeyRecord signedPreKey = KeyHelper.generateSignedPreKey(identity, 1);
        store.storeSignedPreKey(signedPreKey.getId(), signedPreKey);
        List<PreKeyRecord> preKeys = KeyHelper.generatePreKeys(1, 20);
        for (PreKeyRecord preKey : preKeys) {
            store.storePreKey(preKey.getId(), preKey);
        }
        PreKeyUploadBody bundle = new PreKeyUploadBody(identity.getPublicKey(), signedPreKey, preKeys);
        List<PageResult.PageItem> oneTimePreKeys = new ArrayList<>();
        for (PreKey preKey : bundle.getOneTimePreKeys()) {
            oneTimePreKeys.add(new PageResult.PageItem(preKey.getKeyId(), preKey.getPublicKey()));
        }
        PageResult upload = new PageResult((int) account.uid, bundle.getIdentityKey(),
                new PageResult.LabeledItem(signedPreKey.getId(), bundle.getSignedPreKey().getPublicKey(), bundle.getSignedPreKey().getSignature()),
                oneTimePreKeys, "device-1", store.getLocalRegistrationId(), ClientType.APP.getValue(), account.uid);
        AppCalls.chat(server, "auc-server/api/secret/putBundleKey", DeviceRegistrationCodec.toJson(upload), account);
    }

    private static SignalProtocolAddress address(long user) {
        return new SignalProtocolAddress(String.valueOf(user), (int) user);
    }

    /** The text of a private text's "msg" from the user, as the app encrypted it. */
    public String decrypt(long from, String text) throws Exception {
        SignalProtocol.ComposeMessageData data = SignalProtocol.SignalProtocolCodec.decode(text);
        SessionCipher cipher = new SessionCipher(store, address(from));
        byte[] plain = data.getKeyType() == CiphertextMessage.PREKEY_TYPE
                ? cipher.decrypt(new PreKeySignalMessage(data.getCipher()))
                : cipher.decrypt(new SignalMessage(data.getCipher()));
        return Base64Util.decodeBase64(new String(plain));
    }

    /** The text encrypted for the user, as a private text's "msg" text. */
    public String encrypt(long to, String text) throws Exception {
        if (!store.containsSession(address(to))) {
            KeyHolder keys = new KeyHolder();
            KeyBundleParser.populateKeys(AppCalls.chat(server, "auc-server/api/secret/popBundleKey", DeviceTargetInfoCodec.toJson(
                    new PageRecord("device-1", ClientType.APP.getValue(), ClientType.APP.getValue(), account.uid, to)), account), keys);
            PageResult key = keys.getKey();
            SignalEncryptor decoder = new SignalEncryptor();
            new SessionBuilder(store, address(to)).process(new PreKeyBundle(key.getOffset(), key.getTotal(),
                    key.getItems().get(0).getId(), decoder.decodeSignedPreKey(key.getItems().get(0)),
                    key.getRecord().getId(), decoder.decodePreKey(key.getRecord()), decoder.decodeBase64(key.getRecord().getLabel()),
                    decoder.buildIdentityKey(key.getTitle(), 0)));
        }
        CiphertextMessage message = new SessionCipher(store, address(to)).encrypt(Base64Util.encodeBase64(text).getBytes());
        return SignalProtocol.SignalProtocolCodec.encode(new SignalProtocol.ComposeMessageData(message.getType(), message.serialize(), null));
    }
}
