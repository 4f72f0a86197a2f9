/*
 * Item holding a key and a double delta besides the name, which the constructor takes second.
 */
package app.report.model;

public class Offset extends Item {
	private final String key;
	private final double delta;

	public Offset(String key, String name, double delta) {
		super(name);

		this.key = key;
		this.delta = delta;
	}

	public double getDelta() {
		return delta;
	}

	public String getKey() {
		return key;
	}
}
