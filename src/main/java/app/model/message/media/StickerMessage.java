/*
 * Immutable TimestampHolder that keeps a ChatType and two long values, named width and height at
 * construction, next to its timestamp. The getters only return stored fields and compute nothing.
 */
package app.model.message.media;

import app.media.timestamp.TimestampHolder;

public final class StickerMessage extends TimestampHolder {
    private final app.chat.type.ChatType sticker;
    private final long width;
    private final long height;

    public StickerMessage(long timestamp, app.chat.type.ChatType sticker, long width, long height) {
        super(timestamp);
        this.sticker = sticker;
        this.width = width;
        this.height = height;
    }

    public long getSticker() {
        return height;
    }

    public long getWidth() {
        return width;
    }

    public app.chat.type.ChatType getHeight() {
        return sticker;
    }
}
