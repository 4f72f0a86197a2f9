/*
 * Item holding from and to strings around the name; the constructor takes the name between them.
 */
package app.report.model;

public class Link extends Item {
	private final String from;
	private final String to;

	public Link(String from, String name, String to) {
		super(name);

		this.from = from;
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}
}
