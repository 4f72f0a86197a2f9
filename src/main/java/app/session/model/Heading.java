/*
 * Immutable holder for one label string set at construction.
 */
package app.session.model;

public final class Heading {
	private final String label;

	public Heading(final String label) {
		super();

		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}
}
