/*
 * Subscription whose status is always DISABLE and whose priority is fixed at 1.
 */
package app.session.model;

import app.model.notify.NotifyState;

public final class DisabledSubscription extends BaseSubscription implements
		SubscriptionView {
	public DisabledSubscription(final long groupId) {
		super(groupId);
	}

	@Override
	public NotifyState getStatus() {
		return NotifyState.DISABLE;
	}

	@Override
	public int getPriority() {
		// Constant 1, compared with 0 from EnabledSubscription and the constructor level from
		// TemporarySubscription.
		return 1;
	}
}
