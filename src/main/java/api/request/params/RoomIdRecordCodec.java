/*
 * Writes the count of a CountEntry as "rid", the only key of a Config.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.CountEntry;

public final class RoomIdRecordCodec {
    public static Config toJson(CountEntry roomIdRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", roomIdRecord.getCount());
        return builder.build();
    }
}
