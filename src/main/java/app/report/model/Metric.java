/*
 * Item holding a key, a double amount and a hint besides the name, which is the third constructor
 * argument.
 */
package app.report.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public class Metric extends Item {
	private final String key;
	private final double amount;
	private final String hint;

	public Metric(String key, double amount, String name, String hint) {
		super(name);

		this.key = key;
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

	public String getKey() {
		return key;
	}
}
