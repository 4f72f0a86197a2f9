/*
 * Turns a ToggleEntry into a two-key Config, with the id under "rid" and the enabled flag under
 * "erma".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.ToggleEntry;

public final class ErmaRecordCodec {
    public static Config toJson(ToggleEntry ermaRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", ermaRecord.getId());
        builder.putFlag("erma", ermaRecord.getEnabled());
        return builder.build();
    }
}
