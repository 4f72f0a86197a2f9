/*
 * Turns a SwitchEntry into a two-key Config, with the id under "rid" and its on flag under
 * "euijr".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.SwitchEntry;

public final class EuijrRecordCodec {
    public static Config toJson(SwitchEntry euijrRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", euijrRecord.getId());
        builder.putFlag("euijr", euijrRecord.getOn());
        return builder.build();
    }
}
