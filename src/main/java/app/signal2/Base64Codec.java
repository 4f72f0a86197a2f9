package app.signal2;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes the Base64 keys of the Signal key bundles (identity key, pre keys) as the server sends
 * them; a malformed value is an IOException, as the key callers expect.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] decode(String encoded) throws IOException {
        try {
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
