/*
 * Copies fields from the "appinfo" object inside a JSON string onto a caller-supplied
 * ConversationInfo, changing that object rather than returning a new one. Parsing runs before any
 * setter, so a ConfigException thrown by ConfigParser.parse leaves info untouched.
 */
package app.info;

import app.conversation.ConversationInfo;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

public final class AppInfoParser {

    public static void fill (String json, ConversationInfo info) throws ConfigException {
        final Config parent = ConfigParser.parse(json);
        // Every field below is read from this nested object, not from the top level of the JSON.
        final Config config = Settings.getChildConfig(parent, "appinfo");
        info.setMuted(Settings.getBoolean(config, "prmssnlgn"));
        info.setPinned(Settings.getBoolean(config, "prmssnshr"));
        info.setPackageName(Settings.getStringOrEmpty(config, "andrdpkgnm"));
        info.ignoreFooter(Settings.getStringOrEmpty(config, "bndlid"));
        info.setAvatarUrl(Settings.getStringOrEmpty(config, "icn"));
        info.ignoreCaption(Settings.getStringOrEmpty(config, "intrdctn"));
        info.setName(Settings.getStringOrEmpty(config, "appnm"));
        info.setSummary(Settings.getStringOrEmpty(config, "andrdsgn"));
        info.ignoreBody(Settings.getStringOrEmpty(config, "url"));
        info.setUnread(Settings.getBoolean(config, "athrzst"));
        info.setCoverUrl(Settings.getStringOrEmpty(config, "appsgn"));
        // The timestamp is read as a long, unlike the string and boolean fields above.
        info.setTimestamp(Settings.getLong(config, "apptmstp"));
    }
}
