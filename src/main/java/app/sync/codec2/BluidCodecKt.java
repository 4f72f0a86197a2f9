/*
 * Serializes a GroupUidEvent as its type under "tp" plus its uid under "bluid", and parses such
 * text back.
 */
package app.sync.codec2;

import app.group.event.GroupUidEvent;
import app.group.event.Like;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class BluidCodecKt {
    /**
     * Reads only "bluid" and always produces a Like, whatever "tp" holds. A ConfigException from
     * parsing escapes to the caller.
     */
    public static GroupUidEvent decode(String str) throws ConfigException {
        return new Like(Settings.getLong(ConfigLoader.loadConfig(str), "bluid"));
    }

    public static Config encode(GroupUidEvent action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        builder.putLong("bluid", action.getUid());
        return builder.build();
    }
}
