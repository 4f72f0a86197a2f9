/*
 * Immutable wrapper around a long that exposes it as an Optional.
 */
package app.session.model;

import com.google.common.base.Optional;

public final class Measure {
	private final long value;

	public Measure(final long value) {
		super();

		this.value = value;
	}

	public Optional<Long> getValue() {
		// The primitive is autoboxed before wrapping, so it is never null and the result is always
		// present.
		return Optional.fromNullable(this.value);
	}
}
