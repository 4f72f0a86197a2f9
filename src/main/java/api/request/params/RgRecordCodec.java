/*
 * Turns a NotedEntry into a two-key Config, with the id under "rid" and its note string under
 * "rg".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.NotedEntry;

public final class RgRecordCodec {
    public static Config toJson(NotedEntry rgRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", rgRecord.getId());
        builder.putString("rg", rgRecord.getNote());
        return builder.build();
    }
}
