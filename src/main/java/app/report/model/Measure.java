/*
 * Item holding a unit, a double amount and a hint besides the name, which is the third constructor
 * argument.
 */
package app.report.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public class Measure extends Item {
	private final String unit;
	private final double amount;
	private final String hint;

	public Measure(String unit, double amount, String name, String hint) {
		super(name);

		this.unit = unit;
		this.amount = amount;
		this.hint = hint;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * Both null and empty hints come back absent.
	 */
	public Optional<String> getHint() {
		return Optional.fromNullable(Strings.emptyToNull(hint));
	}

	public String getUnit() {
		return unit;
	}
}
