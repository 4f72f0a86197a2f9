/*
 * Round-trips a BombAction through config form: "tp" carries the action type, "bbuid" the bomb id
 * and "rsn" the bomb content.
 */
package app.sync.codec2;

import app.group.event.BombAction;
import app.group.event.BombTriggerAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class BbuidRsnCodecKt {
    /**
     * Rebuilds a BombTriggerAction from "bbuid" and "rsn" only. "rsn" is read with
     * getStringOrEmpty, while the id uses getLong. Parse errors propagate to the caller.
     */
    public static BombAction decode(String str) throws ConfigException {
        Config loadConfig = ConfigLoader.loadConfig(str);
        return new BombTriggerAction(Settings.getLong(loadConfig, "bbuid"), Settings.getStringOrEmpty(loadConfig, "rsn"));
    }

    public static Config encode(BombAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        builder.putLong("bbuid", action.getBombId());
        builder.putString("rsn", action.getBombContent());
        return builder.build();
    }
}
