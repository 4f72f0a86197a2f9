package app.net.decode;

import app.event2.FlaggedRecord;
import app.privacy.OnlineStatus;
import app.settings3.Config;
import app.settings3.Settings;

public final class NearbyUserMapper {

    /**
     * Shared with FriendDecoder. Reads only uid, the online flag, lat and the "ft" status, and
     * ignores other keys.
     */
    public static FlaggedRecord mapNearbyUser(final Config config) {
        final long uid = Settings.getLong(config, "uid");
        final boolean ol = Settings.getBoolean(config, "ol");
        final long lat = Settings.getLong(config, "lat");
        final int ftvalue = Settings.getIntOrNegativeOne(config, "ft");
        final OnlineStatus ft = OnlineStatus.from(ftvalue);
        return new FlaggedRecord(uid, ol, lat, ft);
    }
}
