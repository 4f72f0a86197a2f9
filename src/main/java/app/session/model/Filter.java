/*
 * Pairs a set of ids with a BlacklistAction.
 */
package app.session.model;

import app.blacklist.BlacklistAction;
import java.util.Set;

public final class Filter {
	private final Set<Long> ids;
	private final BlacklistAction mode;

	public Filter(final Set<Long> ids, final BlacklistAction mode) {
		super();

		// The given set is kept by reference, so changes the caller makes later show through
		// getIds.
		this.ids = ids;
		this.mode = mode;
	}

	public BlacklistAction getMode() {
		return this.mode;
	}

	public Set<Long> getIds() {
		return this.ids;
	}
}
