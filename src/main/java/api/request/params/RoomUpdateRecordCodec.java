/*
 * Turns an OptionalRef into a Config with the id under "rid" and the optional parent id under
 * "tmstp", which is unwrapped to null when absent.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.OptionalRef;

public final class RoomUpdateRecordCodec {
    public static Config toJson(OptionalRef roomUpdateRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", roomUpdateRecord.getId());
        builder.putNullableLong("tmstp", roomUpdateRecord.getParentId().orNull());
        return builder.build();
    }
}
