/*
 * Builds a ContactRegisteredEvent from an id and a contact profile. The pair comes either from the
 * event's initiator (entity id and profile) or from a ContactRegisteredAction (user id and
 * contact).
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.ContactRegisteredAction;
import im.group.event.ContactRegisteredEvent;
import im.group.event.GroupMessage;

public final class OwnerConverter {
    public static ContactRegisteredEvent convertOwner(final MemberEvent messageContainer) {
        final MemberEvent.InitiatorRef ref = messageContainer.getInitiator();
        return new ContactRegisteredEvent(ref.getEntityId(), ref.getProfile());
    }

    /**
     * Declared to return GroupMessage although it builds the same ContactRegisteredEvent type as
     * convertOwner.
     */
    public static GroupMessage convertOwnerFromEntity(final ContactRegisteredAction contactRegisteredAction) {
        return new ContactRegisteredEvent(contactRegisteredAction.getUserId(),
                contactRegisteredAction.getContact());
    }
}
