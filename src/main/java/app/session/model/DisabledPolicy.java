/*
 * Policy whose mode is always DISABLE and whose priority is fixed at 1.
 */
package app.session.model;

import app.model.push.PushState;

public final class DisabledPolicy extends BasePolicy implements PolicyView {
	public DisabledPolicy(final long groupId) {
		super(groupId);
	}

	@Override
	public PushState getMode() {
		return PushState.DISABLE;
	}

	@Override
	public int getPriority() {
		// Constant 1, compared with 0 from EnabledPolicy and the caller-given level from
		// TemporaryPolicy.
		return 1;
	}
}
