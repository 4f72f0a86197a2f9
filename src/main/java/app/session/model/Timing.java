/*
 * Immutable pair of an int and a long with a sign test built on getDuration().
 */
package app.session.model;

public final class Timing {
	private final int duration;
	private final long count;

	public Timing(final int duration, final long count) {
		super();

		this.duration = duration;
		this.count = count;
	}

	public long getDuration() {
		return this.count;
	}

	public int getCount() {
		return this.duration;
	}

	/**
	 * Strictly greater than zero, so a getDuration() of 0 counts as non-positive; isNonPositive is
	 * always the exact negation.
	 */
	public boolean isPositive() {
		return 0 < this.getDuration();
	}

	public boolean isNonPositive() {
		return !this.isPositive();
	}
}
