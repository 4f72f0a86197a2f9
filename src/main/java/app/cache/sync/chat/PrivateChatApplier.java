/*
 * Saves synced private chats. For each chat it loads the stored ChatOptions by entity id, and uses
 * a new MutableChatOptions when the stored one is empty. The member updater then applies the chat,
 * and only changed options are collected into a map saved in one call.
 */
package app.cache.sync.chat;

import app.chat.group.PrivateChatManager;
import chat.options.ChatOptions;
import chat.options.MutableChatOptions;
import app.model.chat.PrivateChat;
import app.updates.factory.MemberUpdaterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Utility class for persisting the private conversations */
final class PrivateChatApplier {
    private void savePrivateChats(List<PrivateChat> chats) {
        PrivateChatManager privateChatManager = PrivateChatManager.getInstance();
        Map<Long,ChatOptions> data = new HashMap<>();
        for (PrivateChat chat : chats) {
            ChatOptions properties = privateChatManager.getConversation(chat.getEntityId());
            // An empty result marks an unknown chat; the returned value is dereferenced with no
            // null check.
            if (properties.isEmpty()) {
                properties = new MutableChatOptions();
            }
            
            if (MemberUpdaterFactory.createMemberUpdater(chat).applyUpdate(properties)) {
                // Keyed by entity id, so a repeated chat id keeps only the last changed options.
                data.put(chat.getEntityId(), properties);
            }
        }
        privateChatManager.saveConversations(data);
    }

    /**
     * An empty list skips the store call entirely.
     */
    void applyPrivateChats(List<PrivateChat> chats) {
        if (!chats.isEmpty()) {
            savePrivateChats(chats);
        }
    }

}
