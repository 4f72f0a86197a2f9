package app.net.decode;

import app.event2.FlaggedRecord;
import app.privacy.OnlineStatus;
import app.settings3.Config;
import app.settings3.Settings2;

public final class NearbyUserMapper {

    /**
     * Shared with FriendDecoder. Reads only uid, the online flag, lat and the "ft" status, and
     * ignores other keys.
     */
    public static FlaggedRecord mapNearbyUser(final Config config) {
        final long uid = Settings2.getLong(config, "uid");
        final boolean ol = Settings2.getBoolean(config, "ol");
        final long lat = Settings2.getLong(config, "lat");
        final int ftvalue = Settings2.getIntOrNegativeOne(config, "ft");
        final OnlineStatus ft = OnlineStatus.from(ftvalue);
        return new FlaggedRecord(uid, ol, lat, ft);
    }
}
