/*
 * Immutable holder for a single string value fixed at construction.
 */
package app.session.model;

public final class CodeHolder {
	private final String value;

	public CodeHolder(final String value) {
		super();

		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
