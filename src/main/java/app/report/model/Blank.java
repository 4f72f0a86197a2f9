/*
 * Item carrying only the inherited name and no other data.
 */
package app.report.model;

public final class Blank extends Item {
	public Blank(String name) {
		super(name);
	}
}
