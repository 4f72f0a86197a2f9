/*
 * Routes a member event to a new handler chosen by its chat type: private chats go to a new
 * MessageReceiver and group chats to a new GroupMessageHandler, while any other type is ignored.
 */
package app.chat.receive;

import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.event3.PrivateChatInfo;

public final class ChatEventDispatcher {
    private void dispatchGroup(GroupChatInfo info) {
        new GroupMessageHandler().handleGroupEvent(info);
    }

    private void dispatchPrivate(PrivateChatInfo info) {
        new MessageReceiver().onMessageReceived(info);
    }

    public void dispatch(MemberEvent ev) {
        // Each cast needs the event's concrete class to match its reported chat type, or a
        // ClassCastException is thrown.
        switch (ev.getChatType()) {
            case PRIVATE_CHAT:
                dispatchPrivate((PrivateChatInfo) ev);
                break;
            case GROUP_CHAT:
                dispatchGroup((GroupChatInfo) ev);
                break;
        }
    }
}
