/*
 * Adds an optional position, author and description to the TimestampValue timestamp.
 */
package app.media.summary;

import app.user.model.TimestampValue;

import com.google.common.base.Optional;

public class MediaDetails extends TimestampValue {

    private final Integer position;

    private final String author;
    private final String description;

    public MediaDetails(final long timestamp,
                        final Integer position,
                        final String author,
                        final String description) {
        super(timestamp);

        this.position = position;

        this.author = author;
        this.description = description;
    }

    /**
     * Only null becomes absent here, so unlike MediaSummary labels, an empty author string stays
     * present.
     */
    public final Optional<String> getAuthor() {
        return Optional.fromNullable(author);
    }

    public final Optional<String> getDescription() {
        return Optional.fromNullable(description);
    }

    /**
     * Position is a boxed Integer, so null means no position, while 0 is reported as present.
     */
    public final Optional<Integer> getPosition() {
        return Optional.fromNullable(position);
    }
}
