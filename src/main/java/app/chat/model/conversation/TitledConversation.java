/*
 * Adds an optional title and an optional last-active time to the shared conversation base; both
 * are stored raw and turned into an Optional on each read.
 */
package app.chat.model.conversation;

import app.util.collect.StringUtils;

import com.google.common.base.Optional;

public abstract class TitledConversation extends ConversationBase implements Conversation {
    private final Long lastActiveTime;
    private final String title;

    TitledConversation(long timestamp, int unreadCount, String title, Long lastActiveTime) {
        super(timestamp, unreadCount);
        this.title = title;
        this.lastActiveTime = lastActiveTime;
    }

    public final Optional<String> getTitle() {
        return StringUtils.isEmpty(this.title) ? Optional.absent() : Optional.of(this.title);
    }

    public Optional<Long> getLastActiveTime() {
        // Null, zero and negative values all count as absent, e.g. 0L or -1L gives absent while 5L
        // gives Optional.of(5L); hasLastActive relies on this rule.
        return (this.lastActiveTime == null || this.lastActiveTime.longValue() <= 0) ? Optional.absent() : Optional.of(this.lastActiveTime);
    }

    public final boolean hasLastActive() {
        return getLastActiveTime().isPresent();
    }
}
