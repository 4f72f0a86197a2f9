package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.ContactRegisteredAction;

final class CallInfoMapper {

    /**
     * Uses only the initiator's user id and contact key; targets and payload are not read.
     */
    public static ContactRegisteredAction toCallInfo(MemberEvent memberEvent) {
        MemberEvent.InitiatorRef inviter = memberEvent.getInitiator();
        return new ContactRegisteredAction(inviter.getEntityId(), inviter.getProfile());
    }
}
