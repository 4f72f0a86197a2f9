package app.model.message.media.event.personal;

import app.model.target.EventTarget;

/**
 * Add event; the class itself marks the kind and adds no state.
 */
public final class PrivateEventAdd extends PrivateEventBase {

	public PrivateEventAdd(long timestamp, long sequence, EventTarget target) {
		super(timestamp, sequence, target);
	}
}
