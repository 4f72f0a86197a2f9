/*
 * Immutable item holding a source, a long count, a double weight and a label besides the name.
 */
package app.report.model;

public final class Sample extends Item {
	private final String source;
	private final long count;
	private final double weight;

	private final String label;

	/**
	 * The name is the fourth argument, between weight and label.
	 */
	public Sample(String source, long count, double weight, String name, String label) {
		super(name);

		this.source = source;
		this.count = count;
		this.weight = weight;
		this.label = label;
	}

	public double getWeight() {
		return weight;
	}

	public String getLabel() {
		return label;
	}

	public String getSource() {
		return source;
	}

	public long getCount() {
		return count;
	}
}
