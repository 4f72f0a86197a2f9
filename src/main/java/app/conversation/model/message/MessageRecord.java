/*
 * Cached group-conversation entry that adds a sequence, group, position, priority, version and
 * archived flag to the base draft and timestamp, plus nullable group session info;
 * ConversationCache casts entries to this type to read and set the sequence and info.
 */
package app.conversation.model.message;

import com.google.common.base.Optional;

import im.chat.session.GroupChatSession;

/**
 * A message record representation.
 */
public final class MessageRecord extends BaseMessageEntry {

    private long sequence;
    private GroupChatSession info;
    private long position;
    private long version;
    private long group;
    private long priority;
    private boolean archived;

    /**
     * The messageId is forwarded as the full constructor's displayName argument, and sequence,
     * group, position, priority and version all start at -1, the same value
     * ConversationCache.sequenceOf returns for a missing entry.
     */
    public MessageRecord(long messageId, long timestamp, boolean archived, GroupChatSession info) {
        this(timestamp, archived, messageId, -1L, info, -1L, -1L, -1L, -1L);
    }

    public void setSequence(long seq) { this.sequence = seq; }

    public long getSequence() { return sequence; }

    public long getGroup() { return group; }

    public void setGroup(long group) { this.group = group; }

    public void setPosition(long position) { this.position = position; }

    @Override
    public Optional<GroupChatSession> getInfo() { return Optional.fromNullable(info); }

    public void setPriority(long priority) { this.priority = priority; }

    public boolean isArchived() { return archived; }

    public void setArchived(boolean archived) { this.archived = archived; }

    @Override
    public void clearInfo() { this.info = null; }

    public long getPosition() { return position; }

    public long getPriority() { return priority; }

    public void setVersion(long version) { this.version = version; }

    public long getVersion() { return version; }

    /**
     * Several long parameters sit side by side (sequence, then info, group, position, priority,
     * version), so swapping two of them still compiles; keep callers in this order.
     */
    public MessageRecord(final long timestamp, final boolean archived, final long displayName,
      final long sequence, final GroupChatSession info, final long group, final long position,
      final long priority, final long version) {
        super(displayName, timestamp);
        this.sequence = sequence;
        this.info = info;
        this.position = position;
        this.version = version;
        this.group = group;
        this.priority = priority;
        this.archived = archived;
    }

}
