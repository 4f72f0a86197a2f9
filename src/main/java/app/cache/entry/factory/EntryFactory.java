/*
 * Creates a GroupSummary for a conversation. The signed-in user's id from SettingsStore fills both
 * of the first two arguments, followed by the conversation's chat type value, the given key and
 * the content.
 */
package app.cache.entry.factory;

import chat.conversation.PrivateConversation;
import app.chat.detail.GroupSummary;
import app.model.message.media.content.PrivateMessageContent;
import app.state.SettingsStore;

/**
 * @brief: Utility factory for creating ChatDetail chat entries
 */
public final class EntryFactory
{
    public static GroupSummary createEntry(int key, final PrivateConversation value, final PrivateMessageContent content)
    {
        final long id = SettingsStore.getInstance().getUserId();
        return new GroupSummary(id, id, value.getChatType().getValue(), key, content);
    }
}
