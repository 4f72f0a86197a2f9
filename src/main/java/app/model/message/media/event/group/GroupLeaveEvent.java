package app.model.message.media.event.group;

import app.model.target.EventTarget;

/**
 * Leave event; the class itself marks the kind and adds no state.
 */
public final class GroupLeaveEvent extends GroupEventBase {


	public GroupLeaveEvent(long timestamp, long sequence, EventTarget target) {
		super(timestamp, sequence, target);
	}
}
