/*
 * Immutable TimestampHolder that adds only an optional reply id, stored and returned as the same
 * Optional.
 */
package app.model.message.chat;

import app.media.timestamp.TimestampHolder;

import com.google.common.base.Optional;

public final class ReplyMessage extends TimestampHolder {
    private final Optional<Long> replyId;

    public ReplyMessage(long timestamp, Optional<Long> replyId) {
        super(timestamp);
        this.replyId = replyId;
    }

    public Optional<Long> getReplyId() {
        return replyId;
    }
}
