// Partly a stand-in: the app obfuscates its socket and HTTP traffic and its stored server domain
// with a codec whose key is not available. The encode/decode methods below do not reproduce it:
// they pass text and bytes through unchanged, so traffic is plain JSON. encodeToBytes is plain
// Base64 decoding (keys and images travel as Base64 text).
package app.util2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class XorCodec {

    private XorCodec() {
    }

    public static String encodeString(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }

    public static byte[] decodeBytes(byte[] bytes) {
        return bytes;
    }

    /**
     * The bytes a Base64 text stands for; line breaks are ignored. Invalid Base64 throws
     * IllegalArgumentException.
     */
    public static byte[] encodeToBytes(String base64) {
        return Base64.getMimeDecoder().decode(base64.getBytes(StandardCharsets.US_ASCII));
    }
}
