/*
 * Converts a removal the user made on their own message into a SelfRemovalEvent. MessageDispatcher
 * calls it for REMOVE_BY_MYSELF.
 */
package app.message.mapper;

import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;
import static app.settings3.Settings.getStringOrEmpty;

import app.chat.event3.SelfRemovalEvent;
import app.chat.type.ChatType;
import app.settings3.Config;

public final class MessageMapper {

    /**
     * Unlike the revoke mapper, the reference id always comes from "referid", whatever the chat
     * type.
     */
    public static SelfRemovalEvent mapMessage(Config params) {
        final ChatType chatType = ChatType.from(getIntOrNegativeOne(params, "rmtp"));
        final long referenceId = getLong(params, "referid");
        final long messageId = getLong(params, "mscs");
        final String uuid = getStringOrEmpty(params, "uuid");
        final int reason = getIntOrNegativeOne(params, "r");
        final long timestamp = getLong(params, "oprtcs");
        return new SelfRemovalEvent(chatType, referenceId, uuid, messageId, reason, timestamp);
    }
}
