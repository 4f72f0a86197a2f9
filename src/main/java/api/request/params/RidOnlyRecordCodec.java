/*
 * Writes the millisecond value of a Stamp as "rid", the only key of a Config.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.Stamp;

public final class RidOnlyRecordCodec {
    public static Config toJson(Stamp ridOnlyRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", ridOnlyRecord.getMillis());
        return builder.build();
    }
}
