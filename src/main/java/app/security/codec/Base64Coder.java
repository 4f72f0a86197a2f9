package app.security.codec;

/**
 * Base64 text of bytes, plain and URL-safe, both ways.
 */
public interface Base64Coder {
    String encodeUrlSafe(byte[] data);

    String encode(byte[] data);

    byte[] decodeUrlSafe(String data);

    byte[] decode(String data);
}
