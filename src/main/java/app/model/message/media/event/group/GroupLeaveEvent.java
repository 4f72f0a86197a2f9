/*
 * Group event whose class alone marks a leave; all its data sits in GroupEventBase.
 */
package app.model.message.media.event.group;

import app.model.type.InputType;

public final class GroupLeaveEvent extends GroupEventBase {


	public GroupLeaveEvent(long timestamp, long sequence, InputType target) {
		super(timestamp, sequence, target);
	}
}
