/*
 * Immutable item holding name3, a double level and a hint besides the name.
 */
package app.report.model;

public final class Gauge extends Item {
	private final String name3;
	private final double level;
	private final String hint;

	/**
	 * Takes the name third, after name3 and level.
	 */
	public Gauge(String name3, double level, String name, String hint) {
		super(name);

		this.name3 = name3;
		this.level = level;
		this.hint = hint;
	}

	public double getLevel() {
		return level;
	}

	public String getName3() {
		return name3;
	}

	public String getHint() {
		return hint;
	}
}
