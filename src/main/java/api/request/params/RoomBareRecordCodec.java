/*
 * Writes the id of an IdToken as "rid", the only key of a Config.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.IdToken;

public final class RoomBareRecordCodec {
    public static Config toJson(IdToken roomBareRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", roomBareRecord.getId());
        return builder.build();
    }
}
