/*
 * Immutable item holding two strings after the name; unlike Alias, the constructor takes the name
 * first.
 */
package app.report.model;

public final class Duo extends Item {
	private final String first;
	private final String second;

	public Duo(String name, String first, String second) {
		super(name);

		this.first = first;
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
}
