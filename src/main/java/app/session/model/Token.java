/*
 * Immutable holder for a single string value fixed at construction.
 */
package app.session.model;

public final class Token {
	private final String value;

	public Token(final String value) {
		super();

		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
