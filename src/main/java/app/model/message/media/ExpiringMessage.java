/*
 * Immutable TimestampHolder carrying a deadline and an optional extension alongside its timestamp;
 * the class only stores them and never combines the deadline with the extension.
 */
package app.model.message.media;

import app.media.timestamp.TimestampHolder;

import com.google.common.base.Optional;

public final class ExpiringMessage extends TimestampHolder {
    private final long deadline;
    private final Optional<Long> extension;

    public ExpiringMessage(long timestamp, long deadline, Optional<Long> extension) {
        super(timestamp);
        this.deadline = deadline;
        this.extension = extension;
    }

    public Optional<Long> getExtension() {
        return extension;
    }

    public long getDeadline() {
        return deadline;
    }
}
