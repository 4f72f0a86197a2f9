/*
 * Encrypts and decrypts byte arrays with one RSA key in PKCS#1 mode. Data longer than one block is
 * split into chunks, and the per-chunk results are concatenated. One Cipher per direction is set
 * up in the constructor, and after any failure the matching cipher is initialised again before the
 * exception is rethrown. The key must be an RSAKey, since both chunk sizes come from its modulus.
 */
package app.cache;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.util2.XorCodec;

public class RsaCipher {
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private final Key key;

    public RsaCipher(Key key) throws Exception {
        this.key = key;
        initKeys(key);
    }

    private int getBlockSize(byte[] toCrypt) {
        // The ciphertext chunk equals the modulus length in bytes, for example 128 for a 1024-bit
        // key.
        return ((RSAKey) key).getModulus().bitLength() / 8;
    }

    private int getMaxEncryptBlock(byte[] toCrypt) {
        // The plaintext chunk is 17 bytes shorter than the modulus, for example 111 bytes for a
        // 1024-bit key.
        return ((RSAKey) key).getModulus().bitLength() / 8 - 17;
    }

    private int getBlockCount(byte[] toCrypt, int sizeLimit) {
        // Rounds up, so 250 bytes in chunks of 111 give 3 chunks; empty input gives 0, which takes
        // the single-call path.
        return (int) Math.ceil((double) toCrypt.length / (double) sizeLimit);
    }

    public static PublicKey parsePublicKey(String encoded) throws Exception {
        // The text is turned into bytes by XorCodec and then read as an X.509 public key encoding.
        byte[] buffer = XorCodec.encodeToBytes(encoded);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    private void initDecrypt(Key key) throws Exception {
        if (decryptCipher == null) {
            decryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        }
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    private void initEncrypt(Key key) throws Exception {
        if (encryptCipher == null) {
            encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        }
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public byte[] decryptFromBase64(String str) throws Exception {
        byte[] buffer = XorCodec.encodeToBytes(str);
        return decrypt(buffer);
    }

    public byte[] decrypt(byte[] encryptedData) throws Exception {
        try {
            int blockSize = getBlockSize(encryptedData);
            int blockCount = getBlockCount(encryptedData, blockSize);
            // The input is cut into modulus-sized pieces, and a shorter last piece is passed to
            // doFinal as it is.
            if (blockCount > 1) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int readPos = 0;
                for (int i = 0; i < blockCount; ++i, readPos += blockSize) {
                    int pos2;
                    if ((pos2 = blockSize * (i + 1)) >= encryptedData.length) {
                        pos2 = encryptedData.length;
                    }
                    int count = pos2 - readPos;
                    byte[] decryptedBlock = doFinalBlock(decryptCipher, encryptedData,
                            readPos, count);
                    baos.write(decryptedBlock);
                }
                return baos.toByteArray();
            } else {
                return doFinal(decryptCipher, encryptedData);
            }
        } catch (Exception e) {
            // Re-initialising resets the cipher, so the next call does not start from the failed
            // state.
            initDecrypt(key);
            throw e;
        }
    }

    public byte[] doFinal(Cipher cipher, byte[] data) throws Exception {
        return doFinalBlock(cipher, data, 0, data.length);
    }

    public byte[] doFinalBlock(Cipher cipher, byte[] data, int start, int length)
            throws Exception {
        return cipher.doFinal(data, start, length);
    }

    public byte[] encrypt(byte[] rawData) throws Exception {
        try {
            int blockSize = getMaxEncryptBlock(rawData);
            int blockCount = getBlockCount(rawData, blockSize);
            if (blockCount > 1) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int readPos = 0;
                for (int i = 0; i < blockCount; ++i, readPos += blockSize) {
                    int pos2;
                    // The last chunk stops at the array end: 250 bytes with a 1024-bit key become
                    // chunks of 111, 111 and 28, each giving 128 output bytes, 384 in all.
                    if ((pos2 = blockSize * (i + 1)) >= rawData.length) {
                        pos2 = rawData.length;
                    }
                    int count = pos2 - readPos;
                    byte[] encryptedBlock = doFinalBlock(encryptCipher, rawData, readPos, count);
                    baos.write(encryptedBlock);
                }
                return baos.toByteArray();
            } else {
                return doFinal(encryptCipher, rawData);
            }
        } catch (Exception e) {
            initEncrypt(key);
            throw e;
        }
    }

    /**
     * Encrypt mode is set up first, then decrypt; either one throws if the key does not suit that
     * mode.
     */
    public void initKeys(Key key) throws Exception {
        initEncrypt(key);
        initDecrypt(key);
    }
}
