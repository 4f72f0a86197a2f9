/*
 * Routes member events by chat type. Only private-chat events are cast to PrivateChatInfo and
 * handled; every other type is ignored.
 */
package app.chat.dispatch;

import app.chat.event3.MemberEvent;
import app.chat.event3.PrivateChatInfo;

public final class PrivateChatDispatcher {
    private void handlePrivateChat(PrivateChatInfo privateChatInfo) {
        // A fresh handler is created per event, so no handler state carries between events.
        PrivateChatMessageHandler privateChatMessageHandler = new PrivateChatMessageHandler();
        privateChatMessageHandler.handleMessage(privateChatInfo);
    }

    public void dispatch(MemberEvent memberEvent) {
        switch (memberEvent.getChatType()) {
            case PRIVATE_CHAT: {
                this.handlePrivateChat((PrivateChatInfo)memberEvent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
