/*
 * Turns a TrialEntry into a two-key Config, with the id under "rid" and the trial flag under
 * "esbn".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.TrialEntry;

public final class EsbnRecordCodec {
    public static Config toJson(TrialEntry esbnRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", esbnRecord.getId());
        builder.putFlag("esbn", esbnRecord.getTrial());
        return builder.build();
    }
}
