/*
 * Immutable item holding a body; the constructor takes body before name.
 */
package app.report.model;

public final class Tip2 extends Item {
	private final String body;

	public Tip2(String body, String name) {
		super(name);

		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
