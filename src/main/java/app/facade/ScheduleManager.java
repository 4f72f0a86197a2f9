/*
 * Singleton facade over ConversationListManager that snapshots the conversation list, reports
 * whether a private chat needs notification, and marks everything read.
 */
package app.facade;

import app.chat.list.ConversationListManager;
import app.chat.model.conversation.Conversation;
import app.chat.type.ChatType;
import com.google.common.collect.ImmutableList;

public class ScheduleManager {
    private static ScheduleManager instance = new ScheduleManager();

    private ScheduleManager() {}

    public static ScheduleManager getInstance() {
        return instance;
    }

    private ConversationListManager getService() {
        return ConversationListManager.getInstance();
    }

    public ImmutableList<Conversation> getChannels() {
        // copyOf makes a snapshot, so later list changes don't show up in it, and a null element
        // would make Guava throw.
        return (
                ImmutableList.copyOf(getService().getConversationList())
        );
    }

    public boolean isActive(long id, ChatType type) {
        boolean active;

        // Only PRIVATE_CHAT asks the delegate; every other type gives false, and a null type
        // throws NullPointerException at the switch.
        switch (type) {
            case PRIVATE_CHAT:
                active = (
                        getService().needsNotification(id)
                );

                break;
            default:
                active = false;
        }

        return active;
    }

    public void clear() {
        getService().markAllRead();
    }
}
