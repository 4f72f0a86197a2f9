package app.signal.codec;

import java.io.IOException;
import java.util.Base64;

/**
 * Keys and encrypted messages travel as Base64 text.
 */
public final class KeyEncoder {

    private KeyEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Text that is not Base64 throws IOException.
     */
    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
