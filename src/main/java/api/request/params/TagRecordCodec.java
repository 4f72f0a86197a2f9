/*
 * Turns a TitledEntry into a two-key Config, with the id under "rid" and its title string under
 * "tag".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.TitledEntry;

public final class TagRecordCodec {
    public static Config toJson(TitledEntry tagRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", tagRecord.getId());
        builder.putString("tag", tagRecord.getTitle());
        return builder.build();
    }
}
