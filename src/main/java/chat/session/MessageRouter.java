package chat.session;

import app.chat.event3.ChatResultEvent;
import app.chat.event3.GroupChatUpdate;
import app.chat.group.GroupChatManager;
import app.event.bus.EventDispatcher;
import app.chat.receipt.ChatReceiptHandler;
import app.clock.base.ResultHandlerBase;

public final class MessageRouter extends ResultHandlerBase {

    private GroupChatManager getSettings() {
        return GroupChatManager.getInstance();
    }

    /**
     * Other chat types are ignored. A group-typed event that is not a GroupChatUpdate throws
     * ClassCastException.
     */
    public void route(ChatResultEvent event) {
        switch (event.getChatType()) {
            case PRIVATE_CHAT:
                new ChatReceiptHandler().handleSentMessage(event);
                break;
            case GROUP_CHAT:
                handleGroupMessage((GroupChatUpdate) event);
                break;
        }
    }

    protected void handleGroupMessage(GroupChatUpdate event) {
        // The manager records the message before any notification. Only notifiable events are
        // dispatched.
        getSettings().handleMessageReceived(event);
        if (event.isNotifiable()) {
            EventDispatcher.getInstance().dispatch(
                    event.getGroupId(),
                    event.getUuid(),
                    event.getSequence(),
                    event.getTimestamp()
            );
        }
    }
}
