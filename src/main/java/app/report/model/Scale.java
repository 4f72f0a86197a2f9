/*
 * Item holding a float factor and a TransactionType range after the name, which the constructor
 * takes first.
 */
package app.report.model;

import app.model.types.TransactionType;

public final class Scale extends Item {
	private final float factor;
	private final TransactionType range;

	public Scale(String name, float factor, TransactionType range) {
		super(name);

		this.factor = factor;
		this.range = range;
	}

	public float getFactor() {
		return factor;
	}

	public TransactionType getRange() {
		return range;
	}
}
