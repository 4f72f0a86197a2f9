/*
 * Measure plus one extra string, returned as stored without the empty-to-absent mapping applied to
 * hint.
 */
package app.report.model;

public class Measured extends Measure {
	private final String extra;

	public Measured(String unit, double amount, String name, String hint, String extra) {
		super(unit, amount, name, hint);

		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}
}
