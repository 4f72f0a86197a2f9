package app.cache;

/**
 * Byte array helpers of the socket's frames.
 */
public final class ByteArrays {

    private ByteArrays() {
    }

    public static boolean isNullOrEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /**
     * The value as four bytes, high byte first: the length header of a frame.
     */
    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
