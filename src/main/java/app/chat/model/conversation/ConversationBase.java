/*
 * Holds the timestamp and unread count shared by every conversation and orders conversations by
 * timestamp; both getters are final, so subclasses cannot change the value the ordering reads.
 */
package app.chat.model.conversation;

public abstract class ConversationBase implements Conversation {
    private final long timestamp;
    private final int unreadCount;

    protected ConversationBase(long timestamp, int unreadCount) {
        this.timestamp = timestamp;
        this.unreadCount = unreadCount;
    }

    /**
     * Newer conversations sort first.
     */
    @Override
    public int compareTo(Conversation conversation) {
        long us = getTimestamp();
        long them = conversation.getTimestamp();
        if (us == them) {
            return 0;
        }
        // E.g. us=200, them=100 gives -1, placing this one earlier; comparing instead of
        // subtracting keeps large timestamps from overflowing an int result.
        return us > them ? -1 : 1;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final int getUnreadCount() {
        return this.unreadCount;
    }
}
