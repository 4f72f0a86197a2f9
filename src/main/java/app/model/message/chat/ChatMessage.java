/*
 * Abstract base for chat messages. It adds an optional thread id and a sequence number to the
 * timestamp kept by TimestampHolder, and each subclass fixes which ChatType it reports.
 */
package app.model.message.chat;

import app.media.timestamp.TimestampHolder;

import com.google.common.base.Optional;

public abstract class ChatMessage extends TimestampHolder {
    private final Optional<Long> threadId;
    private final long sequence;

    public ChatMessage(Optional<Long> threadId, long timestamp, long sequence) {
        super(timestamp);
        this.threadId = threadId;
        this.sequence = sequence;
    }

    public Optional<Long> getThreadId() {
        return threadId;
    }

    public long getSequence() {
        return sequence;
    }

    public abstract app.chat.type.ChatType getChatType();
}
