/*
 * Wraps a group system message's action type value as the only entry, tp. Both request builders
 * can also copy this value to their own top level.
 */
package app.message.build.content;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import im.group.event.GroupMessage;

public final class SystemContentJson {

    public static Config toPayload(GroupMessage message) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", message.getActionType().getValue());
        return builder.build();
    }
}
