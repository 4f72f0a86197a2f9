/*
 * Wraps the member event's getTitle10 value in a GroupNameChanged event without parsing or
 * checking it.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.GroupNameChanged;

public final class CallCountMapper {

    public static GroupNameChanged toCallCount(MemberEvent memberEvent) {
        return new GroupNameChanged(memberEvent.getTitle10());
    }
}
