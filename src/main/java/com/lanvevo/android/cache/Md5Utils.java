/*
 * Computes MD5 digests of a stream or a string and returns them as 32 lowercase hex characters.
 * Both methods feed a MessageDigest and share toHex. Null input returns null, and any exception is
 * rethrown as a RuntimeException.
 */
package com.lanvevo.android.cache;

import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Reads to the end in 32 KB chunks but does not close the stream; closing it is left to the
     * caller.
     */
    public static String md5Stream(final InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[32768];
            while (true) {
                final int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                instance.update(buffer, 0, read);
            }
            return toHex(instance.digest());
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String md5String(final String s) {
        if (s == null) {
            return null;
        }
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
            // text is hashed as its UTF-8 bytes there.
            instance.update(s.getBytes());
            return toHex(instance.digest());
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static String toHex(final byte[] array) {
        final int length = array.length;
        final StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; ++i) {
            // Splits each byte into its high and low nibble. The & 0xF after the shift drops
            // sign-extended bits, so byte 0xAB (-85) gives 'a' then 'b'.
            sb.append(Md5Utils.HEX_DIGITS[array[i] >> 4 & 0xF]);
            sb.append(Md5Utils.HEX_DIGITS[array[i] & 0xF]);
        }
        return sb.toString();
    }
}
