// Stand-in: the app's RSA key pair and key id for the socket's key exchange are not available.
// Nothing is encrypted or decrypted here: data passes unchanged and the key id is empty. The key
// exchange is off (CryptoConfig.enabled is false), so the socket does not call this.
package app.crypto;

import java.nio.charset.StandardCharsets;

public final class RsaKeyStore {

    private RsaKeyStore() {
    }

    public static byte[] decrypt(byte[] data) {
        return data;
    }

    public static byte[] encrypt(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String getSignKeyId() {
        return "";
    }
}
