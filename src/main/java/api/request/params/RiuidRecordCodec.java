/*
 * Writes the id of a RefId as "riuid", the only key of a Config.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.RefId;

public final class RiuidRecordCodec {
    public static Config toJson(RefId riuidRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("riuid", riuidRecord.getId());
        return builder.build();
    }
}
