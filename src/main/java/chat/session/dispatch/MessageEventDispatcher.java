/*
 * Announces a signal event to the packet listener hub first, then forwards its timestamp to the
 * private or group bus by chat type; other types reach only the hub.
 */
package chat.session.dispatch;

import app.chat.event3.ChatSignalEvent;
import app.event.bus.ChatEventBus;
import app.event.bus.EventDispatcher;
import app.event.dispatch.PacketListenerHub;

public final class MessageEventDispatcher {

    public void dispatch(ChatSignalEvent event) {
        PacketListenerHub.getInstance().notifyUsername(event);
        switch (event.getChatType()) {
            case PRIVATE_CHAT:
                ChatEventBus.getInstance().dispatchPrivate(event.getTimestamp());
                break;
            case GROUP_CHAT:
                EventDispatcher.getInstance().dispatchGroup(event.getTimestamp());
                break;
        }
    }
}
