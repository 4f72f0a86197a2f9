/*
 * Maps a GroupInfo to a flat config with the keys "ecid", "ecn", "desc", "logo", "turl", "durl",
 * "in", "cr" and "rd", and builds a RemoteMedia from such a config when reading. readEcInfo works
 * on a parsed Config, and parseEcInfo works on text.
 */
package app.chat.message;

import c.h.b.l.media.RemoteMedia;
import app.group.model.GroupInfo;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings3.ConfigLoader;

public final class EcInfoCodec extends ConfigLoader {
    public static GroupInfo readEcInfo(Config config) {
        // Arguments follow the key order of toEcInfoJson. "ecid" is read as a long, "in" as a
        // boolean and the rest as strings.
        return new RemoteMedia(Settings.getLong(config, "ecid"), Settings.getStringOrEmpty(config, "ecn"), Settings.getStringOrEmpty(config, "desc"), Settings.getStringOrEmpty(config, "logo"), Settings.getStringOrEmpty(config, "turl"), Settings.getStringOrEmpty(config, "durl"), Settings.getBoolean(config, "in"), Settings.getStringOrEmpty(config, "cr"), Settings.getStringOrEmpty(config, "rd"));
    }

    public static GroupInfo parseEcInfo(String str) throws ConfigException {
        return readEcInfo(ConfigRegistry.parse(str));
    }

    public static String toEcInfoJson(GroupInfo groupInfo) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.putLong("ecid", groupInfo.getId());
        configBuilder.putString("ecn", groupInfo.getName());
        // Each key takes the getter on its own line, so "desc" carries getMemberCount and "logo"
        // carries getDescription. Changing this pairing means changing readEcInfo's argument order
        // to match.
        configBuilder.putString("desc", groupInfo.getMemberCount());
        configBuilder.putString("logo", groupInfo.getDescription());
        configBuilder.putString("turl", groupInfo.getAvatarUrl());
        configBuilder.putString("durl", groupInfo.getOwnerName());
        configBuilder.putFlag("in", groupInfo.isJoined());
        configBuilder.putString("cr", groupInfo.getVersion());
        configBuilder.putString("rd", groupInfo.getCreateTime());
        return configBuilder.build().toString();
    }
}
