/*
 * Turns a LockEntry into a two-key Config, with the id under "rid" and the locked flag under
 * "emarm".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.LockEntry;

public final class EmarmRecordCodec {
    public static Config toJson(LockEntry emarmRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", emarmRecord.getId());
        builder.putFlag("emarm", emarmRecord.getLocked());
        return builder.build();
    }
}
