/*
 * Package-private base for group events, holding a sequence number and an InputType target beside
 * the inherited timestamp; GroupJoinEvent and GroupLeaveEvent differ only by class.
 */
package app.model.message.media.event.group;

import app.media.timestamp.TimestampHolder;
import app.model.type.InputType;

abstract class GroupEventBase extends TimestampHolder {
	private final long sequence;
	private final
	InputType target;

	GroupEventBase(final long timestamp, final long sequence, final InputType target) {
		super(timestamp);
		this.sequence = sequence;
		this.target = target;
	}


	public InputType getTarget() {
		return this.target;
	}

	public long getSequence() {
		return this.sequence;
	}
}
