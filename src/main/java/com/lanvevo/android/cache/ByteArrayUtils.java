/*
 * Byte-array helpers: a naive pattern search, a replace-all that builds a fresh array for each
 * match, a plain copy, and conversion of byte pairs into shorts in the device's native byte order.
 * replaceAll relies on the private indexOf overload to resume searching after each replacement,
 * and bytesToShorts feeds two-byte slices to bytesToShort.
 */
package com.lanvevo.android.cache;

import java.nio.ByteOrder;

public class ByteArrayUtils {
    /**
     * Returns the first match or -1; an empty pattern matches at 0. Null arrays throw
     * NullPointerException.
     */
    public static int indexOf(byte[] source, byte[] pattern) {
        if (pattern.length > source.length) {
            return -1;
        }
        return indexOf(source, pattern, 0);
    }

    private static int indexOf(byte[] source, byte[] pattern, int from) {
        // The upper bound source.length - pattern.length keeps source[i + j] in range; a from
        // beyond it returns -1 without entering the loop.
        for (int i = from; i <= source.length - pattern.length; i++) {
            boolean matched = true;
            for (int j = 0; j < pattern.length; j++) {
                if (source[i + j] != pattern[j]) {
                    matched = false;
                }
            }
            if (matched) {
                return i;
            }
        }
        return -1;
    }

    public static byte[] copy(byte[] source) {
        byte[] result = new byte[source.length];
        System.arraycopy(source, 0, result, 0, source.length);
        return result;
    }

    /**
     * Works on a copy, so the source array is never modified. Each pass searches the new array
     * from just after the previous replacement.
     */
    public static byte[] replaceAll(byte[] source, byte[] target, byte[] replacement) {
        byte[] copy = copy(source);
        int from = 0;
        while (true) {
            int indexOf = indexOf(copy, target, from);
            if (indexOf < 0) {
                return copy;
            }
            // Each match produces a new array of the adjusted length, e.g. replacing 2 bytes with
            // 3 in a 10-byte array gives 11 bytes.
            byte[] replaced = new byte[((copy.length - target.length) + replacement.length)];
            System.arraycopy(copy, 0, replaced, 0, indexOf);
            System.arraycopy(replacement, 0, replaced, indexOf, replacement.length);
            System.arraycopy(copy, target.length + indexOf, replaced, replacement.length + indexOf, (copy.length - indexOf) - target.length);
            copy = replaced;
            // Skipping past the inserted bytes prevents rematching inside them: "aaa" with "a" →
            // "aa" becomes six a's. With an empty target the extra 1 forces progress, so "ab" with
            // "" → "x" becomes "xaxbx" instead of looping forever.
            from = indexOf + replacement.length + (target.length == 0 ? 1 : 0);
        }
    }

    /**
     * Consumes bytes in pairs, so an odd trailing byte is ignored, e.g. 5 bytes give 2 shorts.
     */
    public static short[] bytesToShorts(byte[] data) {
        int len = data.length / 2;

        short[] result = new short[len];
        for (int i = 0; i < result.length; i++) {
            byte[] buffer = new byte[2];
            int count = 0;
            for (int j = i * 2; j < i * 2 + 2; j++) {
                buffer[count] = data[j];
                count++;
            }

            short val = bytesToShort(buffer);

            result[i] = val;
        }

        return result;
    }

    private static short bytesToShort(byte[] bRefArr) {
        if (bRefArr == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (bRefArr.length > 2) {
            throw new IllegalArgumentException("byte array size > 2 !");
        }
        short lRet = 0;
        // The first byte is the high byte on big-endian hardware, the second otherwise: {0x01,
        // 0x02} gives 258 (0x0102) or 513 (0x0201).
        if (isBigEndian()) {
            for (int i = 0; i < bRefArr.length; i++) {
                lRet = (short) ((lRet << 8) | (bRefArr[i] & 0xff));
            }
        } else {
            for (int i = bRefArr.length - 1; i >= 0; i--) {
                lRet = (short) ((lRet << 8) | (bRefArr[i] & 0xff));
            }
        }

        return lRet;
    }

    private static boolean isBigEndian() {
        return (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN));
    }
}
