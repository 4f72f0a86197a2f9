/*
 * Builds a RecallEvent that describes a revoked message as an incoming, read system record whose
 * content encodes the revoked message id.
 */
package app.factory;

import app.group.event.RevokeMessage;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.sync.codec2.RevokeCodecKt;
import im.chat.event.RecallEvent;

/**
 * Factory for system records.
 */
public final class SystemRecordFactory {

    public static RecallEvent createRecord(
            String senderId,
            long timestamp,
            long messageId,
            int ordinal) {
        String content = RevokeCodecKt.encode(new RevokeMessage(messageId)).toString();
        // Unlike the StateChangeEvent built in EntryFactory, direction comes before status here
        // and messageId fills the id slot. Moving arguments between the two factories therefore
        // needs reordering. The timestamp is passed twice and the remaining values are constants.
        return new RecallEvent(
                senderId,
                content,
                MessageContent.ContentType.SYSTEM.getValue(),
                timestamp,
                timestamp,
                MessageModel.Direction.IN.getValue(),
                MessageModel.Status.READ,
                "",
                "",
                messageId,
                "",
                "",
                ordinal,
                true,
                -1L,
                "",
                "",
                false,
                null,
                "",
                null);
    }
}
