/*
 * Immutable item pairing the inherited name with one value string.
 */
package app.report.model;

public final class Tag extends Item {
	private final String value;

	public Tag(String name, String value) {
		super(name);

		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
