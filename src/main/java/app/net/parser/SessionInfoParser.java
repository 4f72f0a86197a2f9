package app.net.parser;

import app.net.model.SessionInfo;
import app.settings3.BaseParser;
import app.settings3.ConfigException;
import app.settings3.Settings;

/**
 * Reads the client address answer: the address "ip" the server sees.
 */
public final class SessionInfoParser extends BaseParser {

    public static void parseIpInfo(String content, SessionInfo target) throws ConfigException {
        target.setSessionId(Settings.getStringOrEmpty(parseConfig(content), "ip"));
    }
}
