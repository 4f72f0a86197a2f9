package app.security.codec;

/**
 * Base64 both ways, plain and URL-safe without padding (Base64Codec).
 */
public interface Base64Coder {
    String encodeUrlSafe(byte[] data);

    String encode(byte[] data);

    byte[] decodeUrlSafe(String data);

    byte[] decode(String data);
}
