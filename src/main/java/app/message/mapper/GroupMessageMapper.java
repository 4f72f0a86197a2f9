/*
 * Converts a revoke notification's key-value config into a RevokeEvent, reading the chat type,
 * sender, message identifiers, reason and operation time. MessageDispatcher calls it when the
 * remove reason is REVOKE.
 */
package app.message.mapper;

import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;
import static app.settings3.Settings.getStringOrEmpty;

import app.chat.event3.RevokeEvent;
import app.chat.type.ChatType;
import app.locator.ServiceLocator;
import app.settings3.Config;

public final class GroupMessageMapper {

    /**
     * Compares the sender with the user in the current session to decide which party becomes the
     * event's recipient.
     */
    public static RevokeEvent mapMessage(Config params) {
        final ChatType chatType = ChatType.from(getIntOrNegativeOne(params, "rmtp"));
        final long senderUid = getLong(params, "msuid");
        long recipientId;
        switch (chatType) {
            case PRIVATE_CHAT:
                // In a private chat, a message sent by the session user takes its recipient from
                // "referid". Any other sender is itself the recipient. For session user 100: msuid
                // 100 gives referid, msuid 200 gives 200.
                recipientId = senderUid == ServiceLocator.getSessionStore().getUserId() ? getLong(
                        params,
                        "referid") : senderUid;
                break;
            default:
                // Every chat type except PRIVATE_CHAT uses "msrid".
                recipientId = getLong(params, "msrid");
        }
        final String uuid = getStringOrEmpty(params, "uuid");
        final long messageId = getLong(params, "mscs");
        final int reason = getIntOrNegativeOne(params, "r");
        final String nextPageId = getStringOrEmpty(params, "unk");
        final long timestamp = getLong(params, "oprtcs");
        return new RevokeEvent(chatType, recipientId, uuid, reason, timestamp, senderUid,
                nextPageId, messageId);
    }
}
