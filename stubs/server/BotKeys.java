// Part of the local chat-server stand-in (see LocalServer): the end-to-end keys of the bots it
// stands in for. As a bot client would at its sign-in (the app does the same), a bot gets a Signal
// identity, a signed pre key and one-time pre keys when it is made; their public halves go into
// the key store as putBundleKey keeps them (KeysApi: the user id as device id, keys in Base64),
// the bot's protocol store stays here, in memory. A private text the app sends a bot is encrypted
// for it (marked "signal"); its "t" is what the app's SignalEncryptor writes: Base64 of an 8-byte
// header (version 3, the libsignal message type, 1 when a resent message's 36-character id
// follows) and the libsignal message, whose plain text is the text in Base64. The bot reads it
// with its session with the sender (address: the sender's id as name and device, as the app's).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.SessionCipher;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignalProtocolStore;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.state.impl.InMemorySignalProtocolStore;
import org.whispersystems.libsignal.util.KeyHelper;

final class BotKeys {

    private BotKeys() {
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** New keys for the bot: its protocol store here, the public halves in the key store. */
    static void make(Store store, long bot) {
        IdentityKeyPair identity = KeyHelper.generateIdentityKeyPair();
        InMemorySignalProtocolStore keys = new InMemorySignalProtocolStore(identity, KeyHelper.generateRegistrationId(false));
        SignedPreKeyRecord signedPreKey;
        try {
            signedPreKey = KeyHelper.generateSignedPreKey(identity, 1);
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
        keys.storeSignedPreKey(signedPreKey.getId(), signedPreKey);
        JsonArray temporalKeys = new JsonArray();
        for (PreKeyRecord preKey : KeyHelper.generatePreKeys(1, KeysApi.KEPT)) {
            keys.storePreKey(preKey.getId(), preKey);
            JsonObject temporal = new JsonObject();
            temporal.addProperty("preKeyId", preKey.getId());
            temporal.addProperty("preKeyPublic", base64(preKey.getKeyPair().getPublicKey().serialize()));
            temporalKeys.add(temporal);
        }
        JsonObject permanent = new JsonObject();
        permanent.addProperty("deviceId", (int) bot);
        permanent.addProperty("identityKey", base64(identity.getPublicKey().serialize()));
        permanent.addProperty("registrationId", keys.getLocalRegistrationId());
        permanent.addProperty("signedPreKeyId", signedPreKey.getId());
        permanent.addProperty("signedPreKeyPublic", base64(signedPreKey.getKeyPair().getPublicKey().serialize()));
        permanent.addProperty("signedPreKeySignature", base64(signedPreKey.getSignature()));
        JsonObject uploaded = new JsonObject();
        uploaded.add("permanentKey", permanent);
        uploaded.add("temporalKeys", temporalKeys);
        store.keys.put(bot, uploaded);
        store.botKeys.put(bot, keys);
    }

    /** The text the user sent the bot encrypted (a private text's "t"); null when the bot cannot read it. */
    static String decrypt(Store store, long bot, long from, String text) {
        SignalProtocolStore keys = store.botKeys.get(bot);
        if (keys == null) {
            return null;
        }
        try {
            byte[] body = Base64.getMimeDecoder().decode(text);
            byte[] message = Arrays.copyOfRange(body, body[2] == 1 ? 44 : 8, body.length);
            SessionCipher cipher = new SessionCipher(keys, new SignalProtocolAddress(String.valueOf(from), (int) from));
            byte[] plain = body[1] == CiphertextMessage.PREKEY_TYPE
                    ? cipher.decrypt(new PreKeySignalMessage(message))
                    : cipher.decrypt(new SignalMessage(message));
            return new String(Base64.getDecoder().decode(plain), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LocalServer.log("bot " + bot + " cannot read a text from " + from + ": " + e);
            return null;
        }
    }
}
