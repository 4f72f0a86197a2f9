/*
 * Immutable item holding two strings alongside the inherited name; the constructor takes the name
 * between them.
 */
package app.report.model;

public final class Alias extends Item {
	private final String first;
	private final String second;

	public Alias(String first, String name, String second) {
		super(name);

		this.first = first;
		this.second = second;
	}

	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}
}
