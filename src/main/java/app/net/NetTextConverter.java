package app.net;

import app.text.convert.TextConverterImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The text form the string caches store: toUpper URL-encodes (UTF-8), so the stored text holds no
 * quote and can stand inside an SQL literal; toLower decodes it back. Null stays null.
 */
public class NetTextConverter implements TextConverterImpl {

    @Override
    public String toUpper(String str) {
        try {
            return str == null ? null : URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toLower(String str) {
        try {
            return str == null ? null : URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
