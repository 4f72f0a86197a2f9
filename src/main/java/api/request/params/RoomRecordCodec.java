/*
 * Writes the id of an IdValue as "rid", the only key of a Config.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.IdValue;

public final class RoomRecordCodec {
    public static Config toJson(IdValue roomRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", roomRecord.getId());
        return builder.build();
    }
}
