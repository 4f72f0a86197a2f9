/*
 * Immutable item holding start and end strings after the name, which the constructor takes first.
 */
package app.report.model;

public final class Span extends Item {
	private final String start;
	private final String end;

	public Span(String name, String start, String end) {
		super(name);

		this.start = start;
		this.end = end;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}
}
