/*
 * Metric plus one extra string, returned as stored without the empty-to-absent mapping applied to
 * hint.
 */
package app.report.model;

public final class Shift extends Metric {
	private final String extra;

	public Shift(String key, double amount, String name, String hint, String extra) {
		super(key, amount, name, hint);

		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}
}
