/*
 * Immutable item pairing the inherited name with one text string.
 */
package app.report.model;

public final class Badge extends Item {
	private final String text;

	public Badge(String name, String text) {
		super(name);

		this.text = text;
	}

	public String getText() {
		return text;
	}
}
