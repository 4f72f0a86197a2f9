/*
 * Builds a RevokeMessage from the member event, passing the initiator's entity id as the message
 * id.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.RevokeMessage;

public final class CallIdMapper {

    public static RevokeMessage toCallId(MemberEvent memberEvent) {
        long messageId = memberEvent.getInitiator().getEntityId();
        return new RevokeMessage(messageId);
    }
}
