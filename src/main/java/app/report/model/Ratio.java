/*
 * Item holding a label, a double value and a unit after the name, which the constructor takes
 * first.
 */
package app.report.model;

public class Ratio extends Item {
	private final String label;
	private final double value;
	private final String unit;

	public Ratio(String name, String label, double value, String unit) {
		super(name);

		this.label = label;
		this.value = value;
		this.unit = unit;
	}

	public double getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public String getUnit() {
		return unit;
	}
}
