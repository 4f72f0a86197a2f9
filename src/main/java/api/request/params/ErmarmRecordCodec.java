/*
 * Turns a PremiumEntry into a two-key Config, with the id under "rid" and the premium flag under
 * "ermarm".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.PremiumEntry;

public final class ErmarmRecordCodec {
    public static Config toJson(PremiumEntry ermarmRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", ermarmRecord.getId());
        builder.putFlag("ermarm", ermarmRecord.getPremium());
        return builder.build();
    }
}
