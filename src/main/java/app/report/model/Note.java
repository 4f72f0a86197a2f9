/*
 * Immutable item pairing the inherited name with one note text.
 */
package app.report.model;

public final class Note extends Item {
	private final String text;

	public Note(String name, String text) {
		super(name);

		this.text = text;
	}

	public String getText() {
		return text;
	}
}
