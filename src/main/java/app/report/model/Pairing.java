/*
 * Immutable item holding three strings after the name, which the constructor takes first; getters
 * return them as stored.
 */
package app.report.model;

public final class Pairing extends Item {
	private final String first;
	private final String second;
	private final String third;

	public Pairing(String name, String first, String second, String third) {
		super(name);

		this.first = first;
		this.second = second;
		this.third = third;
	}

	public String getFirst() {
		return first;
	}

	public String getThird() {
		return third;
	}

	public String getSecond() {
		return second;
	}
}
