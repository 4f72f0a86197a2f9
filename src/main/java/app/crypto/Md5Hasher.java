/*
 * Computes the MD5 digest of a string and renders it as 32 lowercase hex characters. hash fixes
 * the charset to UTF-8.
 */
package app.crypto;

import app.security.Hasher;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Hasher implements Hasher {
    private final String[] hexDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private String toHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (byte value : b) {
            resultSb.append(byteToHex(value));
        }
        return resultSb.toString();
    }

    private String byteToHex(byte b) {
        // Java bytes are signed, so negative values are shifted into 0–255. For example, byte -1
        // becomes 255 and renders as "ff", while byte 10 renders as "0a".
        int n = b;
        if (n < 0) {
            n += 256;
        }
        return this.hexDigits[n / 16] + this.hexDigits[n % 16];
    }

    @Override
    public String hash(String origin) {
        return hashString(origin, "UTF-8");
    }

    public String hashString(String origin, String charsetname) {
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // An unknown charset name falls back to UTF-8, while an illegal or null name throws
            // and so produces the empty result.
            if (Charset.isSupported(charsetname)) {
                md.update(Charset.forName(charsetname).encode(origin));
            } else {
                md.update(Charset.forName("UTF-8").encode(origin));
            }
            resultString = toHexString(md.digest());
        } catch (Exception e) {
            // any failure yields the empty string
        }
        return resultString;
    }
}
