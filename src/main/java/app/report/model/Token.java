/*
 * Immutable item pairing the inherited name with one value string.
 */
package app.report.model;

public final class Token extends Item {
	private final String value;

	public Token(String name, String value) {
		super(name);

		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
