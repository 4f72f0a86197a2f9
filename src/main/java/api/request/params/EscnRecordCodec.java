/*
 * Turns a ReviewedEntry into a two-key Config, with the id under "rid" and the reviewed flag under
 * "escn".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.ReviewedEntry;

public final class EscnRecordCodec {
    public static Config toJson(ReviewedEntry escnRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", escnRecord.getId());
        builder.putFlag("escn", escnRecord.getReviewed());
        return builder.build();
    }
}
