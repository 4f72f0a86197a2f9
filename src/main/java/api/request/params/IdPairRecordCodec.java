/*
 * Writes an IdPairRecord as a Config, with its low value under "rid" and its high value under
 * "id".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.IdPairRecord;

public final class IdPairRecordCodec {
    public static Config toJson(IdPairRecord idPairRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", idPairRecord.getLow());
        builder.putLong("id", idPairRecord.getHigh());
        return builder.build();
    }
}
