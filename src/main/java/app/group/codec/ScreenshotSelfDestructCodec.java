/*
 * Encodes a screenshot-in-self-destruct action as a config holding only its type under "tp"; the
 * parser returns a shared event for it.
 */
package app.group.codec;

import app.group.event.ScreenshotInSelfDestructAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;

public final class ScreenshotSelfDestructCodec extends ConfigLoader {

    public static Config encode(ScreenshotInSelfDestructAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        return builder.build();
    }
}
