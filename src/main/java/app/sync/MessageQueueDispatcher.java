package app.sync;

import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.task.executor.ExecutorHolder;
import c.h.b.l.chat.Chat;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;

import java.util.ArrayList;
import java.util.List;

public final class MessageQueueDispatcher {

    private PrivateChatManager getPrivateChatStore() {
        return PrivateChatManager.getInstance();
    }

    private GroupChatManager getGroupChatStore() {
        return GroupChatManager.getInstance();
    }

    /**
     * Private messages are added ahead of group pending items, so they are dispatched first. The
     * returned list is a new copy that the dispatch task consumes.
     */
    private List<ConversationItemInfo> collectPendingMessages() {
        List<ConversationItemInfo> list = new ArrayList<>();
        list.addAll(getPrivateChatStore().getAllMessages());
        list.addAll(getGroupChatStore().getActiveMessages());
        return list;
    }

    public void processPendingMessages() {
        // One item is dispatched every 50 ms rather than all at once. An empty collection
        // schedules nothing.
        final List<ConversationItemInfo> pending = collectPendingMessages();
        if (!pending.isEmpty()) {
            // Dispatches one queued item every 50 ms until the list is drained.
            Runnable task = new Runnable() {
                @Override public void run() {
                    try {
                        if (pending.isEmpty()) { return; }
                        ConversationItemInfo message = pending.remove(0);
                        // An item whose chat type is neither private nor group is taken off the
                        // list and dropped without being handled.
                        dispatchMessage(message);
                    } finally {
                        if (!pending.isEmpty()) {
                            // This is in the finally block, so the chain keeps running even if a
                            // dispatch throws. It stops once the list is empty.
                            ExecutorHolder.postDelayed(this, 50L);
                        }
                    }
                }
            };

            if (!pending.isEmpty()) {
                ExecutorHolder.postDelayed(task, 50L);
            }
        }
    }

    private void dispatchMessage(ConversationItemInfo message) {
        switch (message.getChatType()) {
            case PRIVATE_CHAT:
                getPrivateChatStore().handleSomeRequest((PrivateConversation) message); break;
            case GROUP_CHAT:
                getGroupChatStore().showNotice((Chat) message); break;
            default: break;
        }
    }
}
