/*
 * Policy whose mode is always ENABLE and whose priority is fixed at 0.
 */
package app.session.model;

import app.model.push.PushState;

public final class EnabledPolicy extends BasePolicy implements ReadablePolicy {
	public EnabledPolicy(final long groupId) {
		super(groupId);
	}

	@Override
	public PushState getMode() {
		return PushState.ENABLE;
	}

	@Override
	public int getPriority() {
		// Constant 0, whereas DisabledPolicy reports 1 and TemporaryPolicy reports whatever level
		// it was given.
		return 0;
	}
}
