/*
 * Abstract MediaEntry built from constructor values: a FixedClock time, an ordering timestamp, a
 * uuid, position data, text fields, flags, size and an optional attachment. Every field is final
 * except title, which setTitle can replace after construction, so title is the only state in this
 * class that changes. compareTo orders by timestamp alone, so sorted views of entries follow
 * recency.
 */
package app.media.track;

import app.model.text.Attachment;
import app.util.FixedClock;

import com.google.common.base.Optional;
import com.google.common.primitives.Longs;

public abstract class MediaItem extends FixedClock implements MediaEntry {

    private final long timestamp;
    private final String uuid;

    private final int index;
    private final int count;

    private String title;
    private final String path;
    private final String description;
    private final String subtitle;

    private final boolean hidden;
    private final long duration;
    private final long size;

    private final Attachment payload;

    private final int priority;
    private final int level;

    public MediaItem(final long time,
                     final long timestamp,
                     final String uuid,

                     final int index,
                     final int count,

                     final String title,
                     final String path,
                     final String description,
                     final String subtitle,

                     final boolean hidden,
                     final long duration,
                     final long size,

                     final Attachment payload,

                     final int priority,
                     final int level) {
        // The time argument goes to FixedClock and is kept apart from timestamp, which compareTo
        // uses.
        super(time);

        this.timestamp = timestamp;
        this.uuid = uuid;

        this.index = index;
        this.count = count;

        this.title = title;
        this.path = path;
        this.description = description;
        this.subtitle = subtitle;

        this.hidden = hidden;
        this.duration = duration;
        this.size = size;

        this.payload = payload;

        this.priority = priority;
        this.level = level;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final long getSize() {
        return size;
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final int getCount() {
        return count;
    }

    // Newer entries sort first.
    @Override
    public final int compareTo(final MediaEntry another) {
        // With this entry at 100 and another at 200, Longs.compare(200, 100) is positive, so this
        // entry sorts after; equal timestamps compare as 0 even when the uuids differ, so a sorted
        // set keeps only one of them.
        return Longs.compare(another.getTimestamp(), getTimestamp());
    }

    @Override
    public final int getLevel() {
        return level;
    }

    public final Optional<Attachment> getPayload() {
        // A null payload becomes absent, while the text getters return raw values that may be
        // null.
        return Optional.fromNullable(payload);
    }

    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final String getUuid() {
        return uuid;
    }

    /**
     * Returns the description constructor argument.
     */
    public final String getDescription2() {
        return description;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public void setTitle(final String title) {
        // This is overridable and is the class's only mutator; getTitle() returns the new title
        // afterwards.
        this.title = title;
    }

    @Override
    public final long getDuration() {
        return duration;
    }
}
