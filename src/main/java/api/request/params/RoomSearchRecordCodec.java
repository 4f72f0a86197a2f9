/*
 * Serializes a ProfileEntry: the id goes under "rid", the optional bio under "rs", and the friend
 * ids under "uids" as one comma-joined string.
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.ProfileEntry;
import app.util.collect.StringUtils;

public final class RoomSearchRecordCodec {
    public static Config toJson(ProfileEntry roomSearchRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", roomSearchRecord.getId());
        // An absent bio is unwrapped to null with orNull for the nullable putter.
        builder.putNullableString("rs", roomSearchRecord.getBio().orNull());
        // An empty friend list leaves "uids" out. Ids 3 and 7 give "3,7".
        if (!roomSearchRecord.getFriendIds().isEmpty()) {
            builder.putString("uids", StringUtils.joinLongs(roomSearchRecord.getFriendIds(), ','));
        }
        return builder.build();
    }
}
