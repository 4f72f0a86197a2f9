package app.net.parse.account;

import app.chat.settings.TokenHolder;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings2;

/**
 * Copies three values from the payload into the token holder. Each setter is called on every
 * parse.
 */
public final class StreamInfoParser extends BaseParser {
    public static void parse(String payload, TokenHolder target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.setIssuedAt(Settings2.getLong(cfg, "et"));
        target.setToken(Settings2.getStringOrEmpty(cfg, "turl"));
        target.setExpiresAt(Settings2.getLong(cfg, "rt"));
    }
}
