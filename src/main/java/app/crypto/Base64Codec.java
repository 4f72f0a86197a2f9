/*
 * Base64 encoding and decoding in two forms: URL-safe without padding through Guava, and standard
 * without line wrapping through android.util.Base64.
 */
package app.crypto;

import app.security.codec.Base64Coder;

import com.google.common.io.BaseEncoding;

public class Base64Codec implements Base64Coder {
    @Override
    public String encodeUrlSafe(byte[] data) {
        if (data == null) {
            return "";
        }
        // Example: the bytes 0xFB 0xFF encode to "+/8=", which becomes "-_8".
        return BaseEncoding.base64().encode(data).replace('+', '-').replace('/', '_').replaceAll("=", "");
    }

    @Override
    public String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP));
    }

    @Override
    public byte[] decodeUrlSafe(String data) {
        String s = data.replace('-', '+').replace('_', '/');
        // Restores the padding to a multiple of four. For example, "-_8" has remainder 3, gains
        // one "=", and decodes back to 0xFB 0xFF. A remainder of 1 is never valid Base64, so
        // decoding fails and an empty array is returned.
        int mod4 = s.length() % 4;
        switch (mod4) {
            case 1:
                s = s + "====".substring(1);
                break;
            case 2:
                s = s + "====".substring(2);
                break;
            case 3:
                s = s + "====".substring(3);
                break;
        }
        try {
            return BaseEncoding.base64().decode(s);
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    @Override
    public byte[] decode(String data) {
        return data == null ? android.util.Base64.decode("", android.util.Base64.NO_WRAP) : android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
