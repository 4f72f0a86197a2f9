/*
 * Writes an Interval as a Config, with its low end under "rid" and its high end under "id".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.Interval;

public final class IdRecordCodec {
    public static Config toJson(Interval idRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", idRecord.getLow());
        builder.putLong("id", idRecord.getHigh());
        return builder.build();
    }
}
