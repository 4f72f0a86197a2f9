/*
 * Converts a GroupOwnerChanged to and from config form, with the owner uid under "tuid" and, when
 * encoding, the action type under "tp".
 */
package app.sync.codec2;

import app.group.event.GroupOwnerChanged;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class TuidCodecKt {
    /**
     * Builds the event from "tuid" alone. A ConfigException from parsing reaches the caller.
     */
    public static GroupOwnerChanged decode(String str) throws ConfigException {
        return new GroupOwnerChanged(Settings.getLong(ConfigLoader.loadConfig(str), "tuid"));
    }

    public static Config encode(GroupOwnerChanged action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        builder.putLong("tuid", action.getOwnerUid());
        return builder.build();
    }
}
