/*
 * Encodes a GroupDisbandedAction as a Config that contains only its action type value under "tp".
 */
package app.sync.codec2;

import app.group.event.GroupDisbandedAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class TypeTagCodecKt {
    public static Config encode(GroupDisbandedAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        return builder.build();
    }
}
