/*
 * Immutable event record holding an id, a BonusMetric source, a Duration payload, an int level and
 * an optional parent id. Only the parent id may be missing.
 */
package app.session.record;

import app.group.duration.Duration;
import app.model.bonus.BonusMetric;
import com.google.common.base.Optional;

public final class Event {
	private final long id;

	private final BonusMetric source;

	private final Duration payload;

	private final int level;

	/**
	 * Boxed so a top-level event can pass null; getParentId turns that into absent.
	 */
	private final Long parentId;

	public Event(final long id, final BonusMetric source, final Duration payload,
			final int level, final Long parentId) {
		super();

		this.id = id;
		this.source = source;
		this.payload = payload;
		this.level = level;
		this.parentId = parentId;
	}

	public int getLevel() {
		return this.level;
	}

	public Optional<Long> getParentId() {
		// fromNullable maps null to absent, so an event built with parentId 42 returns
		// Optional.of(42L) and one built with null returns absent.
		return Optional.fromNullable(this.parentId);
	}

	public long getId() {
		return this.id;
	}

	public Duration getPayload() {
		return this.payload;
	}

	public BonusMetric getSource() {
		return this.source;
	}
}
