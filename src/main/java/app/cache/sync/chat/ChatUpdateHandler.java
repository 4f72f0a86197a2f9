/*
 * Splits synced chats by type and hands group chats to GroupChatApplier and private chats to
 * PrivateChatApplier. It then records the response's end time as the chat manager's max sequence.
 * That time is saved even when the item list is empty.
 */
package app.cache.sync.chat;

import app.model.base.DetailHolder;
import app.model.chat.Chat;
import app.model.chat.GroupChat;
import app.model.chat.PrivateChat;
import app.sync.ChatGroupManager;

import java.util.ArrayList;
import java.util.List;

/** Saves chat specific sync data */
public final class ChatUpdateHandler {

    private ChatGroupManager getChatManager() {
        return ChatGroupManager.getInstance();
    }

    private void dispatchChats(List<Chat> chats) {
        // An empty list skips both appliers; each applier also ignores an empty list of its own.
        if (!chats.isEmpty()) {
            List<GroupChat> groupChats = new ArrayList<>();
            List<PrivateChat> privateChats = new ArrayList<>();

            for (Chat chat : chats) {
                // Chats of any other type fall through the switch and are dropped; the casts rely
                // on getChatType matching the runtime class.
                switch (chat.getChatType()) {
                    case GROUP_CHAT:
                        groupChats.add((GroupChat) chat);
                        break;
                    case PRIVATE_CHAT:
                        privateChats.add((PrivateChat) chat);
                        break;
                }
            }
            new GroupChatApplier().applyGroups(groupChats);
            new PrivateChatApplier().applyPrivateChats(privateChats);
        }
    }

    private void saveChatTime(long paginationTimestamp) {
        getChatManager().updateMaxSeq(paginationTimestamp);
    }

    public void handleChatSync(DetailHolder conversationResponse) {
        dispatchChats(conversationResponse.getItems());
        // Runs after dispatching, so an exception while applying chats leaves the stored end time
        // unchanged.
        saveChatTime(conversationResponse.getEndTime());
    }

}
