/*
 * Encodes a self-destruct-disabled action as a config holding only its type under "tp"; the parser
 * answers with a shared instance.
 */
package app.group.codec;

import app.group.event.SelfDestructDisabledAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;

final class SelfDestructDisabledCodec extends ConfigLoader {

    public static Config encode(SelfDestructDisabledAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        return builder.build();
    }

}
