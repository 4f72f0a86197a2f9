/*
 * Routes a chat result event by chat type. Private results go to a new ChatReceiptHandler. Group
 * results are recorded by the group manager and, if playable, dispatched with their update time,
 * uuid, current time and timestamp. Other chat types are ignored.
 */
package chat.session;

import app.chat.event3.ChatResultEvent;
import app.chat.event3.GroupChatUpdate;
import app.chat.group.GroupChatManager;
import app.event.bus.EventDispatcher;
import app.chat.receipt.ChatReceiptHandler;
import app.clock.base.BaseClockHandler;

public final class MessageRouter extends BaseClockHandler {

    private GroupChatManager getSettings() {
        return GroupChatManager.getInstance();
    }

    public void route(ChatResultEvent event) {
        switch (event.getChatType()) {
            case PRIVATE_CHAT:
                new ChatReceiptHandler().handleSentMessage(event);
                break;
            case GROUP_CHAT:
                // The cast assumes every GROUP_CHAT result is a GroupChatUpdate.
                handleGroupMessage((GroupChatUpdate) event);
                break;
        }
    }

    protected void handleGroupMessage(GroupChatUpdate event) {
        // The manager records the message before any notification. Only notifiable events are
        // dispatched: those the server accepted, as for private chats.
        getSettings().handleMessageReceived(event);
        if (event.isPlayable()) {
            EventDispatcher.getInstance().dispatch(
                    event.getUpdatedAt(),
                    event.getUuid(),
                    event.now(),
                    event.getTimestamp()
            );
        }
    }
}
