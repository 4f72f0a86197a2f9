/*
 * Base for subscriptions that keeps the group id fixed from construction and returns it.
 */
package app.session.model;

abstract class BaseSubscription implements Subscription {
	private final long groupId;

	BaseSubscription(final long groupId) {
		super();

		this.groupId = groupId;
	}

	@Override
	public long getGroupId() {
		return this.groupId;
	}
}
