/*
 * Immutable item pairing the inherited name with one caption text.
 */
package app.report.model;

public final class Caption extends Item {
	private final String text;

	public Caption(String name, String text) {
		super(name);

		this.text = text;
	}

	public String getText() {
		return text;
	}
}
