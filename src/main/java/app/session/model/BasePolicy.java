/*
 * Base for policies that stores the group id once and reports it unchanged.
 */
package app.session.model;

abstract class BasePolicy implements Policy {
	private final long groupId;

	BasePolicy(final long groupId) {
		super();

		this.groupId = groupId;
	}

	@Override
	public long getGroupId() {
		return this.groupId;
	}
}
