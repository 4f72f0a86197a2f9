package com.lanvevo.android.cache;

public class ByteArrayUtils {
    /**
     * Returns the first matching index, or -1 when the pattern is longer than the source.
     */
    public static int indexOf(byte[] source, byte[] pattern) {
        if (pattern.length > source.length) {
            return -1;
        }
        return indexOf(source, pattern, 0);
    }

    private static int indexOf(byte[] source, byte[] pattern, int from) {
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
            byte[] replaced = new byte[((copy.length - target.length) + replacement.length)];
            System.arraycopy(copy, 0, replaced, 0, indexOf);
            System.arraycopy(replacement, 0, replaced, indexOf, replacement.length);
            // Copies the tail that follows the matched bytes, shifted by the length difference.
            System.arraycopy(copy, target.length + indexOf, replaced, replacement.length + indexOf, (copy.length - indexOf) - target.length);
            copy = replaced;
            from = indexOf + replacement.length + (target.length == 0 ? 1 : 0);
        }
    }
}
