/*
 * Holds an Optional label exactly as given; absence is decided by the caller.
 */
package app.session.model;

import com.google.common.base.Optional;

public final class LabelHolder {
	private final Optional<String> label;

	public LabelHolder(final Optional<String> label) {
		super();

		this.label = label;
	}

	public Optional<String> getLabel() {
		return this.label;
	}
}
