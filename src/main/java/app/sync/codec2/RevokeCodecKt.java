/*
 * Converts a RevokeMessage to and from config form, keeping its message id under "user_id".
 */
package app.sync.codec2;

import app.group.event.RevokeMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import im.group.event.GroupEventType;

public final class RevokeCodecKt {
    /**
     * Parses through ConfigRegistry rather than ConfigLoader and reads only "user_id". A
     * ConfigException reaches the caller.
     */
    public static RevokeMessage decode(String str) throws ConfigException {
        return new RevokeMessage(Settings.getLong(ConfigRegistry.parse(str), "user_id"));
    }

    /**
     * "tp" comes from the constant REVOKE_MESSAGE, not from the action itself.
     */
    public static Config encode(RevokeMessage action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("user_id", action.getMessageId());
        builder.putInt("tp", GroupEventType.REVOKE_MESSAGE.getValue());
        return builder.build();
    }
}
