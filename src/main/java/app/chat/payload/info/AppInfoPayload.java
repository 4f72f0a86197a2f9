/*
 * Converts a ResourceInfo to and from a Config keyed by appid, appnm, icn, apptmstp and appsgn.
 * fromJson parses the string with ConfigLoader and then hands the result to fromMap. toMap writes
 * the same five keys, filling them from getName, getType, getPath, getSize and getHash in that
 * order.
 */
package app.chat.payload.info;

import message.content.ResourceInfo;
import app.settings3.Config;
import app.settings.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class AppInfoPayload {
    public static ResourceInfo fromMap(Config config) {
        return new ResourceInfo(
                Settings.getStringOrEmpty(config, "appid"),
                Settings.getStringOrEmpty(config, "appnm"),
                Settings.getStringOrEmpty(config, "icn"),
                Settings.getLong(config, "apptmstp"),
                Settings.getStringOrEmpty(config, "appsgn")
        );
    }

    /**
     * A parse failure leaves as the ConfigException from loadConfig, so fromMap only ever sees a
     * loaded Config.
     */
    public static ResourceInfo fromJson(String json) throws ConfigException {
        return fromMap(ConfigLoader.loadConfig(json));
    }

    public static Config toMap(ResourceInfo info) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("appid", info.getName());
        builder.putString("appnm", info.getType());
        builder.putString("icn", info.getPath());
        builder.putLong("apptmstp", info.getSize());
        builder.putString("appsgn", info.getHash());
        return builder.build();
    }
}
