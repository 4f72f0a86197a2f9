/*
 * Holds an int index and three nullable Long bounds named start, end and limit. Each Long getter
 * wraps its field with fromNullable, so a null argument reads back as absent. The index is
 * primitive and always present.
 */
package app.session.model;

import com.google.common.base.Optional;

public final class PhoneCsrRidUidSource {
	private final int index;
	/**
	 * Boxed Longs so null can mean "not given"; the getters turn that null into Optional.absent().
	 */
	private final Long start;
	private final Long end;
	private final Long limit;

	public PhoneCsrRidUidSource(final int index, final Long start, final Long end, final Long limit) {
		super();

		this.index = index;
		this.start = start;
		this.end = end;
		this.limit = limit;
	}

	public int getIndex() {
		return this.index;
	}

	public Optional<Long> getStart() {
		return Optional.fromNullable(this.start);
	}

	public Optional<Long> getLimit() {
		return Optional.fromNullable(this.limit);
	}

	public Optional<Long> getEnd() {
		return Optional.fromNullable(this.end);
	}
}
