/*
 * Converts a self-destruct-enabled action to and from a config that carries its duration under
 * "sdt" next to its type under "tp", e.g. duration 30 gives {"tp": type value, "sdt": 30}.
 */
package app.group.codec;

import app.group.event.SelfDestructEnabledAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

final class SelfDestructEnabledCodec extends ConfigLoader {

    public static SelfDestructEnabledAction decode(String params) throws ConfigException {
        // Only "sdt" is read here, because GroupEventParser has already used "tp" to route the
        // content to this method. getIntSwapped takes the key before the config.
        int duration = Settings.getIntSwapped("sdt", ConfigRegistry.parse(params));
        return new SelfDestructEnabledAction(duration);
    }

    public static Config encode(SelfDestructEnabledAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        builder.putInt("sdt", action.getDuration());
        return builder.build();
    }

}
