/*
 * Holds the fields common to MediaMessage and MessageDetails; expiry and caption are exposed
 * through Guava Optional so unset values read as absent, while the other getters return stored
 * values as they are.
 */
package app.model.message4;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

class MessageBase {
    private final long localId;
    private final String body;
    private final long timestamp;
    private final long sequence;
    private final long receivedAt;
    private final long expiry;
    private final String caption;

    /**
     * Parameter order differs from field order, and subclasses pass serverId in the sequence slot
     * and sendingTime in the receivedAt slot.
     */
    MessageBase(final long localId, final long timestamp, final long sequence, final String body,
            final long receivedAt, final long expiryInMilliseconds, final String caption) {
        this.localId = localId;
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.body = body;
        this.receivedAt = receivedAt;
        this.expiry = expiryInMilliseconds;
        this.caption = caption;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getLocalId() {
        return localId;
    }

    /**
     * Any expiry of zero or below is absent; 0 and -1 both give absent, while 3000 gives
     * Optional.of(3000L).
     */
    public Optional<Long> getExpiry() {
        return 0 < expiry ? Optional.of(expiry) : Optional.<Long> absent();
    }

    public Optional<String> getCaption() {
        return Optional.fromNullable(Strings.emptyToNull(caption));
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    public long getSequence() {
        return sequence;
    }

    public String getBody() {
        return body;
    }
}
