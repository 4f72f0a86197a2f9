/*
 * Builds SelfDestructEnabledEvent values from a duration, read as an int from an action or cast
 * from a MemberEvent's duration.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.SelfDestructEnabledAction;
import im.group.event.SelfDestructEnabledEvent;

public final class MessageExtraMapper {

	public static SelfDestructEnabledEvent fromMessageRecord(SelfDestructEnabledAction event) {
		int duration = event.getDuration();
		return new SelfDestructEnabledEvent(duration);
	}

	public static SelfDestructEnabledEvent fromMessage(MemberEvent event) {
		// The cast keeps only the low 32 bits, so a duration beyond int range wraps.
		int duration = (int) event.getDuration();
		return new SelfDestructEnabledEvent(duration);
	}

}
