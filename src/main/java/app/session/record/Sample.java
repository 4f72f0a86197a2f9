/*
 * Immutable record of a long timestamp, a long duration and a Duration label. All three are stored
 * exactly as passed and returned unchanged by their getters.
 */
package app.session.record;

import app.group.duration.Duration;

public final class Sample {
	private final long timestamp;

	private final long duration;

	private final Duration label;

	public Sample(final long timestamp, final long duration, final Duration label) {
		super();

		this.timestamp = timestamp;
		this.duration = duration;
		this.label = label;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public Duration getLabel() {
		return this.label;
	}

	public long getDuration() {
		return this.duration;
	}
}
