/*
 * Immutable holder for a single CountdownInfo value passed in once.
 */
package app.session.model;

import app.geo.CountdownInfo;

public final class Wrapper {
	private final CountdownInfo value;

	public Wrapper(final CountdownInfo value) {
		super();

		this.value = value;
	}

	public CountdownInfo getValue() {
		return this.value;
	}
}
