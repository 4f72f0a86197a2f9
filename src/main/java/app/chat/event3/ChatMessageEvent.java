/*
 * Immutable record of a user id, timestamp, ChatType, text and int count, all set by the
 * constructor and read back through plain getters.
 */
package app.chat.event3;

import app.chat.type.ChatType;

public final class ChatMessageEvent {
    private final long userId;
    private final long timestamp;
    private final ChatType chatType;
    private final String content;
    private final int count;

    public ChatMessageEvent(long userId, long timestamp, ChatType chatType, String label, int count) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.chatType = chatType;
        // The constructor's label argument becomes the content field, so getContent returns
        // exactly what was passed as label.
        this.content = label;
        this.count = count;
    }

    public int getCount() {
        return this.count;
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

    public String getContent() {
        return this.content;
    }
}
