/*
 * Turns a NamedEntry into a two-key Config, with the id under "rid" and its name string under
 * "txt".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.NamedEntry;

public final class TxtRecordCodec {
    public static Config toJson(NamedEntry txtRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", txtRecord.getId());
        builder.putString("txt", txtRecord.getName());
        return builder.build();
    }
}
