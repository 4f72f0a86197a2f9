/*
 * Converts a listen or chat-session config into a ChatSnapshot, carrying the session id, listen
 * mode, cache key and device uuid.
 */
package app.message.mapper.extended.typed;

import app.chat.event2.ListenMode;
import app.chat.message4.ChatSnapshot;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.Settings;

public final class ForwardMessageMapper extends Settings {

    public static ChatSnapshot mapMessage(Config config) {
        final long senderUid = getLong(config, "msuid");
        final long chatSessionId = getLong(config, "ct");
        final ListenMode listType = ListenMode.from(getIntOrNegativeOne(config, "tp"));
        final ChatType chatType = ChatType.from(getIntOrNegativeOne(config, "rmtp"));
        final String cacheKey = getStringOrEmpty(config, "ck");
        final long recipientId;
        // Only GROUP_CHAT reads "msrid". Private and unrecognised chat types both read "mstuid",
        // unlike mappers that return -1 for unknown types.
        if (ChatType.GROUP_CHAT == chatType) {
            recipientId = getLong(config, "msrid");
        } else {
            recipientId = getLong(config, "mstuid");
        }
        final long rid = getLong(config, "rid");
        // The uuid comes from "referdevuuid", not "uuid".
        final String uuid = getStringOrEmpty(config, "referdevuuid");
        return new ChatSnapshot(senderUid, chatType, recipientId, rid,
                chatSessionId, listType, cacheKey, uuid);
    }
}
