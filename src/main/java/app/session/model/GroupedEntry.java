/*
 * Adds a fixed group id to the NotificationSound type held by BaseTyped, satisfying TypedGroup.
 */
package app.session.model;

import app.notify.NotificationSound;

public final class GroupedEntry extends BaseTyped implements TypedGroup {
	private final long groupId;

	public GroupedEntry(final NotificationSound type, final long groupId) {
		super(type);

		this.groupId = groupId;
	}

	@Override
	public long getGroupId() {
		return this.groupId;
	}
}
