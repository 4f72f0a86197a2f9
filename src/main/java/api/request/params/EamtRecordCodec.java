/*
 * Serializes a VisibleEntry into a two-key Config, with its visibility flag under "eamt" and its
 * id under "rid".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.VisibleEntry;

public final class EamtRecordCodec {
    public static Config toJson(VisibleEntry eamtRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putFlag("eamt", eamtRecord.getVisible());
        builder.putLong("rid", eamtRecord.getId());
        return builder.build();
    }
}
