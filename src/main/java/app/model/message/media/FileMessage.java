/*
 * Immutable TimestampHolder describing media by ChatType, size and duration. It only stores the
 * values, so any unit or range for size and duration is set by whoever builds it.
 */
package app.model.message.media;

import app.media.timestamp.TimestampHolder;

public final class FileMessage extends TimestampHolder {
    private final app.chat.type.ChatType media;
    private final long size;
    private final long duration;

    public FileMessage(long timestamp, app.chat.type.ChatType media, long size, long duration) {
        super(timestamp);
        this.media = media;
        this.size = size;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public app.chat.type.ChatType getMedia() {
        return media;
    }
}
