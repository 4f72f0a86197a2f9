/*
 * Common contract for chat-list entries: a timestamp, a type, an unread count, and a natural
 * ordering between entries.
 */
package app.chat.model.conversation;

public interface Conversation extends Comparable<Conversation> {

    public enum ConversationType {
        UNKNOWN, PRIVATE_CHAT, GROUP_CHAT, STRANGER_CHAT_ARCHIVE
    }

    long getTimestamp();

    ConversationType getType();

    int getUnreadCount();
}
