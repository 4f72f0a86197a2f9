package app.info;

import app.conversation.ConversationInfo;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings2;

public final class AppInfoParser {

    /**
     * Fills info from the parsed JSON. If parsing throws ConfigException, info is left unchanged,
     * because every setter runs after the parse.
     */
    public static void fill (String json, ConversationInfo info) throws ConfigException {
        final Config parent = ConfigParser.parse(json);
        // All keys below are looked up in this "appinfo" child, not in the top-level object.
        final Config config = Settings2.getChildConfig(parent, "appinfo");
        info.setMuted(Settings2.getBoolean(config, "prmssnlgn"));
        info.setPinned(Settings2.getBoolean(config, "prmssnshr"));
        info.setPackageName(Settings2.getStringOrEmpty(config, "andrdpkgnm"));
        info.ignoreFooter(Settings2.getStringOrEmpty(config, "bndlid"));
        info.setAvatarUrl(Settings2.getStringOrEmpty(config, "icn"));
        info.ignoreCaption(Settings2.getStringOrEmpty(config, "intrdctn"));
        info.setName(Settings2.getStringOrEmpty(config, "appnm"));
        info.setSummary(Settings2.getStringOrEmpty(config, "andrdsgn"));
        info.ignoreBody(Settings2.getStringOrEmpty(config, "url"));
        info.setUnread(Settings2.getBoolean(config, "athrzst"));
        info.setCoverUrl(Settings2.getStringOrEmpty(config, "appsgn"));
        info.setTimestamp(Settings2.getLong(config, "apptmstp"));
    }
}
