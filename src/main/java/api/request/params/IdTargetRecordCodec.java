/*
 * Writes a Span as a Config, adding its end under "id" first and then its start under "rid".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.Span;

public final class IdTargetRecordCodec {
    public static Config toJson(Span idTargetRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("id", idTargetRecord.getEnd());
        builder.putLong("rid", idTargetRecord.getStart());
        return builder.build();
    }
}
