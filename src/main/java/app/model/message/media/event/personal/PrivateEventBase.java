/*
 * Abstract base for private events, holding a sequence and an InputType target beside the
 * inherited timestamp. Its package-private constructor limits subclasses to this package, and the
 * final getters cannot be overridden.
 */
package app.model.message.media.event.personal;

import app.media.timestamp.TimestampHolder;
import app.model.type.InputType;

public abstract class PrivateEventBase extends TimestampHolder {
	private final long sequence;
	private final
	InputType target;


	PrivateEventBase(final long timestamp, final long sequence, final InputType target) {
		super(timestamp);
		this.sequence = sequence;
		this.target = target;
	}

	public final InputType getTarget() {
		return this.target;
	}

	public final long getSequence() {
		return this.sequence;
	}
}
