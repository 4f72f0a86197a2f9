/*
 * Extends the base revoke handling: after the superclass handles a revocation, group revokes are
 * announced on EventDispatcher and private revokes on ChatEventBus, each with the event's id,
 * target id and name.
 */
package chat.session;

import app.chat.event3.RevokeEvent;
import app.event.bus.ChatEventBus;
import app.event.bus.EventDispatcher;
import app.clock.base.ChatEventHandler;

public final class SessionEventHandler extends ChatEventHandler {

    @Override
    protected void revokeGroupMessage(RevokeEvent event) {
        super.revokeGroupMessage(event);
        EventDispatcher.getInstance()
                .notifyRevoke(event.getId(), event.getTargetId(), event.getName());
    }

    @Override
    protected void revokePrivateMessage(RevokeEvent event) {
        super.revokePrivateMessage(event);
        ChatEventBus.getInstance()
                .notifyRevoke(event.getId(), event.getTargetId(), event.getName());
    }
}
