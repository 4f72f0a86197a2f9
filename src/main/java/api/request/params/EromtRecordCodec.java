/*
 * Turns a VerifiedEntry into a two-key Config, with the id under "rid" and the verified flag under
 * "eromt".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.VerifiedEntry;

public final class EromtRecordCodec {
    public static Config toJson(VerifiedEntry eromtRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", eromtRecord.getId());
        builder.putFlag("eromt", eromtRecord.getVerified());
        return builder.build();
    }
}
