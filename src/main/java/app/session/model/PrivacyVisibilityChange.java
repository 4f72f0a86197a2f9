/*
 * Immutable record of a VisibilityMode together with a set of ids and a set of excluded ids.
 */
package app.session.model;

import app.privacy.VisibilityMode;
import java.util.Set;

public final class PrivacyVisibilityChange {
	private final VisibilityMode source;
	private final Set<Long> ids;
	private final Set<Long> excludedIds;

	public PrivacyVisibilityChange(final VisibilityMode source, final Set<Long> ids, final Set<Long> excludedIds) {
		super();

		this.source = source;
		// Both sets are kept by reference rather than copied, so later changes by the caller show
		// through the getters.
		this.ids = ids;
		this.excludedIds = excludedIds;
	}

	public Set<Long> getIds() {
		return this.ids;
	}

	public VisibilityMode getSource() {
		return this.source;
	}

	public Set<Long> getExcludedIds() {
		return this.excludedIds;
	}
}
