/*
 * Conversation entry for an archived stranger chat. The base class holds the last send time and
 * the unread count. This subclass adds an archived flag fixed at construction and always reports
 * the STRANGER_CHAT_ARCHIVE type.
 */
package app.chat.archive;

import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.ConversationBase;

public final class ArchivedStrangerChat extends ConversationBase {

    private final boolean archived;

    public ArchivedStrangerChat(long lastSendTime, int unreadCount, boolean archived) {
        super(lastSendTime, unreadCount);
        this.archived = archived;
    }

    public boolean isArchived() {
        return archived;
    }

    @Override
    public Conversation.ConversationType getType() {
        return Conversation.ConversationType.STRANGER_CHAT_ARCHIVE;
    }
}
