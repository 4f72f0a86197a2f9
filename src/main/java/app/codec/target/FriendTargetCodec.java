/*
 * Serializes a NamedUserId with its entity id under "fuid" and its name under "rmk".
 */
package app.codec.target;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.selector.NamedUserId;

public final class FriendTargetCodec {
    public static Config toJson(NamedUserId namedTarget) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("fuid", namedTarget.getEntityId());
        builder.putString("rmk", namedTarget.getName());
        return builder.build();
    }
}
