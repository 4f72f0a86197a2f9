/*
 * Immutable event exposing a timestamp and a ChatType, both set in the constructor and never
 * changed; the getters return the stored values without any check.
 */
package app.chat.event3;

import app.chat.type.ChatType;
import app.im.operation.result.OperationResult;

public final class ChatTypeEvent {
    private final long timestamp;
    private final ChatType chatType;

    public ChatTypeEvent(long timestamp, ChatType chatType, OperationResult payload, String extra) {
        this.timestamp = timestamp;
        this.chatType = chatType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ChatType getChatType() {
        return this.chatType;
    }
}
