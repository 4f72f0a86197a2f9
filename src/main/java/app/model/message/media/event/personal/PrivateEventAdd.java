/*
 * Private event whose class alone marks an addition; all its data sits in PrivateEventBase.
 */
package app.model.message.media.event.personal;

import app.model.type.InputType;

public final class PrivateEventAdd extends PrivateEventBase {

	public PrivateEventAdd(long timestamp, long sequence, InputType target) {
		super(timestamp, sequence, target);
	}
}
