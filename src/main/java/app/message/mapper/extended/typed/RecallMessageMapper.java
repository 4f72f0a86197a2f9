/*
 * Converts an audio chat request config into a ChatDetail. It reads the sender, signature,
 * recipient, request type, timeout, timestamps and cache key.
 */
package app.message.mapper.extended.typed;

import app.call.model.AudioChatRequestType;
import app.chat.message4.ChatDetail;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.Settings;

public final class RecallMessageMapper extends Settings {

    public static ChatDetail mapMessage(Config config) {
        final int code = getIntOrNegativeOne(config, "r");
        final long senderUid = getLong(config, "msuid");
        final String msusig = getStringOrEmpty(config, "msusig");
        final ChatType chatType = ChatType.from(getIntOrNegativeOne(config, "rmtp"));
        long recipientId;
        // Private chats read the recipient from "mstuid". Group and unrecognised types read it
        // from "msrid".
        if (ChatType.PRIVATE_CHAT == chatType) {
            recipientId = getLong(config, "mstuid");
        } else {
            recipientId = getLong(config, "msrid");
        }
        final AudioChatRequestType requestType = AudioChatRequestType.from(
                getIntOrNegativeOne(config, "tp"));
        // Unlike ReceiptMessageMapper, the timeout is read as a plain long even when "et" is
        // absent, so it never becomes null.
        final long timeout = getLong(config, "et");
        final String uuid = getStringOrEmpty(config, "uuid");
        final long timestamp = getLong(config, "tmstp");
        // rid and tmstp are kept as separate values, unlike mappers that use "rid" as the
        // timestamp.
        final long rid = getLong(config, "rid");
        final String ck = getStringOrEmpty(config, "ck");
        return new ChatDetail(code, senderUid, msusig, recipientId, chatType, requestType, timeout,
                uuid, timestamp, rid, ck);
    }
}
