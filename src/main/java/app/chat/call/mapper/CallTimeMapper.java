/*
 * Wraps the member event's level in a SelfDestructEnabledAction without checking it.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.SelfDestructEnabledAction;

public final class CallTimeMapper {

    public static SelfDestructEnabledAction toCallTime(MemberEvent memberEvent) {
        return new SelfDestructEnabledAction(memberEvent.getLevel());
    }
}
