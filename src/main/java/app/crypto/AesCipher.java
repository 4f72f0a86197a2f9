/*
 * Wraps a pair of AES/ECB/PKCS5Padding ciphers bound to one key, one for each direction. Each
 * encrypt or decrypt call processes one whole message with doFinal.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher decryptCipher;
    private Cipher encryptCipher;
    private final SecretKey secretKey;

    public AesCipher(SecretKey key) throws Exception {
        this.secretKey = key;
        initCiphers(key);
    }

    public static SecretKey createSecretKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }

    public byte[] decrypt(byte[] bytes, int offset, int length) throws Exception {
        try {
            return this.decryptCipher.doFinal(bytes, offset, length);
        } catch (Exception e) {
            // After a failure both ciphers are initialised again with the stored key so the next
            // call starts clean, and then the error propagates.
            initCiphers(this.secretKey);
            throw e;
        }
    }

    public byte[] encrypt(byte[] bytes, int offset, int length) throws Exception {
        try {
            return this.encryptCipher.doFinal(bytes, offset, length);
        } catch (Exception e) {
            initCiphers(this.secretKey);
            throw e;
        }
    }

    /**
     * The Cipher instances are created only on the first call but are initialised on every call.
     * Modes 1 and 2 are encrypt and decrypt.
     */
    public void initCiphers(SecretKey key) throws Exception {
        if (this.encryptCipher == null) {
            this.encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        }
        if (this.decryptCipher == null) {
            this.decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        }
        this.encryptCipher.init(1, key);
        this.decryptCipher.init(2, key);
    }
}
