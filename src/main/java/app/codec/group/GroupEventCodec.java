/*
 * Serializes a TypedGroup with its group id under "rid" and the numeric value of its type under
 * "evn".
 */
package app.codec.group;

import app.session.model.TypedGroup;
import app.settings3.Config;
import app.config.ConfigBuilder;

public final class GroupEventCodec {
    public static Config toJson(TypedGroup groupEvent) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", groupEvent.getGroupId());
        builder.putInt("evn", groupEvent.getType().getValue());
        return builder.build();
    }
}
