/*
 * Writes the user id of a UserIdWrapper as "duid", the only key of a Config.
 */
package app.codec.target;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.selector.UserIdWrapper;

public final class DeviceTargetCodec {
    public static Config toJson(UserIdWrapper deviceTarget) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("duid", deviceTarget.getUserId());
        return builder.build();
    }
}
