/*
 * Cached one-to-one message entry stored by MessageCache, adding private session info, a fixed
 * sort key and mutable read and pinned flags to the base draft and timestamp.
 */
package app.conversation.model.message;

import com.google.common.base.Optional;

import im.chat.session.PrivateChatSession;

/**
 * A representation of a cached message.
 */

public final class PendingMessageRecord extends BaseMessageEntry {

    private PrivateChatSession info;
    /**
     * Set once at construction; unlike the read and pinned flags it has no setter.
     */
    private final long sortKey;
    private boolean read;
    private boolean pinned;


    public PendingMessageRecord(final long timestamp, final long sortKey, final boolean read,
      final boolean pinned, final long displayName, final PrivateChatSession info) {
        super(displayName, timestamp);
        this.info = info;
        this.sortKey = sortKey;
        this.read = read;
        this.pinned = pinned;
    }

    public boolean isRead() { return read; }

    public void setRead(boolean read) { this.read = read; }

    @Override
    public Optional<PrivateChatSession> getInfo() { return Optional.fromNullable(info); }

    public final boolean isPinned() { return pinned; }

    @Override
    public void clearInfo() { this.info = null; }

    public final void setPinned(boolean pinned) { this.pinned = pinned; }

   public long getSortKey() { return sortKey; }
}
