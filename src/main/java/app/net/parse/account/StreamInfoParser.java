/*
 * Fills a TokenHolder from the parsed payload: the "et" long goes to setIssuedAt, the "turl"
 * string to setToken and the "rt" long to setExpiresAt.
 */
package app.net.parse.account;

import app.chat.settings.TokenHolder;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class StreamInfoParser extends BaseParser {
    public static void parse(String payload, TokenHolder target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.setIssuedAt(Settings.getLong(cfg, "et"));
        target.setToken(Settings.getStringOrEmpty(cfg, "turl"));
        target.setExpiresAt(Settings.getLong(cfg, "rt"));
    }
}
