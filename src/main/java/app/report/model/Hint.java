/*
 * Immutable item pairing the inherited name with one hint text.
 */
package app.report.model;

public final class Hint extends Item {
	private final String text;

	public Hint(String name, String text) {
		super(name);

		this.text = text;
	}

	public String getText() {
		return text;
	}
}
