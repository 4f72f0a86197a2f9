/*
 * Converts an InviteJoinGroupPermissionChanged to and from config form, storing the enabled flag
 * under "en" beside the type under "tp".
 */
package app.sync.codec2;

import app.group.event.InviteJoinGroupPermissionChanged;
import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.EmptyConfig;
import app.settings3.Settings;

public final class EnabledCodecKt {
    /**
     * Unlike the other decoders in this package, this one throws nothing. A parse failure is
     * logged, and the flag is then read from EmptyConfig, so the caller still gets an object.
     */
    public static InviteJoinGroupPermissionChanged decode(String str) {
        Config emptyConfig = EmptyConfig.getInstance();
        try {
            emptyConfig = ConfigLoader.loadConfig(str);
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
        return new InviteJoinGroupPermissionChanged(Settings.getBoolean(emptyConfig, "en"));
    }

    public static Config encode(InviteJoinGroupPermissionChanged action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        builder.putBoolean("en", action.getEnabled());
        return builder.build();
    }
}
