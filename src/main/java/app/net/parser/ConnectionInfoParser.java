package app.net.parser;

import app.chat.type.UpgradeLevel;
import app.net.model.ConnectionInfo;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings2;

/**
 * Reads a new version answer: the upgrade level "ut", the version "ver", its download url "url",
 * the notes "desc", the file hash "md5", the release time "pt" and whether it is on "en".
 */
public final class ConnectionInfoParser extends BaseParser {

    public static void parseReportResponse(String content, ConnectionInfo target) throws ConfigException {
        Config data = parseConfig(content);
        target.setNetworkType(UpgradeLevel.from(Settings2.getIntOrNegativeOne(data, "ut")));
        target.setUserAgent(Settings2.getStringOrEmpty(data, "ver"));
        target.setHost(Settings2.getStringOrEmpty(data, "url"));
        target.setPath(Settings2.getStringOrEmpty(data, "desc"));
        target.setToken(Settings2.getStringOrEmpty(data, "md5"));
        target.setTimestamp(Settings2.getLong(data, "pt"));
        target.setEnabled(Settings2.getIntOrNegativeOne(data, "en") == 1);
    }
}
