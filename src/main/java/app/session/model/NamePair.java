/*
 * Immutable pair of two strings, returned by getFirst and getSecond exactly as given.
 */
package app.session.model;

public final class NamePair {
	private final String first;
	private final String second;

	public NamePair(final String first, final String second) {
		super();

		this.first = first;
		this.second = second;
	}

	public String getSecond() {
		return this.second;
	}

	public String getFirst() {
		return this.first;
	}
}
