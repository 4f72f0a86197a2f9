/*
 * Item carrying only the inherited name and no other data.
 */
package app.report.model;

public final class Stub extends Item {
	public Stub(String name) {
		super(name);
	}
}
