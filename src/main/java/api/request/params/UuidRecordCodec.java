/*
 * Serializes a UuidRecord into three keys: the riuid long under "riuid", the uuid string under
 * "uuid" and the mscs long under "mscs".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.UuidRecord;

public final class UuidRecordCodec {
    public static Config toJson(UuidRecord uuidRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("riuid", uuidRecord.getRiuid());
        builder.putString("uuid", uuidRecord.getUuid());
        builder.putLong("mscs", uuidRecord.getMscs());
        return builder.build();
    }
}
