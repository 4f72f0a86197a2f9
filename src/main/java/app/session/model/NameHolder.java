/*
 * Immutable holder for a single name string fixed at construction.
 */
package app.session.model;

public final class NameHolder {
	private final String name;

	public NameHolder(final String name) {
		super();

		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
