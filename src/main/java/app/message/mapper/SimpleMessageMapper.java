/*
 * Converts a removal made by a supervisor into a SupervisorRemovalEvent. MessageDispatcher calls
 * it for REMOVE_BY_SUPERVISOR.
 */
package app.message.mapper;

import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;
import static app.settings3.Settings.getStringOrEmpty;

import app.chat.event3.SupervisorRemovalEvent;
import app.chat.type.ChatType;
import app.settings3.Config;

public final class SimpleMessageMapper {

    /**
     * Reads the same keys as MessageMapper and differs only in the event type it produces.
     */
    public static SupervisorRemovalEvent mapMessage(Config params) {
        final ChatType chatType = ChatType.from(getIntOrNegativeOne(params, "rmtp"));
        final long referenceId = getLong(params, "referid");
        final String uuid = getStringOrEmpty(params, "uuid");
        final long messageId = getLong(params, "mscs");
        final int reason = getIntOrNegativeOne(params, "r");
        final long timestamp = getLong(params, "oprtcs");
        return new SupervisorRemovalEvent(chatType, referenceId, uuid, messageId, reason,
                timestamp);
    }
}
