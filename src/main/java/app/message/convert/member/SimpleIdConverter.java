/*
 * Wraps the event's title, unchanged, in a GeneralTextEvent.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import im.group.event.GeneralTextEvent;

public final class SimpleIdConverter {
    public static GeneralTextEvent convertSimpleId(final MemberEvent messageContainer) {
        return new GeneralTextEvent(messageContainer.getTitle());
    }
}
