/*
 * Item carrying only the inherited name and no other data.
 */
package app.report.model;

public final class Spacer extends Item {
	public Spacer(String name) {
		super(name);
	}
}
