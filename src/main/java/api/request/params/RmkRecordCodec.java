/*
 * Serializes an RmkRecord into three keys: the record id under "rid", the user id under "uid" and
 * the remark under "rmk".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.RmkRecord;

public final class RmkRecordCodec {
    public static Config toJson(RmkRecord rmkRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", rmkRecord.getRecordId());
        builder.putLong("uid", rmkRecord.getUserId());
        builder.putString("rmk", rmkRecord.getRemark());
        return builder.build();
    }
}
