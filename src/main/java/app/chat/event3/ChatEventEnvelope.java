/*
 * Immutable envelope tying an OperationResult payload to the user id, timestamp and ChatType it
 * arrived with; its getters return the constructor values unchanged.
 */
package app.chat.event3;

import app.chat.type.ChatType;
import app.im.operation.result.OperationResult;

public final class ChatEventEnvelope {
    private final long userId;
    private final long timestamp;
    private final ChatType chatType;
    private final OperationResult payload;

    /**
     * The argument order here (user id, timestamp, chat type) differs from ChatEventKey and
     * ChatSignalEvent, so positions must be matched per class when building these.
     */
    public ChatEventEnvelope(long userId, long timestamp, ChatType chatType, OperationResult payload, String extra) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.chatType = chatType;
        this.payload = payload;
    }

    public OperationResult getPayload() {
        return this.payload;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ChatType getChatType() {
        return this.chatType;
    }

    public long getUserId() {
        return this.userId;
    }
}
