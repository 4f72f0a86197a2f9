/*
 * Serializes a UserTargetRecord as a Config with two long keys: the record id under "rid" and the
 * user id under "tuid".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.UserTargetRecord;

public final class UserTargetRecordCodec {
    public static Config toJson(UserTargetRecord userTargetRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", userTargetRecord.getRecordId());
        builder.putLong("tuid", userTargetRecord.getUserId());
        return builder.build();
    }
}
