/*
 * Builds a GroupNameChangedEvent either from the name in a GroupNameChanged or from an event's
 * getTitle10 value, passed through unchanged.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.GroupNameChanged;
import im.group.event.GroupNameChangedEvent;

public final class IdListConverter {
    public static GroupNameChangedEvent convertIdList(final GroupNameChanged groupNameChanged) {
        return new GroupNameChangedEvent(groupNameChanged.getName());
    }

    public static GroupNameChangedEvent convertIdListFromEvent(final MemberEvent messageContainer) {
        return new GroupNameChangedEvent(messageContainer.getTitle10());
    }
}
