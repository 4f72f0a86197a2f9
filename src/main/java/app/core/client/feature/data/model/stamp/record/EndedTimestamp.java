/*
 * Pairs a start timestamp, kept by TimestampHolder, with an end time; both are stored as passed,
 * and neither is checked against the other.
 */
package app.core.client.feature.data.model.stamp.record;

import app.media.timestamp.TimestampHolder;

public final class EndedTimestamp extends TimestampHolder {

    private final long endTime;

    public EndedTimestamp(final long timestamp,
                          final long endTime) {
        super(timestamp);
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
