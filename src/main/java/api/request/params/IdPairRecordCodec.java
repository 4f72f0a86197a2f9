package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.Window2;

public final class IdPairRecordCodec {
    public static Config toJson(Window2 idPairRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        // The layout is the same as IdRecordCodec: low goes to "rid" and high goes to "id".
        builder.putLong("rid", idPairRecord.getLow());
        builder.putLong("id", idPairRecord.getHigh());
        return builder.build();
    }
}
