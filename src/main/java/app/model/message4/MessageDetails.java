/*
 * MessageBase extended with author, duration, title, thumbnail, description and count; the
 * constructor hands its first seven arguments to MessageBase in the same positions, and the
 * getters turn non-positive numbers and null or empty strings into absent Optionals, except title
 * and author, which come back raw and may be null.
 */
package app.model.message4;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class MessageDetails extends MessageBase {
    private final String description;
    private final int count;
    private final String author;
    private final long duration;
    private final String thumbnail;
    private final String title;

    /**
     * The trailing parameter order (author, duration, title, thumbnail, description, count)
     * differs from field order, so callers must follow the signature, not the fields.
     */
    public MessageDetails(final long localId, final long timestamp, final long serverId, final String body,
            final long sendingTime, final long expiryInMilliseconds, final String caption, final String author,
            final long duration, final String title, final String thumbnail, final String description, final int count) {
        super(localId, timestamp, serverId, body, sendingTime, expiryInMilliseconds, caption);
        this.author = author;
        this.duration = duration;
        this.title = title;
        this.thumbnail = thumbnail;
        this.description = description;
        this.count = count;
    }

    public Optional<String> getDescription() {
        return Optional.fromNullable(Strings.emptyToNull(description));
    }

    /**
     * A count of 0 or less is absent, so 1 is the smallest value ever returned.
     */
    public Optional<Integer> getCount() {
        return 0 < count ? Optional.of(count) : Optional.<Integer> absent();
    }

    public String getTitle() {
        return title;
    }

    public Optional<Long> getDuration() {
        return 0 < duration ? Optional.of(duration) : Optional.<Long> absent();
    }

    public Optional<String> getThumbnail() {
        return Optional.fromNullable(Strings.emptyToNull(thumbnail));
    }

    public String getAuthor() {
        return author;
    }

}
