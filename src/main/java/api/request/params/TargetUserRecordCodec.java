/*
 * Serializes a TargetUserRecord as a Config with two long keys: the record id under "rid" and the
 * user id under "tuid".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.TargetUserRecord;

public final class TargetUserRecordCodec {
    public static Config toJson(TargetUserRecord targetUserRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", targetUserRecord.getRecordId());
        builder.putLong("tuid", targetUserRecord.getUserId());
        return builder.build();
    }
}
