/*
 * Subscription with status TEMPORARY_DISABLE whose priority comes from a level given at
 * construction.
 */
package app.session.model;

import app.model.notify.NotifyState;

public final class TemporarySubscription extends BaseSubscription implements
		ActiveSubscription {
	private final int level;

	public TemporarySubscription(final long groupId, final int level) {
		super(groupId);

		this.level = level;
	}

	@Override
	public int getPriority() {
		// Returns the stored level, e.g. 7 for level 7, rather than the constants 0 and 1 used by
		// the other subscriptions.
		return this.level;
	}

	@Override
	public NotifyState getStatus() {
		return NotifyState.TEMPORARY_DISABLE;
	}
}
