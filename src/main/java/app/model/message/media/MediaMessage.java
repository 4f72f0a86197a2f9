/*
 * Immutable TimestampHolder with a ChatType and a size; it matches FileMessage except that it
 * carries no duration.
 */
package app.model.message.media;

import app.media.timestamp.TimestampHolder;

public final class MediaMessage extends TimestampHolder {
    private final app.chat.type.ChatType media;
    private final long size;

    public MediaMessage(long timestamp, app.chat.type.ChatType media, long size) {
        super(timestamp);
        this.media = media;
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public app.chat.type.ChatType getMedia() {
        return media;
    }
}
