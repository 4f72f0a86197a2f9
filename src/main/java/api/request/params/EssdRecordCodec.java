/*
 * Turns a FlagEntry into a two-key Config, with the id under "rid" and the flagged flag under
 * "essd".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.FlagEntry;

public final class EssdRecordCodec {
    public static Config toJson(FlagEntry essdRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", essdRecord.getId());
        builder.putFlag("essd", essdRecord.getFlagged());
        return builder.build();
    }
}
