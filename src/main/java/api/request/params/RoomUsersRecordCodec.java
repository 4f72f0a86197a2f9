/*
 * Serializes a UserGroup with the group id under "rid" and the member ids under "uids" as a Config
 * array of longs, not as a comma-joined string.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigArrays;
import app.config.ConfigBuilder;
import app.settings3.ConfigLoader;
import app.user.option.UserGroup;

public final class RoomUsersRecordCodec extends ConfigLoader {
    public static Config toJson(UserGroup roomUsersRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", roomUsersRecord.getGroupId());
        builder.putArray("uids", ConfigArrays.fromLongs(roomUsersRecord.getMemberIds()));
        return builder.build();
    }
}
