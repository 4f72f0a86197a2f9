/*
 * Converts a send-result config into a chat update. It builds a PrivateChatUpdate or
 * GroupChatUpdate according to the chat type, and returns NullMemberEvent for any other type. Both
 * updates carry the same shared fields: block code, uuid, timestamp, message id and device
 * support.
 */
package app.message.mapper;

import static app.settings3.Settings.getIntOrDefault;
import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;
import static app.settings3.Settings.getLongOptional;
import static app.settings3.Settings.getStringOrEmpty;

import app.chat.event3.ChatResultEvent;
import app.chat.event3.GroupChatUpdate;
import app.chat.event3.NullMemberEvent;
import app.chat.event3.PrivateChatUpdate;
import app.chat.type.ChatType;
import app.im.code.DialogistBlockCode;
import app.settings3.Config;

public final class ReceiptMessageMapper {

    public static ChatResultEvent mapMessage(Config params) {
        // A config without "r" counts as SUCCEEDED, so it is treated as a successful send.
        final int errorCode = getIntOrDefault(params, "r", DialogistBlockCode.SUCCEEDED.getValue());
        final ChatType chatType = ChatType.from(getIntOrNegativeOne(params, "rmtp"));
        final String uuid = getStringOrEmpty(params, "uuid");
        final long timestamp = getLong(params, "tmstp");
        final long messageId = getLong(params, "mscs");
        final DialogistBlockCode dialogistBlockCode = DialogistBlockCode.from(errorCode);
        // supportDevice depends only on whether "sdt" is present. supportType holds the value
        // itself and is read whether or not the key exists.
        final boolean supportDevice = params.hasKey("sdt");
        final int supportType = getIntOrNegativeOne(params, "sdt");
        switch (chatType) {
            case PRIVATE_CHAT:
                // A private chat's target is the user under "mstuid".
                final long toUserId = getLong(params, "mstuid");
                return new PrivateChatUpdate(dialogistBlockCode, toUserId, uuid, timestamp,
                        messageId, supportDevice, supportType);
            case GROUP_CHAT:
                final long groupId = getLong(params, "msrid");
                // Only group updates carry a timeout. It stays null when "et" is absent.
                final Long timeout = getLongOptional(params, "et").orNull();
                return new GroupChatUpdate(dialogistBlockCode, groupId, uuid, timestamp, messageId,
                        timeout, supportDevice, supportType);
        }
        // Reached for any chat type other than PRIVATE_CHAT or GROUP_CHAT.
        return NullMemberEvent.getInstance();
    }
}
