/*
 * Turns a NamedStar into a two-key Config, with the id under "rid" and its name string under "rn".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.NamedStar;

public final class NamedRecordCodec {
    public static Config toJson(NamedStar namedRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", namedRecord.getId());
        builder.putString("rn", namedRecord.getName());
        return builder.build();
    }
}
