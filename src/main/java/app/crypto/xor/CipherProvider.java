// Partly a stand-in: the app's XOR text cipher uses a key that is not available (see
// app.util2.XorCodec); both mappings hand the text back unchanged.
package app.crypto.xor;

import app.text.mapper.TextMapper;

public final class CipherProvider implements TextMapper {
    private static final CipherProvider INSTANCE = new CipherProvider();

    private CipherProvider() {
    }

    public static CipherProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public String mapFirst(String str, String str2) {
        return str;
    }

    @Override
    public String mapSecond(String str, String str2) {
        return str;
    }
}
