/*
 * Item linking the inherited name, a second name and a BankCardOperation target, all set once at
 * construction and returned unchanged.
 */
package app.report.model;

import app.model.types.BankCardOperation;

public final class Binding extends Item {
	private final String name2;
	private final BankCardOperation target;

	public Binding(String name, String name2, BankCardOperation target) {
		super(name);

		this.name2 = name2;
		this.target = target;
	}

	public String getName2() {
		return name2;
	}

	public BankCardOperation getTarget() {
		return target;
	}
}
