/*
 * Immutable pairing of a name string with a CountdownInfo value, both stored as passed in.
 */
package app.session.model;

import app.geo.CountdownInfo;

public final class NamedValue {
	private final String name;
	private final CountdownInfo value;

	public NamedValue(final String name, final CountdownInfo value) {
		super();

		this.name = name;
		this.value = value;
	}

	public CountdownInfo getValue() {
		return this.value;
	}

	public String getName() {
		return this.name;
	}
}
