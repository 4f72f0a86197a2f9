/*
 * Maps a GroupDetail to a flat config with the keys "eid", "en", "url", "turl", "rdyn", "rsta" and
 * "rurl", and builds a DocumentMedia from such a config when reading. readEcEntry takes an already
 * parsed Config, so it works on any Config it is given, while parseEcEntry parses text first.
 */
package app.chat.message;

import c.h.b.l.media.DocumentMedia;
import app.group.model.GroupDetail;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings3.ConfigLoader;

public final class EcEntryCodec extends ConfigLoader {
    public static GroupDetail readEcEntry(Config config) {
        // Keys are passed in the same order in which toEcEntryJson writes them, getId through
        // getTag. "eid" is read as a long and every other key as a string.
        return new DocumentMedia(Settings.getLong(config, "eid"), Settings.getStringOrEmpty(config, "en"), Settings.getStringOrEmpty(config, "url"), Settings.getStringOrEmpty(config, "turl"), Settings.getStringOrEmpty(config, "rdyn"), Settings.getStringOrEmpty(config, "rsta"), Settings.getStringOrEmpty(config, "rurl"));
    }

    public static GroupDetail parseEcEntry(String str) throws ConfigException {
        return readEcEntry(ConfigRegistry.parse(str));
    }

    public static String toEcEntryJson(GroupDetail groupDetail) {
        Config build = ConfigLoader.createDefaultConfig();
        ConfigLoader.putLong(build, "eid", groupDetail.getId());
        ConfigLoader.putString(build, "en", groupDetail.getName());
        ConfigLoader.putString(build, "url", groupDetail.getCategory());
        ConfigLoader.putString(build, "turl", groupDetail.getAddress());
        ConfigLoader.putString(build, "rdyn", groupDetail.getPhone());
        ConfigLoader.putString(build, "rsta", groupDetail.getIntro());
        ConfigLoader.putString(build, "rurl", groupDetail.getTag());
        return build.toString();
    }
}
