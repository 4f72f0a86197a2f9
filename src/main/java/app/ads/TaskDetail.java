/*
 * Record with an id, a timestamp, content and a LogSource, plus three optional values:
 * description, note and NetworkType state. The optional values are stored raw and wrapped in a
 * Guava Optional on each read.
 */
package app.ads;

import app.chat.type.LogSource;
import app.chat.type.NetworkType;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class TaskDetail {
    private final String id;
    private final long timestamp;
    private final String content;
    private final String description;
    private final NetworkType state;
    private final String note;
    private final LogSource source;

    /**
     * Takes source fourth, between content and description, which differs from the field order.
     */
    public TaskDetail(String id, long timestamp, String content, LogSource source, String description, NetworkType state, String note) {
        this.id = id;
        this.timestamp = timestamp;
        this.content = content;
        this.description = description;
        this.state = state;
        this.note = note;
        this.source = source;
    }

    public final String getId() {
        return id;
    }

    /**
     * A null note and an empty note both map to Optional.absent(); getDescription works the same
     * way.
     */
    public final Optional<String> getNote() {
        return Optional.fromNullable(Strings.emptyToNull(note));
    }

    public final String getContent() {
        return content;
    }

    public final Optional<String> getDescription() {
        return Optional.fromNullable(Strings.emptyToNull(description));
    }

    /**
     * Only null counts as absent here, because state is an enum and has no empty form.
     */
    public final Optional<NetworkType> getState() {
        return Optional.fromNullable(state);
    }

    public LogSource getSource() {
        return source;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
