/*
 * Policy with mode TEMPORARY_DISABLE whose priority is the level supplied by the caller.
 */
package app.session.model;

import app.model.push.PushState;

public final class TemporaryPolicy extends BasePolicy implements ActivePolicy {
	private final int level;

	public TemporaryPolicy(final long groupId, final int level) {
		super(groupId);

		this.level = level;
	}

	@Override
	public int getPriority() {
		// Unlike the fixed 0 and 1 of the other policies, this returns the constructor level, e.g.
		// 5 for level 5.
		return this.level;
	}

	@Override
	public PushState getMode() {
		return PushState.TEMPORARY_DISABLE;
	}
}
