package app.net.decode;

import app.event2.FlaggedRecord;
import app.settings3.BaseDecoder;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.ticket.model.TicketMeta;

@SuppressWarnings("CheckReturnValue")
public final class FriendDecoder extends BaseDecoder {

    /**
     * Reads a friend with the same fields as a nearby user and stores it as the target's meta
     * value.
     */
    public static void loadFriend(final String json, final TicketMeta targetUser)
            throws ConfigException {
        final Config config = parseConfig(json);
        final FlaggedRecord user = NearbyUserMapper.mapNearbyUser(config);
        targetUser.setMetaValue(user);
    }

}
