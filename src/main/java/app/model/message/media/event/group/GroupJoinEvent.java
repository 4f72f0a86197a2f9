/*
 * Group event whose class alone marks a join; all its data sits in GroupEventBase.
 */
package app.model.message.media.event.group;

import app.model.type.InputType;

public final class GroupJoinEvent extends GroupEventBase {


	public GroupJoinEvent(final long timestamp, final long sequence, final InputType target) {
		super(timestamp, sequence, target);
	}
}
