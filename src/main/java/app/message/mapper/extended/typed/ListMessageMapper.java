package app.message.mapper.extended.typed;

import app.chat.message4.MessageList;
import app.model.key.RoomCallFlag;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public final class ListMessageMapper extends Settings {

    /**
     * Produces one RoomCallFlag per "ravl" element, in array order. An empty array yields an empty
     * MessageList.
     */
    public static MessageList mapMessage(Config msgBody) {
        final ConfigArray ravl = getConfigArray(msgBody, "ravl");
        final List<RoomCallFlag> keys = new ArrayList<>();
        for (int i = 0; i < ravl.length(); i++) {
            final RoomCallFlag key2 = mapItem(ravl, i);
            keys.add(key2);
        }
        return new MessageList(keys);
    }

    private static RoomCallFlag mapItem(ConfigArray elements, int index) {
        final Config config = getConfig(elements, index);
        final long rid = getLong(config, "rid");
        // The "ipa" flag becomes allowCall on RoomCallFlag.
        final boolean allowCall = getBoolean(config, "ipa");
        return new RoomCallFlag(rid, allowCall);
    }
}
