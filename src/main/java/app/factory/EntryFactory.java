/*
 * Builds a StateChangeEvent that records the revocation of a message as an incoming, already read
 * system entry.
 */
package app.factory;

import app.group.event.RevokeMessage;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.sync.codec2.RevokeCodecKt;
import im.chat.event.StateChangeEvent;

public final class EntryFactory {

    public static StateChangeEvent createEntry(
            long id, String senderId, long timestamp, long messageId, int seqNum) {
        // The payload is the RevokeCodecKt encoding of the revoked message id, turned into a
        // string.
        String content = RevokeCodecKt.encode(new RevokeMessage(messageId)).toString();
        // The timestamp fills both time slots. Only senderId, timestamp, id and seqNum vary; every
        // other argument is a fixed constant.
        return new StateChangeEvent(
                senderId,
                content,
                MessageContent.ContentType.SYSTEM.getValue(),
                timestamp,
                timestamp,
                MessageModel.Status.READ,
                MessageModel.Direction.IN.getValue(),
                "",
                "",
                id,
                seqNum,
                true,
                -1L,
                "",
                "",
                null,
                "",
                false);
    }
}
