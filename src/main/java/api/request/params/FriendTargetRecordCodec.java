/*
 * Serializes a FriendTargetRecord as a Config with two long keys: the record id under "rid" and
 * the friend id under "fuid".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.FriendTargetRecord;

public final class FriendTargetRecordCodec {
    public static Config toJson(FriendTargetRecord friendTargetRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", friendTargetRecord.getRecordId());
        builder.putLong("fuid", friendTargetRecord.getFriendId());
        return builder.build();
    }
}
