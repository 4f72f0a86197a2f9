/*
 * Immutable pairing of a timestamp with a label that may be absent; both are fixed at construction
 * and returned unchanged by the getters.
 */
package app.chat.client.model;

import com.google.common.base.Optional;

public class TimestampedLabel {
    private final long timestamp;
    private final Optional<String> label;

    public TimestampedLabel(long timestamp, Optional<String> label) {
        this.timestamp = timestamp;
        this.label = label;
    }

    public Optional<String> getLabel() {
        return this.label;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
