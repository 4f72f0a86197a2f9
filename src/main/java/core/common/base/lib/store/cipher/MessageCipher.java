package core.common.base.lib.store.cipher;

/**
 * End-to-end encryption of chat text between two users (SignalEncryptor). Results arrive through
 * the callback, on a background thread.
 */
public interface MessageCipher {

    void removeSession(long userId, String sessionId);

    void encrypt(long peerId, long ownerId, String text, ResultCallback callback);

    void encryptForPc(long userId, long owner, String content, ResultCallback callback);

    void decrypt(long userId, long deviceId, String msg, ResultCallback callback);
}
