/*
 * Turns a TaggedId into a two-key Config, with the id under "rid" and its tag string under "rmk".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.TaggedId;

public final class RmkNoteRecordCodec {
    public static Config toJson(TaggedId rmkNoteRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", rmkNoteRecord.getId());
        builder.putString("rmk", rmkNoteRecord.getTag());
        return builder.build();
    }
}
