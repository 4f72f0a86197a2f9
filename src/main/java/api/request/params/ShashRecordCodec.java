/*
 * Writes the tag of a TagEntry as "shash", the only key of a Config; no id is included.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.TagEntry;

public final class ShashRecordCodec {
    public static Config toJson(TagEntry shashRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("shash", shashRecord.getTag());
        return builder.build();
    }
}
