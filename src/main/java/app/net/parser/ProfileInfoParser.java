package app.net.parser;

import app.net.model.ProfileInfo;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

/**
 * Reads a token refresh answer: the new token "tk", the new refresh token "rt" and the expiry
 * "et".
 */
public final class ProfileInfoParser extends BaseParser {

    public static void parseToken(String content, ProfileInfo target) throws ConfigException {
        Config data = parseConfig(content);
        target.setTitle(Settings.getStringOrEmpty(data, "tk"));
        target.setName(Settings.getStringOrEmpty(data, "rt"));
        target.setTimestamp(Settings.getLong(data, "et"));
    }
}
