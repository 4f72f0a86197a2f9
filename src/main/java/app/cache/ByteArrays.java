package app.cache;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Ints;

public final class ByteArrays {

    public static boolean isNullOrEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /**
     * Big-endian, as a frame's 4-byte length header is read back.
     */
    public static byte[] intToBytes(int value) {
        return Ints.toByteArray(value);
    }

    public static byte[] concat(byte[]... arrays) {
        return Bytes.concat(arrays);
    }
}
