/*
 * Private event whose class alone marks a removal; it adds nothing to PrivateEventBase.
 */
package app.model.message.media.event.personal;

import app.model.type.InputType;

public final class PrivateEventRemove extends PrivateEventBase {

	public PrivateEventRemove(long timestamp, long sequence, InputType target) {
		super(timestamp, sequence, target);
	}
}
