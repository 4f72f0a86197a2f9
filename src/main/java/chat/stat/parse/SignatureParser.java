/*
 * Builds a Token from a config's "rt" long and its "sig" string, read with getStringOrEmpty.
 */
package chat.stat.parse;

import app.model.token.Token;
import app.settings3.Config;
import app.settings3.Settings;

public final class SignatureParser extends Settings {

    public static Token parse(Config conf) {
        long remoteFileId = getLong(conf, "rt");
        String md5sum = getStringOrEmpty(conf, "sig");
        return new Token(remoteFileId, md5sum);
    }
}
