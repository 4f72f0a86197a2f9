/*
 * Encodes an unmute-group action as a config holding only its type under "tp"; the parser returns
 * a shared event for it.
 */
package app.group.codec;

import app.group.event.UnmuteGroupAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public class UnmuteGroupCodec {

    public static Config encode(UnmuteGroupAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        return builder.build();
    }
}
