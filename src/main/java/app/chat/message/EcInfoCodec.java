package app.chat.message;

import c.h.b.l.media.RemoteMedia;
import app.group.model.GroupInfo;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Config;
import app.settings3.Settings2;
import app.settings3.ConfigLoader;

public final class EcInfoCodec extends ConfigLoader {
    /**
     * String fields missing from the config become empty strings, so partial objects still load.
     */
    public static GroupInfo readEcInfo(Config config) {
        return new RemoteMedia(Settings2.getLong(config, "ecid"), Settings2.getStringOrEmpty(config, "ecn"), Settings2.getStringOrEmpty(config, "desc"), Settings2.getStringOrEmpty(config, "logo"), Settings2.getStringOrEmpty(config, "turl"), Settings2.getStringOrEmpty(config, "durl"), Settings2.getBoolean(config, "in"), Settings2.getStringOrEmpty(config, "cr"), Settings2.getStringOrEmpty(config, "rd"));
    }

    /**
     * Only adds the JSON parsing step; a failure there surfaces as ConfigException.
     */
    public static GroupInfo parseEcInfo(String str) throws ConfigException {
        return readEcInfo(ConfigRegistry.parse(str));
    }

    /**
     * Uses the same nine keys that readEcInfo reads.
     */
    public static String toEcInfoJson(GroupInfo groupInfo) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.putLong("ecid", groupInfo.getId());
        configBuilder.putString("ecn", groupInfo.getName());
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
