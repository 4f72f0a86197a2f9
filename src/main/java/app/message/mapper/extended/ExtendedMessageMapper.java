/*
 * Converts a result config into an EventInfo. The record's target is a user id for private chats
 * and a group id for group chats.
 */
package app.message.mapper.extended;

import app.chat.event3.EventInfo;
import app.chat.event3.EventRecord;
import app.chat.event3.UnknownEventRecord;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.Settings;

public final class ExtendedMessageMapper extends Settings {

    public static EventInfo mapMessage(Config msg) {
        final int code = getIntOrNegativeOne(msg, "r");
        final String uuid = getStringOrEmpty(msg, "uuid");
        final ChatType chatType = ChatType.from(getIntOrNegativeOne(msg, "rmtp"));
        // Stays the UnknownEventRecord instance unless the chat type is private or group.
        EventInfo result = UnknownEventRecord.getInstance();
        switch (chatType) {
            case PRIVATE_CHAT:
                // Private chats address the receiving user under "mstuid". Group chats address the
                // group under "msrid".
                final long receiverId = getLong(msg, "mstuid");
                result = new EventRecord(code, chatType, receiverId, uuid);
                break;
            case GROUP_CHAT:
                final long groupId = getLong(msg, "msrid");
                result = new EventRecord(code, chatType, groupId, uuid);
        }
        return result;
    }
}
