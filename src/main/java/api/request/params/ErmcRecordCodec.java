/*
 * Turns a StarEntry into a two-key Config, with the id under "rid" and the starred flag under
 * "ermcweo".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.StarEntry;

public final class ErmcRecordCodec {
    public static Config toJson(StarEntry ermcRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", ermcRecord.getId());
        builder.putFlag("ermcweo", ermcRecord.getStarred());
        return builder.build();
    }
}
