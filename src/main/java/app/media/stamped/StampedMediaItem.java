/*
 * Base for timestamped media items that add a start time, key, enabled flag, author, caption and
 * attachment to the TimestampHolder timestamp. The Optional getters turn missing values into
 * Optional.absent(), so subclasses and callers test for presence instead of checking for null.
 */
package app.media.stamped;

import app.media.timestamp.TimestampHolder;
import app.model.text.Attachment;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class StampedMediaItem extends TimestampHolder {

    private final long startTime;
    private final String key;

    private final boolean enabled;
    private final String author;

    private final String caption;
    private final Attachment payload;

    public StampedMediaItem(final long timestamp,
                            final long startTime,
                            final String key,
                            final boolean enabled,
                            final String author,
                            final String caption,
                            final Attachment payload) {
        super(timestamp);

        this.startTime = startTime;
        this.key = key;

        this.enabled = enabled;
        this.author = author;

        this.caption = caption;
        this.payload = payload;
    }

    /**
     * Strings.emptyToNull maps both a null and an empty caption to absent, while a caption of a
     * single space stays present; getAuthor follows the same rule.
     */
    public final Optional<String> getCaption() {
        return Optional.fromNullable(Strings.emptyToNull(caption));
    }

    /**
     * Only null counts as missing for the payload, since Attachment gets no emptiness test.
     */
    public final Optional<Attachment> getPayload() {
        return Optional.fromNullable(payload);
    }

    public final Optional<String> getAuthor() {
        return Optional.fromNullable(Strings.emptyToNull(author));
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * The key is returned raw and may be null or empty, unlike caption and author.
     */
    public final String getKey() {
        return key;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
