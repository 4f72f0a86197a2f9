/*
 * Serializes a BtiRecord into a three-key Config: the record id under "rid", the user id under
 * "tuid" and the bti value under "bti".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.BtiRecord;

public final class BtiRecordCodec {
    public static Config toJson(BtiRecord btiRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", btiRecord.getRecordId());
        builder.putLong("tuid", btiRecord.getUserId());
        builder.putLong("bti", btiRecord.getBti());
        return builder.build();
    }
}
