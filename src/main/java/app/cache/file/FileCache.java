/*
 * Decrypts and encrypts whole files with AES, keeping the results under the app cache directory in
 * a "decode" or "encry" subfolder. A static block derives the key bytes once, and each file method
 * builds its own key and a fresh Cipher from them. decodeFilePath is the read path: it maps a
 * source to its cache copy, reuses that copy if it exists, otherwise decrypts into it, and falls
 * back to the source path when decryption throws.
 */
package app.cache.file;

import app.crypto.AesCipher;
import app.log.AsyncLog;

import com.lanvevo.android.cache.ContextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FileCache {
    /**
     * Key bytes shared by every call. They stay null if the static block throws, and building a
     * SecretKeySpec from null then fails in both file methods.
     */
    private static byte[] encKey = null;

    static {
        try {
            encKey = encodeKey("0123456789abcdef0123456789abcdef");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String decodeFilePath(String dpath) {
        AsyncLog.info("decodeFilePath ==> path " + dpath);
        String dst = getCachePath(dpath, false);
        File dstFile = new File(dst);
        // An existing cache copy is returned without comparing it to the source, so a changed
        // source is not decrypted again.
        if (dstFile.exists()) {
            return dst;
        }
        try {
            decryptFile(dpath, dst);
            return dst;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written output so the exists check above cannot later return it
            // as a finished copy.
            new File(dst).delete();
            return dpath;
        }
    }

    public static void decryptFile(String s, String d) throws Exception {
        File srcFile = new File(s);
        File dstFile = new File(d);
        // When the source is missing or is not a regular file, nothing is written and no exception
        // is thrown, so decodeFilePath still returns the cache path.
        if (srcFile.exists() && srcFile.isFile()) {
            if (!dstFile.getParentFile().exists()) {
                dstFile.getParentFile().mkdirs();
            }
            dstFile.createNewFile();
            FileInputStream is = new FileInputStream(srcFile);
            FileOutputStream os = new FileOutputStream(dstFile);
            try {
                Key key = createAesKey(encKey);
                SecretKey key2 = new SecretKeySpec(key.getEncoded(), "AES");
                Cipher c = Cipher.getInstance("AES");
                // Mode 2 is Cipher.DECRYPT_MODE. Data is read in 1 MiB (1024 × 1024 byte) chunks,
                // and update may hold back a partial block and return null, hence the null check.
                c.init(2, key2);
                byte[] data = new byte[1048576];
                while (true) {
                    int cstr = is.read(data);
                    if (cstr == -1) {
                        break;
                    }
                    byte[] plain = c.update(data, 0, cstr);
                    if (plain != null) {
                        os.write(plain);
                    }
                }
                // doFinal, not a CipherOutputStream's close, which would drop a bad last block: a
                // file that is not encrypted fails here, and decodeFilePath falls back to it.
                os.write(c.doFinal());
            } catch (Exception e) {
                throw e;
            } finally {
                os.close();
                is.close();
            }
        }
    }

    public static String encryptFile(String s, String d) throws Exception {
        AsyncLog.info("encryptFile ==> " + s + "  " + d);
        File srcFile = new File(s);
        File dstFile = new File(d);
        if (!srcFile.exists() || !srcFile.isFile()) {
            return s;
        }
        if (!dstFile.getParentFile().exists()) {
            dstFile.getParentFile().mkdirs();
        }
        dstFile.createNewFile();
        InputStream is = new FileInputStream(srcFile);
        OutputStream os = null;
        try {
            os = new FileOutputStream(dstFile);
            Key key = createAesKey(encKey);
            SecretKey key2 = new SecretKeySpec(key.getEncoded(), "AES");
            Cipher c = Cipher.getInstance("AES");
            // Mode 1 is Cipher.ENCRYPT_MODE. CipherInputStream encrypts as it is read, so the loop
            // copies ciphertext straight to the output.
            c.init(1, key2);
            CipherInputStream cis = new CipherInputStream(is, c);
            byte[] data = new byte[1048576];
            while (true) {
                int cstr = cis.read(data);
                if (cstr == -1) {
                    break;
                }
                os.write(data, 0, cstr);
                os.flush();
            }
            cis.close();
        } finally {
            if (os != null) {
                os.close();
            }
            is.close();
        }
        return d;
    }

    /**
     * Example: dpath "a/b.bin" with encry false gives "<cacheDir>/decode/a/b.bin". An absolute
     * dpath is appended as it stands, which leaves a double slash after the folder name.
     */
    public static String getCachePath(String dpath, boolean encry) {
        String file;
        if (encry) {
            file = "encry";
        } else {
            file = "decode";
        }
        return ContextUtils.getAppContext().getCacheDir() + "/" + file + "/" + dpath;
    }

    /**
     * Uses the string's bytes in the platform default charset as the raw key, so that byte count
     * must be a length AES accepts (16, 24 or 32).
     */
    public static byte[] encodeKey(String key) throws Exception {
        return AesCipher.createSecretKey(key.getBytes()).getEncoded();
    }

    private static Key createAesKey(byte[] key) throws Exception {
        return new SecretKeySpec(key, "AES");
    }
}
