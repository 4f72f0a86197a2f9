/*
 * Turns a MarkEntry into a two-key Config, with the id under "rid" and the marked flag under
 * "eijr".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.MarkEntry;

public final class IjrRecordCodec {
    public static Config toJson(MarkEntry ijrRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", ijrRecord.getId());
        builder.putFlag("eijr", ijrRecord.getMarked());
        return builder.build();
    }
}
