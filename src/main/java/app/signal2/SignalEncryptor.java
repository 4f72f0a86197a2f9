/*
 * Implements MessageCipher with libsignal and reports outcomes through ResultCallback as a Result
 * holding content and a success flag. encrypt and encryptForPc both go through encryptMessage,
 * which runs on an IoController background thread and holds the semaphore. It either encrypts with
 * the existing session or first fetches a key bundle through ChatManager and initializes a
 * session. Plaintext is base64-encoded before encryption and the ciphertext is wrapped by
 * SignalProtocolCodec. decrypt undoes both steps.
 */
package app.signal2;

import app.facade.ChatManager;
import core.common.base.lib.store.cipher.MessageCipher;
import core.common.base.lib.store.cipher.Result;
import core.common.base.lib.store.cipher.ResultCallback;
import app.crypto.keys.KeyHolder;
import app.signal.codec.KeyEncoder;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.base64.Base64Util;

import app.user.page.PageRecord;
import app.user.page.PageResult;

import app.log.AsyncLog;
import app.state.SettingsStore;
import app.config4.SessionHolder;
import app.chat.type.ClientType;
import app.signal.SignalManager;
import com.melnorix.talkmessage.task.IoController;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.SessionCipher;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECPublicKey;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;
import org.whispersystems.libsignal.state.PreKeyBundle;

/**
 * signal 加解密
 */
public class SignalEncryptor implements MessageCipher {
    /**
     * One permit with fair ordering: only encryptMessage acquires it, so the session check and the
     * choice of path run for one task at a time, in the order the tasks wait.
     */
    private Semaphore lock = new Semaphore(1, true);

    /**
     * 从服务器获取密钥包并初始化session，然后加密消息内容
     */
    private void encryptWithNewSession(long peerId, long ownerId, String text, ResultCallback callback, int client) {
        String expires = SessionHolder.getInstance().getValue();
        // The peer id serves as both the device id and, as text, the address name. encryptMessage
        // has already parsed the same value, so this parse does not fail here.
        int deviceId = Integer.parseInt(String.valueOf(peerId));
        String address = String.valueOf(peerId);
        int clientType = ClientType.APP.getValue();
        long now = SettingsStore.getInstance().getTimestamp();
        // The request carries, in order, the SessionHolder value, ClientType.APP, the caller's
        // client value (APP or PC), the SettingsStore timestamp and the peer id.
        PageRecord pageRecord = new PageRecord(expires, clientType, client, now, peerId);
        ChatManager.getInstance().sendChatBatch(result -> {
            // getSource true marks a successful fetch. The result is then read as a KeyHolder, and
            // the bundle is built on a background thread.
            if (result.getSource()) {
                PageResult pageResult = ((KeyHolder) result).getKey();
                IoController.getInstance().runOnBackground(() -> {
                    // 创建状态包
                    PreKeyBundle bundle = null;
                    try {
                        // By PreKeyBundle's parameter order, offset and total become the
                        // registration and device ids, the first item gives the pre-key id and
                        // key, and the record gives the signed pre-key id, key and signature (from
                        // its label). An empty item list throws here, and the catch reports
                        // failure.
                        bundle = new PreKeyBundle(
                                pageResult.getOffset(),
                                pageResult.getTotal(),
                                pageResult.getItems().get(0).getId(),
                                decodeSignedPreKey(pageResult.getItems().get(0)),
                                pageResult.getRecord().getId(),
                                decodePreKey(pageResult.getRecord()),
                                decodeBase64(pageResult.getRecord().getLabel()),
                                buildIdentityKey(pageResult.getTitle(), 0));
                        // 根据状态包初始化会话
                        SignalManager.getInstance().getSessionStore().initSession(bundle, address, deviceId);
                        encryptWithSession(peerId, ownerId, text, callback);
                    } catch (Exception e) {
                        AsyncLog.error("signal: encode message error:" + e.getMessage());
                        callback.onResult(failureResponse());
                    }
                });
            } else {
                // On a failed fetch the caller receives the failure first, then result.getKind()
                // is shown as a toast.
                callback.onResult(failureResponse());
                ToastUtils.showToastText(ContextUtils.getAppContext(), result.getKind());
            }
        }, pageRecord);
    }

    private void respondWithText(String text, ResultCallback callback) {
        // Decrypted plaintext is base64 text because encryptWithSession encodes before encrypting.
        // An empty decode result is reported as failure.
        String fromBase64 = Base64Util.decodeBase64(text);
        if (StringUtils.isEmpty(fromBase64)) {
            callback.onResult(failureResponse());
        } else {
            callback.onResult(successResponse(fromBase64));
        }
    }

    /**
     * 已有session加密消息内容
     */
    private void encryptWithSession(long peerId, long ownerId, String text, ResultCallback callback) {
        try {
            String encoded = Base64Util.encodeBase64(text);
            if (StringUtils.isEmpty(encoded)) {
                callback.onResult(failureResponse());
                AsyncLog.error("signal: base64 encode message error");
                return;
            }
            // A null from the session store counts as failure rather than raising an exception.
            CiphertextMessage message = SignalManager.getInstance().getSessionStore().encrypt(peerId, ownerId, encoded);
            if (message != null) {
                // The type is kept with the serialized bytes so decrypt can rebuild the right
                // message class; the third field is left null.
                SignalProtocol.ComposeMessageData data = new SignalProtocol.ComposeMessageData(message.getType(), message.serialize(), null);
                callback.onResult(successResponse(SignalProtocol.SignalProtocolCodec.encode(data)));
            } else {
                callback.onResult(failureResponse());
            }
        } catch (Exception e) {
            AsyncLog.error("signal: encode message error:" + e.getMessage());
            callback.onResult(failureResponse());
        }
    }

    private Result failureResponse() {
        Result result = new Result();
        result.setContent("");
        result.setSuccess(false);
        return result;
    }

    private Result successResponse(String text) {
        Result result = new Result();
        result.setContent(text);
        result.setSuccess(true);
        return result;
    }

    /**
     * 加密消息内容
     */
    private void encryptMessage(long peerId, long ownerId, String text, ResultCallback callback, int client) {
        // The peer id must fit in an int, otherwise parseInt throws on the calling thread before
        // any background work starts.
        int deviceId = Integer.parseInt(String.valueOf(peerId));
        String address = String.valueOf(peerId);
        IoController.getInstance().runOnBackground(() -> {
            try {
                lock.acquire();
                try {
                // 判断是否初始化了session
                if (!SignalManager.getInstance().getSessionStore().hasSession(address, deviceId)) {
                    encryptWithNewSession(peerId, ownerId, text, callback, client);
                } else {
                    // 使用已有session加密消息内容
                    encryptWithSession(peerId, ownerId, text, callback);
                }
                } finally {
                    // The permit is returned in finally, so an exception in either path cannot
                    // block later encryptions.
                    lock.release();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void removeSession(long userId, String sessionId) {
    }

    @Override
    public void encrypt(long peerId, long ownerId, String text, ResultCallback callback) {
        // The two entry points differ only in the client value, which is used only when a key
        // bundle must be fetched.
        encryptMessage(peerId, ownerId, text, callback, ClientType.APP.getValue());
    }

    @Override
    public void encryptForPc(long userId, long owner, String content, ResultCallback callback) {
        encryptMessage(userId, owner, content, callback, ClientType.PC.getValue());
    }

    @Override
    public void decrypt(long userId, long deviceId, String msg, ResultCallback callback) {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cipher reads sessions from the identity store. If deviceId does not fit
                    // in an int, parseInt throws and the catch reports failure.
                    SessionCipher sessionCipher = new SessionCipher(
                            SignalManager.getInstance().getIdentityStore(),
                            new SignalProtocolAddress(String.valueOf(userId), Integer.parseInt(String.valueOf(deviceId))));
                    SignalProtocol.ComposeMessageData messageData = SignalProtocol.SignalProtocolCodec.decode(msg);
                    // Input the codec cannot parse gives null and is reported as failure.
                    if (messageData == null) {
                        callback.onResult(failureResponse());
                        return;
                    }
                    // PREKEY_TYPE carries session-setup data and is parsed as a
                    // PreKeySignalMessage. WHISPER_TYPE is a plain SignalMessage on an existing
                    // session. Any other type fails.
                    if (messageData.getKeyType() == CiphertextMessage.PREKEY_TYPE) {
                        sessionCipher.decrypt(new PreKeySignalMessage(messageData.getCipher()),
                                plaintext -> {
                                    String fromBase64 = new String(plaintext);
                                    respondWithText(fromBase64, callback);
                                });
                    } else if (messageData.getKeyType() == CiphertextMessage.WHISPER_TYPE) {
                        sessionCipher.decrypt(new SignalMessage(messageData.getCipher()),
                                plaintext -> {
                                    String fromBase64 = new String(plaintext);
                                    respondWithText(fromBase64, callback);
                                });
                    } else {
                        callback.onResult(failureResponse());
                    }
                } catch (Exception e) {
                    AsyncLog.info("signal: decode message error" + e.getMessage());
                    callback.onResult(failureResponse());
                }
            }
        });
    }

    /**
     * Decodes the key text with KeyEncoder and passes the int to IdentityKey as the byte offset.
     * On a decode or key error it prints the stack trace and returns null.
     */
    public IdentityKey buildIdentityKey(String identityKey, int sign) {
        try {
            return new IdentityKey(KeyEncoder.decode(identityKey), sign);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ECPublicKey decodeSignedPreKey(PageResult.PageItem pageItem) {
        if (StringUtils.isEmpty(pageItem.getName())) {
            return null;
        }
        try {
            // An empty name gives null. Otherwise decodePoint reads the key type from byte 0 of
            // the decoded bytes, and an invalid key also yields null.
            return Curve.decodePoint(KeyEncoder.decode(pageItem.getName()), 0);
        } catch (InvalidKeyException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解包密钥
     */
    public ECPublicKey decodePreKey(PageResult.LabeledItem item) {
        if (StringUtils.isEmpty(item.getName())) {
            return null;
        }
        try {
            return Curve.decodePoint(KeyEncoder.decode(item.getName()), 0);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the KeyEncoder-decoded bytes, which serve as the bundle signature, or null when
     * decoding throws IOException.
     */
    public byte[] decodeBase64(String key) {
        try {
            return KeyEncoder.decode(key);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
