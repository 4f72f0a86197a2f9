/*
 * Wraps the code of a CodeEntry in a single-key Config under "hash"; no id is written.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.CodeEntry;

public final class HashRecordCodec {
    public static Config toJson(CodeEntry hashRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("hash", hashRecord.getCode());
        return builder.build();
    }
}
