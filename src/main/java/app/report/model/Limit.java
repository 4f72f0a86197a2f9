/*
 * Item holding a long maximum, a BankCardOperation kind and a nullable Integer cap besides the
 * name, all set once.
 */
package app.report.model;

import app.model.types.BankCardOperation;
import com.google.common.base.Optional;

public final class Limit extends Item {
	private final long max;
	private final BankCardOperation kind;
	private final Integer cap;

	public Limit(String name, long max, BankCardOperation kind, Integer cap) {
		super(name);

		this.max = max;
		this.kind = kind;
		this.cap = cap;
	}

	public BankCardOperation getKind() {
		return kind;
	}

	/**
	 * A null cap yields Optional.absent(), so callers need not null-check.
	 */
	public Optional<Integer> getCap() {
		return Optional.fromNullable(cap);
	}

	public long getMax() {
		return max;
	}
}
