/*
 * Ties a ChatType to an update time next to a TimestampHolder timestamp; both fields are set once
 * in the constructor.
 */
package app.chat.target2;

import app.chat.type.ChatType;
import app.media.timestamp.TimestampHolder;

public final class ChatTarget extends TimestampHolder {

    private final ChatType chatType;
    private final long updateTime;

    public ChatTarget(long timestamp, ChatType chatType, long updateTime) {
        super(timestamp);
        this.chatType = chatType;
        this.updateTime = updateTime;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public ChatType getChatType() {
        return chatType;
    }
}
