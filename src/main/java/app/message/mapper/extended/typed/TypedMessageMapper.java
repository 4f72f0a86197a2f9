/*
 * Converts a config into a MessageMeta, resolving the recipient from the chat type.
 */
package app.message.mapper.extended.typed;

import app.chat.message4.MessageMeta;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.Settings;

public final class TypedMessageMapper extends Settings {

    /**
     * Returns the "mstuid" user for private chats and the "msrid" group for group chats. Any other
     * type gets -1 without reading either key.
     */
    private static long resolveUid(ChatType chatType, Config config) {
        long recipientId;
        switch (chatType) {
            case PRIVATE_CHAT:
                recipientId = getLong(config, "mstuid");
                break;
            case GROUP_CHAT:
                recipientId = getLong(config, "msrid");
                break;
            default:
                recipientId = -1;
        }
        return recipientId;
    }

    public static MessageMeta mapMessage(Config config) {
        final int code = getIntOrNegativeOne(config, "r");
        // The timestamp comes from "rid".
        final long timestamp = getLong(config, "rid");
        final long senderUid = getLong(config, "msuid");
        final int i = getIntOrNegativeOne(config, "rmtp");
        // The uuid field takes the "ck" value, not "uuid".
        final String uuid = getStringOrEmpty(config, "ck");
        final ChatType chatType = ChatType.from(i);
        final long recipientId = resolveUid(chatType, config);
        return new MessageMeta(code, timestamp, senderUid, recipientId, chatType, uuid);
    }
}
