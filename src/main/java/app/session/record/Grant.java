/*
 * Immutable record pairing a long amount with the BonusDuration it is associated with, both fixed
 * at construction.
 */
package app.session.record;

import app.model.bonus.BonusDuration;

public final class Grant {
	private final long amount;

	private final BonusDuration source;

	public Grant(final long amount, final BonusDuration source) {
		super();

		this.amount = amount;
		this.source = source;
	}

	public long getAmount() {
		return this.amount;
	}

	public BonusDuration getSource() {
		return this.source;
	}
}
