/*
 * Serializes an IdListEntry with its id under "rid" and its ids under "uids" as a Config array of
 * longs, rather than as a joined string.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.config.ConfigArrays;
import app.user.option.IdListEntry;

public final class UidsRecordCodec {
    public static Config toJson(IdListEntry uidsRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", uidsRecord.getId());
        builder.putArray("uids", ConfigArrays.fromLongs(uidsRecord.getIds()));
        return builder.build();
    }
}
