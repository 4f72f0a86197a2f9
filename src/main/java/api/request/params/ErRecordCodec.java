/*
 * Turns a BannedEntry into a two-key Config, with the id under "rid" and the banned flag under
 * "er".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.BannedEntry;

public final class ErRecordCodec {
    public static Config toJson(BannedEntry erRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", erRecord.getId());
        builder.putFlag("er", erRecord.getBanned());
        return builder.build();
    }
}
