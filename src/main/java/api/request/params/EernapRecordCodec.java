/*
 * Turns an ActiveEntry into a two-key Config: the entry id goes under "rid" and its active flag
 * under "eernap".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.ActiveEntry;

public final class EernapRecordCodec {
    public static Config toJson(ActiveEntry eernapRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", eernapRecord.getId());
        builder.putFlag("eernap", eernapRecord.getActive());
        return builder.build();
    }
}
