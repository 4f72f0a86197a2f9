/*
 * Converts a BombReference to and from config form, using the "bcbuid" key for its bomb id.
 */
package app.sync.codec2;

import app.group.event.BombReference;
import app.group.event.CancelBombAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class BbuidCodecKt {
    /**
     * Reads only "bcbuid", ignores "tp" and always returns a CancelBombAction. A parse failure
     * propagates as a ConfigException.
     */
    public static BombReference decode(String str) throws ConfigException {
        return new CancelBombAction(Settings.getLong(ConfigLoader.loadConfig(str), "bcbuid"));
    }

    public static Config encode(BombReference action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        builder.putLong("bcbuid", action.getBombId());
        return builder.build();
    }
}
