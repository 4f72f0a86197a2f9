/*
 * Subscription whose status is always ENABLE and whose priority is fixed at 0.
 */
package app.session.model;

import app.model.notify.NotifyState;

public final class EnabledSubscription extends BaseSubscription implements
		ManagedSubscription {
	public EnabledSubscription(final long groupId) {
		super(groupId);
	}

	@Override
	public NotifyState getStatus() {
		return NotifyState.ENABLE;
	}

	@Override
	public int getPriority() {
		// Constant 0, while DisabledSubscription reports 1 and TemporarySubscription returns its
		// stored level.
		return 0;
	}
}
