package app.net.parser;

import app.chat.type.UpgradeLevel;
import app.net.model.ConnectionInfo;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

/**
 * Reads a new version answer: the upgrade level "ut", the version "ver", its download url "url",
 * the notes "desc", the file hash "md5", the release time "pt" and whether it is on "en".
 */
public final class ConnectionInfoParser extends BaseParser {

    public static void parseReportResponse(String content, ConnectionInfo target) throws ConfigException {
        Config data = parseConfig(content);
        target.setNetworkType(UpgradeLevel.from(Settings.getIntOrNegativeOne(data, "ut")));
        target.setUserAgent(Settings.getStringOrEmpty(data, "ver"));
        target.setHost(Settings.getStringOrEmpty(data, "url"));
        target.setPath(Settings.getStringOrEmpty(data, "desc"));
        target.setToken(Settings.getStringOrEmpty(data, "md5"));
        target.setTimestamp(Settings.getLong(data, "pt"));
        target.setEnabled(Settings.getIntOrNegativeOne(data, "en") == 1);
    }
}
